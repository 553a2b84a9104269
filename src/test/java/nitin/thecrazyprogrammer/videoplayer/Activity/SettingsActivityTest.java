package nitin.thecrazyprogrammer.videoplayer.Activity;

import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import nitin.thecrazyprogrammer.audioplayer.Fragment.SettingsAudioPlayer;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AppPreferences;
import nitin.thecrazyprogrammer.videoplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final AppPreferences audioPrefs = new AppPreferences(RuntimeEnvironment.getApplication());

    /** Clicks the row at the given position of a list, as a tap would. */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the header at the given position and returns the fragment it shows. */
    private PreferenceFragment open(int header) {
        tap(settings.getListView(), header);
        return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void aChangedAudioSettingIsSavedWhereTheAudioPlayerReadsIt() {
        assertEquals(2, settings.getListView().getAdapter().getCount());
        PreferenceFragment audio = open(0);
        assertTrue(audio instanceof SettingsAudioPlayer);
        assertEquals("Audio player", settings.getSupportActionBar().getTitle());
        assertFalse(audioPrefs.isDeepSearch());
        tap((ListView) audio.getView().findViewById(android.R.id.list), 1);
        assertTrue(audioPrefs.isDeepSearch());
    }

    @Test
    public void resetRestoresTheDefaultsAndKeepsOneCopyOfTheList() {
        PreferenceFragment audio = open(0);
        int count = audio.getPreferenceScreen().getPreferenceCount();
        tap((ListView) audio.getView().findViewById(android.R.id.list), 1);
        assertTrue(audioPrefs.isDeepSearch());
        shadowOf(settings).clickMenuItem(R.id.reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audioPrefs.isDeepSearch());
        assertEquals(count, audio.getPreferenceScreen().getPreferenceCount());
    }
}
