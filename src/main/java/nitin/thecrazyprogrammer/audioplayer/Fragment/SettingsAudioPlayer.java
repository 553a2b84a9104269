/*
 * Shows the audio player preference screen from settings_audio_player, stored under the
 * settings_pref_name preference file, and updates the summaries of the three headset-hook list
 * preferences to the entry the user picks.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.fragment.BasePreferenceFragment;

public class SettingsAudioPlayer extends BasePreferenceFragment {


    /**
     * Finds the new value's index among the entry values and shows the entry label at that index;
     * returning true lets the value be saved. The new value has to be one of the list's values,
     * since findIndexOfValue gives -1 otherwise.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            ListPreference listPreference = (ListPreference) preference;
            preference.setSummary((String) listPreference.getEntries()[listPreference.findIndexOfValue(newValue.toString())]);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these three keys get the listener, and each must exist in the XML as a
        // ListPreference for findPreference and the cast to work; summaries change only when a
        // value changes.
        for (int key : new int[]{R.string.key_headset_hook_one_click, R.string.key_headset_hook_two_click, R.string.key_headset_hook_three_click}) {
            findPreference(getString(key)).setOnPreferenceChangeListener(preferenceChangeListener);
        }
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.settings_audio_player;
    }

    @Override
    protected String getPreferencesName() {
        return getString(R.string.settings_pref_name);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.settings_header_audio_player);
    }

}
