/*
 * Plays videos from a temporary folder served through a test media-store provider, and checks the
 * subtitles the way a user meets them. The checks cover the cue shown at each playback time, the
 * subtitles menu (picking from storage, online search, extraction from an mkv, and turning
 * subtitles off or on), the sync dialog's hold-to-step buttons, and text size and style from
 * settings. `setUp` writes a video with a sidecar `clip.srt`, and `play` builds a `Player` on a
 * file Uri. Helpers open the menu, read and click list rows, and move virtual time. `await` also
 * sleeps in real time while background work answers.
 */
package nitin.thecrazyprogrammer.vidplayer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;
import nitin.thecrazyprogrammer.vidplayer.Activity.Player;
import nitin.thecrazyprogrammer.vidplayer.controls.SubtitleManager;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;
import subtitles.SubtitleService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's subtitles: the sidecar file, the subtitles menu and the sync dialog, as the user meets them. */
@RunWith(RobolectricTestRunner.class)
public class SubtitlesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;
    private ActivityController<Player> controller;
    private Player player;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // Each video reports a 100000 ms duration, which is longer than every time the tests move
        // to.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 50));
        app.getSharedPreferences("V_PLAYER", 0).edit().putBoolean("walkthrough_shown", true).commit();
        dir = Files.createTempDirectory("videos").toFile();
        new File(dir, "Movies").mkdir();
        Files.write(new File(dir, "Movies/clip.mp4").toPath(), new byte[16]);
        // The player's cases: a cue at 0 with no index, a cue of two lines, then one for the rest.
        write("Movies/clip.srt", "00:00:00,000 --> 00:00:01,000\nAt zero\n\n2\n00:00:01,500 --> 00:00:03,000\nTwo\nlines\n\n3\n00:00:04,000 --> 00:01:00,000\nLater\n");
        // The provider lists files from this folder and is registered under the "media" authority,
        // so the player's media queries see the temporary videos.
        MediaStoreProvider.folder = dir;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private void write(String name, String text) throws Exception {
        new File(dir, name).getParentFile().mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    private void play(String name) {
        // Builds a fresh `Player` each call and replaces `controller` and `player`. Tests that
        // call this twice keep only the second activity in these fields.
        controller = Robolectric.buildActivity(Player.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(dir, name)), "video/mp4")).setup();
        player = controller.get();
        idle(100);
    }

    private String cue() {
        return player.videoPlayer.getSubView().getText().toString();
    }

    /**
     * Moves only virtual main-looper time. Unlike `await`, it lets no real time pass.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run until the background work (a task, the service) has answered. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(25);
        }
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Positions as these tests use them: 0 picks a file from storage, 1 searches online, 2
     * extracts the embedded subtitles and 3 turns subtitles off or on.
     */
    private void menu(int item) {
        shadowOf(player).clickMenuItem(R.id.action_subtitles);
        dialog().getListView().performItemClick(null, item, item);
        idle(100);
    }

    /**
     * Only children the `RecyclerView` has laid out are read, so rows beyond the visible ones are
     * not listed.
     */
    private List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        return rows;
    }

    private void click(RecyclerView list, String row) {
        // A row text not on screen gives index -1, and `getChildAt` then returns null.
        list.getChildAt(rows(list).indexOf(row)).performClick();
        idle(100);
    }

    @Test
    public void theSidecarFileShowsEachCueAtItsTimeAndTheMenuTurnsSubtitlesOffAndOn() {
        play("Movies/clip.mp4");
        // About 100 ms in, only the first cue (0–1000 ms) applies.
        assertEquals("At zero", cue());
        idle(1600);
        // At about 1700 ms the second cue (1500–3000 ms) shows, with its two lines joined by a
        // newline.
        assertEquals("Two\nlines", cue());
        idle(1500);
        // At about 3200 ms the playback sits in the gap before the 4000 ms cue, so nothing shows.
        assertEquals("", cue());
        menu(3);
        assertFalse(player.preferences.isSubtitlesEnabled());
        idle(1500);
        // At about 4700 ms the "Later" cue would apply, but subtitles are off.
        assertEquals("", cue());
        play("Movies/clip.mp4");
        idle(4000);
        // Subtitles stay off for a newly played video as well.
        assertEquals("", cue());
        menu(3);
        idle(100);
        assertEquals("Later", cue());
    }

    @Test
    public void aSubtitleFileIsPickedFromStorageThroughFoldersAndBack() throws Exception {
        write("Subs/other.srt", "1\n00:00:00,000 --> 00:01:00,000\nPicked\n");
        write("Subs/notes.txt", "not a subtitle");
        play("Movies/clip.mp4");
        menu(0);
        RecyclerView list = dialog().findViewById(R.id.recyclerView);
        // The list opens in the video's folder, with a row to go back to its parent `dir`.
        assertEquals("[Back (" + dir + "), clip.srt]", rows(list).toString());
        click(list, "Back (" + dir + ")");
        assertTrue(rows(list).containsAll(java.util.Arrays.asList("Movies", "Subs")));
        click(list, "Subs");
        // `notes.txt` is not listed; only the `.srt` file in `Subs` is.
        assertEquals("[Back (" + dir + "), other.srt]", rows(list).toString());
        click(list, "other.srt");
        assertFalse(dialog().isShowing());
        assertEquals("Picked", cue());
        // After picking, the player's cache file is the chosen file itself.
        assertEquals(new File(dir, "Subs/other.srt"), player.currentVideo.getCacheFile());
    }

    private static void hold(View button, long millis) {
        // Both events are at (1, 1). DOWN starts the hold, and UP comes after `millis` of virtual
        // time.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(200);
    }

    @Test
    public void theSyncDialogMovesTheCuesAndTheDelayIsKeptForTheVideo() {
        play("Movies/clip.mp4");
        player.playbackController.pausePlayback();
        // 1200 ms lies in the gap between the first cue (ending at 1000) and the second (starting
        // at 1500).
        player.videoPlayer.seekTo(1200);
        idle(200);
        shadowOf(player).clickMenuItem(R.id.action_subtitles_sync);
        TextView label = dialog().findViewById(R.id.text);
        assertEquals("00.00s", label.getText().toString());
        assertEquals("", cue());
        // One step at once, then one every 150 ms.
        hold(dialog().findViewById(R.id.plus), 500);
        // Holding for 500 ms steps at 0, 150, 300 and 450 ms, which is 4 steps of 0.10 s = 0.40 s.
        assertEquals("00.40s", label.getText().toString());
        // With 0.40 s the player at 1200 ms shows the cue for 1600 ms, inside the 1500–3000 ms
        // cue, so a positive delay shows cues earlier.
        assertEquals("Two\nlines", cue());
        hold(dialog().findViewById(R.id.minus), 200);
        // Holding for 200 ms steps at 0 and 150 ms, so two steps of 0.10 s are taken off, leaving
        // 0.20 s; 1200 + 200 = 1400 ms falls back into the gap.
        assertEquals("00.20s", label.getText().toString());
        assertEquals("", cue());
        controller.pause().stop().destroy();
        // After the activity is destroyed, the video's record holds 200 through `getVolume`, which
        // matches the 0.20 s delay in milliseconds.
        assertEquals(200, new VideoDatabaseHelper(app).getVideoByPath(player.currentVideo.getPath()).getVolume());
    }

    @Test
    public void theTextSizeAndStyleComeFromTheSettings() {
        app.getSharedPreferences("player_settings", 0).edit().putString("subtitles_size", "30").putString("subtitles_style", "1").commit();
        play("Movies/clip.mp4");
        TextView view = player.videoPlayer.getSubView();
        // The setting is read as scaled pixels, so "30" becomes 30 × `scaledDensity` pixels,
        // within 0.1.
        assertEquals(30 * app.getResources().getDisplayMetrics().scaledDensity, view.getTextSize(), 0.1);
        // Style "1" maps to italic.
        assertEquals(Typeface.ITALIC, view.getTypeface().getStyle());
    }

    @Test
    public void aCancelledHoldOnTheSyncButtonStopsStepping() {
        play("Movies/clip.mp4");
        shadowOf(player).clickMenuItem(R.id.action_subtitles_sync);
        View plus = dialog().findViewById(R.id.plus);
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 100 ms is shorter than the 150 ms repeat, so only the immediate step has happened when
        // CANCEL arrives.
        idle(100);
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        idle(1000);
        // 1000 ms after the cancel the label still shows a single step, so no repeat ran.
        assertEquals("00.10s", ((TextView) dialog().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aStyleSetBackToNormalIsAppliedWhenTheVideoLoadsAgain() {
        app.getSharedPreferences("player_settings", 0).edit().putString("subtitles_style", "2").commit();
        play("Movies/clip.mp4");
        app.getSharedPreferences("player_settings", 0).edit().putString("subtitles_style", "0").commit();
        player.playbackController.resumePlayback();
        idle(300);
        // After style "2" was applied, changing the setting to "0" and resuming gives a normal
        // typeface.
        assertEquals(Typeface.NORMAL, player.videoPlayer.getSubView().getTypeface().getStyle());
    }

    @Test
    public void theSubtitlesOfAnMkvAreExtractedToTheCacheAndOneIsLoaded() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/subtitles.mkv")) {
            Files.copy(in, new File(dir, "Movies/film.mkv").toPath());
        }
        play("Movies/film.mkv");
        menu(2);
        // Extraction runs in the background, so this waits until the player is still open and the
        // file list dialog is shown.
        await(() -> !player.isFinishing() && ShadowDialog.getLatestDialog() instanceof AlertDialog && dialog().findViewById(R.id.recyclerView) != null);
        // The files are extracted into a cache folder named after the video without its extension.
        File extracted = new File(app.getExternalCacheDir(), "subtitles/film");
        assertEquals("1\n00:00:00,000 --> 00:00:01,500\nHello at zero\n\n2\n00:00:02,000 --> 00:00:03,500\nSecond cue\ntwo lines\n\n3\n00:00:04,000 --> 00:01:00,000\nLong English cue\n\n",
                new String(Files.readAllBytes(new File(extracted, "English.srt").toPath()), "UTF-8").replace("\r", ""));
        String ass = new String(Files.readAllBytes(new File(extracted, "Subtitles- 1.ass").toPath()), "UTF-8").replace("\r", "");
        assertTrue(ass.startsWith("[Script Info]"));
        assertTrue(ass.endsWith("[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\nDialogue: 0,0:00:01.00,0:00:02.50,Default,,0,0,0,,{\\i1}Bonjour{\\i0}\\Nles amis\n"));
        RecyclerView list = dialog().findViewById(R.id.recyclerView);
        assertTrue(rows(list).containsAll(java.util.Arrays.asList("English.srt", "Subtitles- 1.ass")));
        click(list, "Subtitles- 1.ass");
        player.playbackController.pausePlayback();
        player.videoPlayer.seekTo(2400);
        idle(200);
        // At 2400 ms the ASS dialogue (1.00–2.50 s) shows with its `{\i1}` and `{\i0}` tags
        // removed and `\N` turned into a newline.
        assertEquals("Bonjour\nles amis", cue());
        player.videoPlayer.seekTo(2600);
        idle(200);
        // At 2600 ms the dialogue has ended.
        assertEquals("", cue());
    }

    @Test
    public void anOnlineSearchListsTheResultsAndTheDownloadedOneLoadsOrSaysNothingWasFound() throws Exception {
        // The service's `eng` folder is expected to match, so the default locale is fixed to
        // English.
        Locale.setDefault(Locale.ENGLISH);
        File service = Files.createTempDirectory("service").toFile();
        new File(service, "eng").mkdir();
        Files.write(new File(service, "eng/clip.srt").toPath(), "1\n00:00:00,000 --> 00:01:00,000\nDownloaded\n".getBytes());
        HttpServer server = SubtitleService.start(service, 0);
        app.getSharedPreferences("player_settings", 0).edit().putString("subtitle_server", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        try {
            play("Movies/clip.mp4");
            menu(1);
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialog().findViewById(R.id.recyclerView) != null);
            RecyclerView list = dialog().findViewById(R.id.recyclerView);
            assertEquals("[clip.srt]", rows(list).toString());
            list.getChildAt(0).findViewById(R.id.download).performClick();
            await(() -> cue().equals("Downloaded"));
            // The download lands under the cache's `subtitles` folder, in a subfolder named after
            // the video, and becomes the player's cache file.
            assertEquals(new File(app.getExternalCacheDir(), "subtitles/clip/clip.srt"), player.currentVideo.getCacheFile());

            // Renaming the video gives a name the service has no subtitles for.
            new File(dir, "Movies/clip.mp4").renameTo(new File(dir, "Movies/other.mp4"));
            play("Movies/other.mp4");
            menu(1);
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(R.string.no_subtitles_found), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in `finally`, so the server is stopped even when an assertion fails.
            server.stop(0);
        }
    }

    /** The callbacks' flag means success, as SubtitleSearch passes it. */
    @Test
    public void aFailedSearchOrDownloadIsToldAndADownloadLoadsOnlyWhenTheSettingSaysSo() throws Exception {
        play("Movies/clip.mp4");
        // The manager is built directly on the running player, so its callbacks can be called
        // without a search.
        SubtitleManager manager = new SubtitleManager(player);
        manager.onSubtitlesLoaded(false, "There was a problem", null);
        assertEquals("There was a problem", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion sees only the toast from the failed download.
        ShadowToast.reset();
        manager.onFileLoaded(false, new File(dir, "none.srt"));
        assertEquals(app.getString(R.string.there_was_a_problem), ShadowToast.getTextOfLatestToast());
        write("Subs/got.srt", "1\n00:00:00,000 --> 00:01:00,000\nGot\n");
        app.getSharedPreferences("player_settings", 0).edit().putBoolean("apply_subtitles_after_download", false).commit();
        manager.onFileLoaded(true, new File(dir, "Subs/got.srt"));
        idle(200);
        // With "apply_subtitles_after_download" off, the successful download is not loaded, and
        // the sidecar cue stays.
        assertEquals("At zero", cue());
        app.getSharedPreferences("player_settings", 0).edit().putBoolean("apply_subtitles_after_download", true).commit();
        manager.onFileLoaded(true, new File(dir, "Subs/got.srt"));
        idle(200);
        // With the setting on, the same file is loaded and its cue replaces the sidecar's.
        assertEquals("Got", cue());
    }
}
