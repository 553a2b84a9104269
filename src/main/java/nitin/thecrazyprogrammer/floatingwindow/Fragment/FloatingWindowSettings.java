/*
 * Sets up the floating window settings screen from its XML preference resource and the shared
 * preferences file named by the floating window pref-name string. After the base fragment builds
 * the screen, the double-tap switch gates two dependent seek bars: the tap interval and the
 * forward/rewind step are disabled whenever the switch is off.
 */
package nitin.thecrazyprogrammer.floatingwindow.Fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.pavelsikun.seekbarpreference.SeekBarPreference;

import nitin.thecrazyprogrammer.fragment.BasePreferenceFragment;
import nitin.thecrazyprogrammer.floatingwindow.R;

/**
 * Set the floating window settings
 */
public class FloatingWindowSettings extends BasePreferenceFragment {

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.setting_header_floating_window);
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.settings_floatingwindow;
    }

    @Override
    protected String getPreferencesName() {
        return getString(R.string.settings_pref_name_floating_window);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each preference is looked up by its key string; a key missing from the XML resource
        // gives null here.
        SwitchPreference doubleTapPref = (SwitchPreference) findPreference(getString(R.string.key_floatingwindow_double_tap_gesture));
        SeekBarPreference intervalPref = (SeekBarPreference) findPreference(getString(R.string.key_floatingwindow_double_tap_interval));
        SeekBarPreference forwardRewindPref = (SeekBarPreference) findPreference(getString(R.string.key_forward_rewind_time));
        // The initial enabled state matches the stored switch value; the listener below only
        // reacts to later changes.
        if (!doubleTapPref.isChecked()) {
            setPreferenceEnabled(intervalPref, false);
            setPreferenceEnabled(forwardRewindPref, false);
        }
        doubleTapPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                setPreferenceEnabled(intervalPref, (boolean) value);
                setPreferenceEnabled(forwardRewindPref, (boolean) value);
                // Returning true lets the new switch value be persisted.
                return true;
            }
        });
    }
}
