@file:JvmName("a_2")

package kotlin.a

import kotlin.reflect.KClass

/**
 * Returns the Java class of this [KClass], with primitive classes replaced by their boxed counterparts.
 */
fun <T : Any> KClass<T>.a(): Class<T> {
    // Every KClass reaching this function is assumed to be of type b; any other type throws
    // ClassCastException.
    val javaClass = (this as kotlin.a.b.b).a()
    if (!javaClass.isPrimitive) {
        return javaClass as Class<T>
    }
    
    // Primitive classes map to their wrappers, so Int::class gives java.lang.Integer, not int.
    when (javaClass.name) {
        "boolean" -> return java.lang.Boolean::class.java as Class<T>
        "byte" -> return java.lang.Byte::class.java as Class<T>
        "char" -> return java.lang.Character::class.java as Class<T>
        "short" -> return java.lang.Short::class.java as Class<T>
        "int" -> return java.lang.Integer::class.java as Class<T>
        "long" -> return java.lang.Long::class.java as Class<T>
        "float" -> return java.lang.Float::class.java as Class<T>
        "double" -> return java.lang.Double::class.java as Class<T>
        "void" -> return java.lang.Void::class.java as Class<T>
        else -> return javaClass as Class<T>
    }
}
