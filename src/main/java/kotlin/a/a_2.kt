@file:JvmName("a_2")

package kotlin.a

import kotlin.reflect.KClass

/**
 * Returns the Java class of this [KClass], with primitive classes replaced by their boxed counterparts.
 */
fun <T : Any> KClass<T>.a(): Class<T> {
    // Every KClass reaching this function is assumed to be of type b; any other type throws
    // ClassCastException.
    val javaClass = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
    if (!javaClass.isPrimitive) {
        return javaClass as Class<T>
    }
    
    // Primitive classes map to their wrappers, so Int::class gives java.lang.Integer, not int.
    when (javaClass.name) {
        "boolean" -> return Boolean::class.javaObjectType as Class<T>
        "byte" -> return Byte::class.javaObjectType as Class<T>
        "char" -> return Char::class.javaObjectType as Class<T>
        "short" -> return Short::class.javaObjectType as Class<T>
        "int" -> return Int::class.javaObjectType as Class<T>
        "long" -> return Long::class.javaObjectType as Class<T>
        "float" -> return Float::class.javaObjectType as Class<T>
        "double" -> return Double::class.javaObjectType as Class<T>
        "void" -> return Void::class.java as Class<T>
        else -> return javaClass as Class<T>
    }
}
