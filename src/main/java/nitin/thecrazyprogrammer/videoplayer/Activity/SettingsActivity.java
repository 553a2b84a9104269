/*
 * Gives the settings screen its toolbar title, its headers file and the fragment class names it
 * may open; each header's fragment must be one of these names.
 */
package nitin.thecrazyprogrammer.videoplayer.Activity;

import java.util.ArrayList;
import java.util.Arrays;

import nitin.thecrazyprogrammer.activity.PreferenceToolbarActivity;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * The settings screen: one header for each settings fragment, as listed in xml/settings_headers.
 */
public class SettingsActivity extends PreferenceToolbarActivity {

    @Override
    public String getToolbarTitle() {
        return getString(R.string.settings);
    }

    @Override
    public ArrayList<String> getValidFragments() {
        // The names are full strings, so renaming or moving either class means changing this list
        // too.
        return new ArrayList<>(Arrays.asList(
                "nitin.thecrazyprogrammer.audioplayer.Fragment.SettingsAudioPlayer",
                "nitin.thecrazyprogrammer.floatingwindow.Fragment.FloatingWindowSettings"));
    }

    @Override
    public int getPreferencesXmlRes() {
        return R.xml.settings_headers;
    }
}
