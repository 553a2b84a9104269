/*
 * End-to-end Robolectric tests of the audio library screen, from the storage scan to the tabs,
 * search, group and song screens. phone() writes empty audio files into a temp folder that
 * MediaStoreProvider serves, so it must run before library(). library() opens AudioListActivity,
 * answers its storage request and runs the PlayerService it asked for. Tests then select tab pages
 * with page() and look for exact texts with text(). Static state carries across tests:
 * PlayerService.instance is cleared after each one, and MediaStoreProvider.folder is replaced by
 * each call to phone().
 */
package nitin.thecrazyprogrammer.audioplayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import mediastore.MediaStoreProvider;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioGroupActivity;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioInfoActivity;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Fragment.AudioListTabsFragment;
import nitin.thecrazyprogrammer.audioplayer.Fragment.base.SearchableFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AudioDbHelper;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.adapter.AudioAdapter;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @After
    public void tearDown() {
        // The service instance is static and would otherwise carry into the next test, where
        // assertNull relies on it being empty.
        PlayerService.instance = null;
    }

    /** A phone with these (empty) audio files, indexed by the MediaStore stand-in. */
    static File phone(String... paths) throws Exception {
        File folder = Files.createTempDirectory("music").toFile();
        // Every file the shadow player opens reports a duration of 5000 ms and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        for (String path : paths) {
            File file = new File(folder, path);
            // Paths such as "Rock/thunder.mp3" need their subfolder created first.
            file.getParentFile().mkdirs();
            // Each file gets 100 zero bytes, so it exists with a nonzero size.
            Files.write(file.toPath(), new byte[100]);
        }
        MediaStoreProvider.folder = folder;
        // Registers the provider under the authority "media", the one used by MediaStore content
        // URIs.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return folder;
    }

    static void idle() throws Exception {
        // Thirty rounds of a real 10 ms sleep and 50 ms of looper time; the sleep lets background
        // threads move on, and the looper then runs what they posted, for 1.5 s of looper time in
        // all.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static AudioListActivity start() throws Exception {
        // setup() takes the activity through create, start and resume before the test looks at it.
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Answers the storage request as the user would, and runs the service the app starts. */
    private static void answer(AudioListActivity activity, boolean grant) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // null when the activity asked for nothing; then only the service step below runs.
        if (request != null) {
            assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
            // New int arrays start at 0, which is PERMISSION_GRANTED, so a grant leaves them as
            // they are and a refusal fills them with -1, PERMISSION_DENIED.
            int[] results = new int[request.requestedPermissions.length];
            if (grant)
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            else
                Arrays.fill(results, -1);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // The scan's result is dropped unless the service is up first.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records startService; building the service here with create and
        // startCommand is what actually runs it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null)
            Robolectric.buildService(PlayerService.class, service).create().startCommand(0, 1);
        idle();
    }

    static AudioListActivity library() throws Exception {
        AudioListActivity activity = start();
        answer(activity, true);
        return activity;
    }

    private static AudioListTabsFragment tabs(AudioListActivity activity) {
        return (AudioListTabsFragment) activity.getFragment();
    }

    static SearchableFragment page(AudioListActivity activity, int position) throws Exception {
        TabLayout tabLayout = tabs(activity).getTabLayout();
        // Selecting a tab loads its page, and idle() lets its list fill.
        tabLayout.getTabAt(position).select();
        idle();
        // The pages follow the tabs fragment in the activity's fragment manager.
        return (SearchableFragment) activity.getSupportFragmentManager().getFragments().get(position + 1);
    }

    private static String tab(AudioListActivity activity, int position) {
        // Reads a tab's label, such as "All (3)".
        return tabs(activity).getTabLayout().getTabAt(position).getText().toString();
    }

    @Test
    public void scansTheLibraryIntoTabsWithCounts() throws Exception {
        // notes.txt is not audio, so three songs are expected.
        phone("Rock/thunder.mp3", "Rock/anthem.mp3", "Calm/breeze.mp3", "Calm/notes.txt");
        AudioListActivity activity = library();
        assertEquals(5, tabs(activity).getTabLayout().getTabCount());
        // Pages checked here: 1 lists all songs, 2 one row per artist, 3 one per album, and 4 one
        // per folder.
        assertEquals(3, page(activity, 1).getAdapter().getItemCount());
        assertEquals("All (3)", tab(activity, 1));
        // The stand-in gives every song the artist "<unknown>" and its folder as album.
        assertEquals(1, page(activity, 2).getAdapter().getItemCount());
        assertEquals(2, page(activity, 3).getAdapter().getItemCount());
        assertEquals(2, page(activity, 4).getAdapter().getItemCount());
        assertEquals("Folders (2)", tab(activity, 4));
        // The database holds exactly the three audio files.
        assertEquals(3, new AudioDbHelper(activity).getAllAudios().size());
    }

    @Test
    public void noFilesShowsTheEmptyViewAndDenialAsksAgain() throws Exception {
        phone();
        AudioListActivity denied = start();
        // A refusal passes results of -1 to onRequestPermissionsResult.
        answer(denied, false);
        // A refusal is explained in a dialog instead of the library.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No service is running after a refusal.
        assertNull(PlayerService.instance);

        // A second activity in the same test grants access; with no files, the library shows the
        // msg_no_files text.
        AudioListActivity activity = library();
        assertTrue(text(activity, activity.getString(R.string.msg_no_files)));
    }

    @Test
    public void rescansOnlyChangedFiles() throws Exception {
        File folder = phone("Rock/thunder.mp3", "Calm/breeze.mp3");
        AudioListActivity activity = library();
        AudioDbHelper db = new AudioDbHelper(activity);
        ArrayList<Song> first = db.getAllAudios();
        assertEquals(2, first.size());
        File changed = new File(folder, "Rock/thunder.mp3");
        // Moves one file's time 60 s later, so it is the only file that changed between the two
        // scans.
        changed.setLastModified(changed.lastModified() + 60_000);

        // Reopens on the same folder: each song keeps its mediaId, and its timestamp matches the
        // file's current time, including the changed one.
        library();
        ArrayList<Song> second = db.getAllAudios();
        assertEquals(2, second.size());
        for (Song song : second) {
            // Pairs each song with its first-scan entry: with two songs, one that does not match
            // entry 0 must be entry 1.
            Song before = first.get(song.mediaId == first.get(0).mediaId ? 0 : 1);
            assertEquals(before.mediaId, song.mediaId);
            assertEquals(new File(song.getPath()).lastModified(), song.timestamp);
        }
    }

    @Test
    public void searchFiltersEachTabAndSaysWhenNothingMatches() throws Exception {
        phone("Rock/thunder.mp3", "Rock/anthem.mp3", "Calm/breeze.mp3");
        AudioListActivity activity = library();
        SearchableFragment all = page(activity, 1);
        // "AN" matches anthem regardless of case, and neither thunder nor breeze, so one row is
        // left and the tab label follows it.
        all.onQueryTextChange("AN");
        assertEquals(1, all.getAdapter().getItemCount());
        assertEquals("All (1)", tab(activity, 1));
        // No match leaves zero rows and shows the no_search_results text.
        all.onQueryTextChange("zzz");
        assertEquals(0, all.getAdapter().getItemCount());
        assertTrue(text(activity, activity.getString(R.string.no_search_results)));

        // Deep search also looks at the album, here the folder name.
        activity.getSharedPreferences(activity.getString(R.string.settings_pref_name), 0).edit()
                .putBoolean(activity.getString(R.string.key_deep_search), true).commit();
        // Lyrics widen the match; they don't narrow it.
        for (Song song : ReflectionHelpers.<ArrayList<Song>>getField(all, "allItems"))
            song.lyrics = "la la";
        // "calm" is in no title but is breeze's album, so deep search finds exactly one song.
        all.onQueryTextChange("calm");
        assertEquals(1, all.getAdapter().getItemCount());

        SearchableFragment folders = page(activity, 4);
        // The folders page filters folder names: "roc" matches Rock only.
        folders.onQueryTextChange("roc");
        assertEquals(1, folders.getAdapter().getItemCount());
    }

    @Test
    public void groupScreenShowsItsSongsCountAndTime() throws Exception {
        phone("Rock/thunder.mp3", "Rock/anthem.mp3", "Calm/breeze.mp3");
        AudioListActivity activity = library();
        // Clicking row 1 of the folders page starts AudioGroupActivity with "Rock" as its title
        // extra.
        page(activity, 4).getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals("Rock", group.getStringExtra("title"));
        // Robolectric does not launch started activities, so the group screen is built from the
        // captured intent.
        AudioGroupActivity screen = Robolectric.buildActivity(AudioGroupActivity.class, group).setup().get();
        idle();
        // Rock holds two songs, shown as "2 Items".
        assertTrue(text(screen, "2 Items"));
        assertEquals("00:00", screen.timeView.getText().toString());
    }

    @Test
    public void songInfoListsTheSongsDetails() throws Exception {
        phone("Calm/breeze.mp3");
        AudioListActivity activity = library();
        Song song = new AudioDbHelper(activity).getAllAudios().get(0);
        AudioAdapter adapter = (AudioAdapter) page(activity, 1).getAdapter();
        // Runs the row menu's info action for row 0, the only song.
        adapter.onMenuAction(0, new RoboMenuItem(R.id.info));
        Intent info = shadowOf(activity).getNextStartedActivity();
        // The info screen is told which song to show by its mediaId in the "id" extra.
        assertEquals(song.mediaId, info.getIntExtra("id", 0));
        AudioInfoActivity screen = Robolectric.buildActivity(AudioInfoActivity.class, info).setup().get();
        idle();
        // Each label and value must be the whole text of some TextView on the info screen.
        for (String shown : new String[]{"Title", "breeze", "Album", "Calm", "Format", ".mp3", "Location",
                song.getPath(), "Bitrate", "Sample rate", "Channels", "Size", "Duration"})
            assertTrue(shown, text(screen, shown));
    }

    @Test
    public void sharesASongAndSetsItAsRingtoneAfterConfirming() throws Exception {
        phone("Calm/breeze.mp3");
        AudioListActivity activity = library();
        AudioAdapter adapter = (AudioAdapter) page(activity, 1).getAdapter();

        adapter.onMenuAction(0, new RoboMenuItem(R.id.share));
        // The share intent is wrapped in a chooser and is read back from its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("audio/*", share.getType());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Set as ringtone asks first, then makes the song's MediaStore entry the ringtone.
        adapter.onMenuAction(0, new RoboMenuItem(R.id.ringtone));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The default ringtone becomes the single song's content URI in the external audio media
        // table.
        assertEquals(Uri.parse("content://media/external/audio/media/1"), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    static boolean text(android.app.Activity activity, String text) {
        // Searches the whole view tree of the activity's window.
        return text(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that is true at the first TextView whose entire text equals the one
     * given; a partial match does not count.
     */
    private static boolean text(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (text(((android.view.ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
