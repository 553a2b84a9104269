/*
 * Reads typed preference values where both the key and its default come from resources: the key is
 * a string resource and the default is a bool, integer or string resource.
 */
package nitin.thecrazyprogrammer.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class for quickly retrieving a preference value
 */
public abstract class PreferenceReader {
    protected Context context;

    public PreferenceReader(Context context) {
        this.context = context;
    }

    protected boolean readBoolean(SharedPreferences prefs, int key, int defaultValue) {
        return prefs.getBoolean(context.getString(key), context.getResources().getBoolean(defaultValue));
    }

    /**
     * When the key has no stored value, the resource default is returned.
     */
    protected int readInt(SharedPreferences prefs, int key, int defaultValue) {
        return prefs.getInt(context.getString(key), context.getResources().getInteger(defaultValue));
    }

    protected String readString(SharedPreferences prefs, int key, int defaultValue) {
        return prefs.getString(context.getString(key), context.getResources().getString(defaultValue));
    }
}
