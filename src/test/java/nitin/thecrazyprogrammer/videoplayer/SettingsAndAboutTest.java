/*
 * Drives the settings and about screens the way a user would. fromDrawer starts the home screen on
 * an empty MediaDevice, picks a drawer item and builds the activity from the intent the home
 * screen started. The settings tests tap list rows and dialog entries, then read the values back
 * through the audio player's AppPreferences, so a change made on screen has to show up there. The
 * about test checks the header views, the window's system UI flags and the licences dialog that
 * its single button opens.
 */
package nitin.thecrazyprogrammer.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import nitin.thecrazyprogrammer.audioplayer.Fragment.SettingsAudioPlayer;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AppPreferences;
import nitin.thecrazyprogrammer.videoplayer.Activity.AboutActivity;
import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.Activity.SettingsActivity;

import static nitin.thecrazyprogrammer.videoplayer.MediaDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {
    /**
     * Built on the same application the screens run in, and read after each tap to see what the
     * screens wrote.
     */
    private final AppPreferences audioPrefs = new AppPreferences(RuntimeEnvironment.getApplication());

    /** The screen that the home screen's drawer item opens. */
    private static <T extends Activity> T fromDrawer(int item, Class<T> type) throws Exception {
        // Only its side effects are used: an empty temp folder served by MediaStoreProvider, and
        // selection mode switched off before the home screen starts.
        new MediaDevice();
        HomeScreen home = start();
        navigate(home, item);
        // getNextStartedActivity returns the intent fired by the drawer item, so the screen is
        // built with whatever extras the home screen put in it.
        return Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Clicks the row at the given position of a list, as a tap would. */
    private static void tap(ListView list, int position) {
        // performItemClick needs a row view; getView with no view to reuse makes a fresh one, and
        // the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Running the main looper lets work posted by the click, such as a fragment transaction or
        // a dialog, finish before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the first header, the audio player's settings. */
    private static PreferenceFragment openAudio(SettingsActivity settings) {
        tap(settings.getListView(), 0);
        // After the header tap, the fragment at index 0 is the one the tap opened.
        return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void aChangedAudioSettingIsSavedWhereTheAudioPlayerReadsIt() throws Exception {
        SettingsActivity settings = fromDrawer(R.id.nav_settings, SettingsActivity.class);
        // Two headers: the audio player's settings first, then one more.
        assertEquals(2, settings.getListView().getAdapter().getCount());
        PreferenceFragment audio = openAudio(settings);
        assertTrue(audio instanceof SettingsAudioPlayer);
        assertEquals("Audio player", settings.getSupportActionBar().getTitle());
        ListView list = audio.getView().findViewById(android.R.id.list);
        // Row 1 of the audio list is the deep search switch; it starts off, and one tap turns it
        // on.
        assertFalse(audioPrefs.isDeepSearch());
        tap(list, 1);
        assertTrue(audioPrefs.isDeepSearch());

        // A click action is kept as the number text that the player parses, and shown.
        ListPreference twoClicks = (ListPreference) audio.findPreference("headset_hook_two_click");
        assertNull(twoClicks.getSummary());
        // Row 5 opens the two-click list's dialog, the framework AlertDialog rather than the
        // support one, and entry 2 is picked from it.
        tap(list, 5);
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 2);
        assertEquals(2, audioPrefs.getHeadsetHookTwoClickAction());
        // Once a value is stored, the summary shows the chosen entry's label instead of null.
        assertEquals("Previous", twoClicks.getSummary().toString());
    }

    @Test
    public void resetRestoresTheDefaultsAndKeepsOneCopyOfTheList() {
        // Built directly, without the drawer, so no MediaDevice is needed.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment audio = openAudio(settings);
        // Taken before the reset; if the reset added the preferences to the screen again without
        // clearing it, the count would grow.
        int count = audio.getPreferenceScreen().getPreferenceCount();
        tap((ListView) audio.getView().findViewById(android.R.id.list), 1);
        assertTrue(audioPrefs.isDeepSearch());
        // The reset item asks first in a support AlertDialog; its positive button confirms, and
        // idling lets the reset run before the checks.
        shadowOf(settings).clickMenuItem(R.id.reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audioPrefs.isDeepSearch());
        assertEquals(count, audio.getPreferenceScreen().getPreferenceCount());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aboutShowsTitleVersionLogoAndOpensTheLicences() throws Exception {
        AboutActivity about = fromDrawer(R.id.nav_about, AboutActivity.class);
        assertEquals("Video Player", text(about.findViewById(R.id.title)));
        assertEquals("Version 1.0", text(about.findViewById(R.id.version)));
        assertNotNull(((ImageView) about.findViewById(R.id.logo)).getDrawable());
        // Immersive layout and light bars together: none of the flags replaces another.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        // Masking keeps only the four bits, so the check passes whatever other flags are set, but
        // fails if any of the four is missing.
        assertEquals(flags, about.getWindow().getDecorView().getSystemUiVisibility() & flags);

        ViewGroup buttons = about.findViewById(R.id.buttons);
        // A single button, labelled for the licences.
        assertEquals(1, buttons.getChildCount());
        assertEquals("Licenses", text(buttons.getChildAt(0)));
        buttons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // Three libraries in the licences list; the second row is Glide, whose two licences are
        // joined by "; ".
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Glide", text(list.getChildAt(1).findViewById(R.id.title)));
        assertEquals("Simplified BSD License; The Apache Software License, Version 2.0",
                text(list.getChildAt(1).findViewById(R.id.license)));
        // Glide's row hides its image view.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.image).getVisibility());
    }
}
