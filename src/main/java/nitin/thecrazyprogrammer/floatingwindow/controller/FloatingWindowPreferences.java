/*
 * Reads the floating window settings from a private SharedPreferences file, falling back to
 * resource defaults for any key never stored. Each public getter pairs a key string resource with
 * a default resource and goes through one of two typed helpers.
 */
package nitin.thecrazyprogrammer.floatingwindow.controller;

import android.content.Context;
import android.content.SharedPreferences;

import nitin.thecrazyprogrammer.floatingwindow.R;

/**
 * For retrieving different settings from the shared preferences
 */
public class FloatingWindowPreferences {

    private Context context;
    private SharedPreferences prefs;

    public FloatingWindowPreferences(Context context) {

        this.context = context;
        // This is the same file name string that the settings fragment returns from
        // getPreferencesName.
        prefs = context.getSharedPreferences(
                context.getString(R.string.settings_pref_name_floating_window),
                Context.MODE_PRIVATE
        );
    }

    /**
     * Both arguments are resource ids: the first resolves to the key, and the second to the
     * default returned when that key is absent.
     */
    private boolean getBooleanSetting(int resourceStringId, int resourceBooleanId) {

        return prefs.getBoolean(context.getString(resourceStringId),
                context.getResources().getBoolean(resourceBooleanId));
    }

    private int getIntSetting(int resourceStringId, int resourceIntegerId) {

        return prefs.getInt(context.getString(resourceStringId),
                context.getResources().getInteger(resourceIntegerId));
    }

    public boolean isResizable() {

        return getBooleanSetting(R.string.key_floatingwindow_resizable,
                R.bool.floating_window_default_resizable);
    }

    /**
     * Used as a Handler delay, so it is in milliseconds.
     */
    public int getDashboardDismissTime() {

        return getIntSetting(R.string.key_floatingwindow_dashboard_dismiss_time,
                R.integer.floating_window_default_dashboard_dismiss_time);
    }

    public boolean isDoubleTapGesture() {

        return getBooleanSetting(R.string.key_floatingwindow_double_tap_gesture,
                R.bool.floating_window_default_double_tap_gesture);
    }

    public int getDoubleTapInterval() {

        return getIntSetting(R.string.key_floatingwindow_double_tap_interval,
                R.integer.floating_window_default_double_tap_interval);
    }

    /**
     * In seconds: the controller multiplies it by 1000 before seeking.
     */
    public int getForwardRewindTime() {

        return getIntSetting(R.string.key_forward_rewind_time,R.integer.floating_window_forward_rewind_time_default);
    }
}
