/*
 * Plays videos in the Player activity and checks what the user sees and what gets saved. setUp
 * makes every file a 10-second video, prepared after 50 ms, and gives any file whose name contains
 * "bad" an unsupported-codec error; it also marks the walkthrough as shown and resets
 * LocalBroadcastManager. Most tests build a library with video(), which writes a file and upserts
 * it into the video database. They then start the player with play(position, videos), which passes
 * the rows' track numbers as the "ids" extra; other tests send an ACTION_VIEW intent instead. Time
 * moves only through idle, which advances Robolectric's clock and runs the main looper, so
 * playback positions follow the idled milliseconds.
 */
package nitin.thecrazyprogrammer.vidplayer;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import mediastore.MediaStoreProvider;
import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.vidplayer.Activity.Player;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test's own handle on the video database, used both to seed rows and to read back what
     * the player saved.
     */
    private final VideoDatabaseHelper database = new VideoDatabaseHelper(app);
    private ActivityController<Player> controller;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // Every file is a 10 s video, except "bad" ones, whose codec the MediaPlayer can't decode.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 50);
            // The data source is read reflectively from the player being prepared; for these files
            // it is a path containing the file name.
            if (ReflectionHelpers.<String>getField(source, "dataSource").contains("bad"))
                info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
            return info;
        });
        app.getSharedPreferences("V_PLAYER", 0).edit().putBoolean("walkthrough_shown", true).commit();
        // The local broadcasts of earlier tests' players must not reach this one.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @Test
    public void playsTheLibraryListFromTheTappedVideoWithItsSubtitles() throws IOException {
        MediaFile second = video("b.mp4");
        File srt = new File(app.getFilesDir(), "b.srt");
        try (FileOutputStream out = new FileOutputStream(srt)) {
            out.write("1\n00:00:00,500 --> 00:00:02,000\nHello\n".getBytes());
        }
        // Attaching the subtitle file and upserting again stores it in b's row before playback
        // starts.
        second.setCacheFile(srt);
        database.upsertVideo(second);
        // Position 1 of the ids list is b.mp4, so playback starts there and not at a.mp4.
        Player player = play(1, video("a.mp4"), second);
        // 500 ms is where the single cue begins, so "Hello" is on screen by now.
        idle(500);
        assertEquals("b.mp4", player.views.toolbarTitle.getText().toString());
        assertTrue(player.videoPlayer.isPlaying());
        // The seek bar's max is the 10000 ms duration, shown as "00:10".
        assertEquals(10000, player.views.dashboard.seekBar.getMax());
        assertEquals("00:10", player.views.dashboard.endTimeView.getText().toString());
        assertEquals("Hello", player.videoPlayer.getSubView().getText().toString());
    }

    @Test
    public void opensAVideoThatAnotherAppViewsAsAFileOrAMediaStoreUri() throws IOException {
        MediaFile video = video("c.mp4");
        Player player = play(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video.getFile()), "video/mp4"));
        assertEquals("c.mp4", player.views.toolbarTitle.getText().toString());
        assertTrue(player.videoPlayer.isPlaying());
        // With the provider indexing the files directory, the content URI resolves to the same
        // c.mp4, which the same title shows.
        MediaStoreProvider.folder = app.getFilesDir();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        player = play(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/video/media/1"), "video/mp4"));
        assertEquals("c.mp4", player.views.toolbarTitle.getText().toString());
        assertTrue(player.videoPlayer.isPlaying());
    }

    @Test
    public void aMissingFileOrAnUnsupportedCodecShowsItsMessageAndCloses() throws IOException {
        Player player = play(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/gone.mp4"), "video/mp4"));
        // The 2000 ms idle gives the player time to show its message and finish.
        idle(2000);
        assertEquals(app.getString(R.string.video_does_not_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        // The name contains "bad", so the error scheduled 1 ms into playback fires.
        player = play(0, video("bad.mkv"));
        idle(100);
        assertEquals(app.getString(R.string.this_codec_is_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void idsThatMatchNoVideoCloseAndAPositionPastTheListPlaysItsLastVideo() throws IOException {
        ArrayList<Integer> none = new ArrayList<>();
        // No row has been seeded in this test, so id 999 matches nothing.
        none.add(999);
        Player player = play(new Intent(app, Player.class).putIntegerArrayListExtra("ids", none));
        assertEquals(app.getString(R.string.video_does_not_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        // Position 1 is past the end of this one-video list, yet playback still starts.
        player = play(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video("c.mp4").getFile()), "video/mp4").putExtra("position", 1));
        assertTrue(player.videoPlayer.isPlaying());
    }

    @Test
    public void theSubtitleLoadersPauseLeavesThePlayerPaused() throws IOException {
        Player player = play(0, video("a.mp4"));
        player.subtitles.pausePlayer();
        // The idle would let any posted resume run; the player must still be paused afterwards.
        idle(300);
        assertFalse(player.videoPlayer.isPlaying());
    }

    @Test
    public void playPauseSeekAndNextPreviousWithinTheList() throws IOException {
        Player player = play(0, video("a.mp4"), video("b.mp4"));
        player.views.dashboard.playButton.performClick();
        assertFalse(player.videoPlayer.isPlaying());
        player.views.dashboard.playButton.performClick();
        assertTrue(player.videoPlayer.isPlaying());
        // Drives the seek bar's listener as a user drag, with fromUser true.
        shadowOf(player.views.dashboard.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.views.dashboard.seekBar, 4000, true);
        idle(600);
        // The seek to 4000 plus the 600 ms idle gives about 4600.
        assertEquals(4600, player.videoPlayer.getCurrentPosition(), 100);
        assertEquals("00:04", player.views.dashboard.currentTimeView.getText().toString());
        // Previous on the first video stays at index 0.
        player.views.dashboard.prevButton.performClick();
        assertEquals(0, player.currentIndex);
        player.views.dashboard.nextButton.performClick();
        // Two nexts on a two-video list stop at the last one, index 1.
        player.views.dashboard.nextButton.performClick();
        idle(300);
        assertEquals(1, player.currentIndex);
        assertEquals("b.mp4", player.views.toolbarTitle.getText().toString());
        assertTrue(player.videoPlayer.isPlaying());
    }

    @Test
    public void goesOnAtTheEndOfAVideoAndClosesAfterTheLast() throws IOException {
        MediaFile first = video("a.mp4");
        Player player = play(0, first, video("b.mp4"));
        // 10000 ms is a's whole length, so playback has moved on to b.
        idle(10000);
        assertEquals("b.mp4", player.currentVideo.getName());
        // getHeight is the same field the save test reads as the stopped position; a video played
        // to its end is stored as 0.
        assertEquals(0, database.getVideoByPath(first.getPath()).getHeight());
        // b is also 10 s long; after it ends, no video is left and the activity finishes.
        idle(10000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void savesPositionSpeedAndHistoryAndResumesAsTheSettingSays() throws IOException {
        MediaFile video = video("a.mp4");
        // Read before playing, to show that saving leaves this value unchanged.
        long modified = video.getDuration();
        play(0, video).currentVideo.setPlaybackSpeed(1.5);
        idle(3000);
        controller.pause().stop().destroy();
        MediaFile saved = database.getVideoByPath(video.getPath());
        // 300 ms of idle inside play plus 3000 ms here gives about 3300.
        assertEquals(3300, saved.getHeight(), 100);
        assertEquals(1.5, saved.getPlaybackSpeed(), 0);
        // The row's getWidth holds the 10000 ms duration.
        assertEquals(10000, saved.getWidth());
        assertEquals(modified, saved.getDuration());
        assertEquals(1, database.getHistory("").size());
        // 1 (the default) resumes
        Player player = play(0, video);
        assertEquals(1.5, player.currentVideo.getPlaybackSpeed(), 0);
        // Resumed at about 3300, then moved on by the 300 ms idle inside play, giving about 3600.
        assertEquals(3600, player.videoPlayer.getCurrentPosition(), 200);
        controller.pause().stop().destroy();
        // 0 asks
        setting(R.string.key_resume_from_last_location, "0");
        player = play(0, video);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(player.videoPlayer.getCurrentPosition() > 3000);
        controller.pause().stop().destroy();
        // anything else starts over
        setting(R.string.key_resume_from_last_location, "2");
        assertTrue(play(0, video).videoPlayer.getCurrentPosition() < 1000);
    }

    private void setting(int key, String value) {
        // The player's settings file and key names come from resources, and the value is stored as
        // a string.
        app.getSharedPreferences(app.getString(R.string.settings_pref_name_player), 0).edit().putString(app.getString(key), value).commit();
    }

    @Test
    public void gesturesSetVolumeBrightnessPositionPlaybackAndZoom() throws IOException {
        Player player = play(0, video("a.mp4"));
        View pad = player.views.touchpad;
        float w = pad.getWidth(), h = pad.getHeight();
        int volume = player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An upward swipe on the right side raises the music volume.
        touch(pad, w * 0.8f, h * 0.7f, w * 0.8f, h * 0.3f);
        assertTrue(player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        touch(pad, w * 0.2f, h * 0.7f, w * 0.2f, h * 0.3f);
        // An upward swipe on the left side sets the brightness to 0.9, which is both saved and
        // applied to the window.
        assertEquals(0.9f, player.preferences.getBrightness(), 0.01f);
        assertEquals(0.9f, player.getWindow().getAttributes().screenBrightness, 0.01f);
        int position = player.videoPlayer.getCurrentPosition();
        // A horizontal drag of 0.05 of the width at mid-height seeks at least 4000 ms forward.
        touch(pad, w * 0.2f, h / 2, w * 0.25f, h / 2);
        idle(10);
        assertTrue(player.videoPlayer.getCurrentPosition() >= position + 4000);
        touch(pad, w / 2, h / 2);
        // Two taps at the centre pause playback.
        touch(pad, w / 2, h / 2);
        assertFalse(player.videoPlayer.isPlaying());
        // The second pointer's index is shifted into the action's index bits, so pointer 1 is
        // reported as the finger going down.
        pad.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        pad.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200));
        // Widening the span between the fingers from 100 to 200 px zooms the video view to 1.5.
        assertEquals(1.5f, player.videoPlayer.getVideoView().getScaleX(), 0.01f);
    }

    private static MotionEvent twoFingers(int action, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Both fingers sit at y 200, x 100 and 100 plus span, so span is the distance between
            // them.
            coords[i].x = 100 + i * span;
            coords[i].y = 200;
        }
        // After the pointer arrays come meta state, button state, x and y precision of 1, device
        // id, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void controlsHideByThemselvesAndALockedScreenIgnoresGestures() throws IOException {
        Player player = play(0, video("a.mp4"));
        View pad = player.views.touchpad;
        idle(3000);
        // With no input for 3000 ms, the controls hide by themselves.
        assertEquals(View.GONE, player.views.dashboard.root.getVisibility());
        touch(pad, 100, 100);
        // The 400 ms idle lets the tap finish being handled before visibility is checked.
        idle(400);
        assertEquals(View.VISIBLE, player.views.dashboard.root.getVisibility());
        player.views.dashboard.lockButton.performClick();
        assertEquals(View.GONE, player.views.dashboard.root.getVisibility());
        int volume = player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // This swipe would raise the volume if the screen were unlocked; while locked it is
        // ignored.
        touch(pad, 300, 400, 300, 100);
        assertEquals(volume, player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(3000);
        // The unlock button also hides after 3000 ms.
        assertEquals(View.GONE, player.views.unlockButton.getVisibility());
        touch(pad, 100, 100);
        idle(400);
        // A tap on a locked screen does not bring the controls back; only the unlock button does.
        assertEquals(View.GONE, player.views.dashboard.root.getVisibility());
        player.views.unlockButton.performClick();
        assertEquals(View.VISIBLE, player.views.dashboard.root.getVisibility());
    }

    @Test
    public void theScaleButtonCyclesFitCropStretchActualSizeAndIsRemembered() throws IOException {
        MediaFile video = video("a.mp4");
        Player player = play(0, video);
        // Playback starts on fit to screen; each click moves one mode on, and the fifth click
        // wraps round to crop.
        for (int name : new int[]{R.string.crop, R.string.stretch, R.string._100p, R.string.fit_to_screen, R.string.crop}) {
            player.views.dashboard.fullScreenButton.performClick();
            assertEquals(app.getString(name), player.views.notification.level.getText().toString());
        }
        controller.pause().stop().destroy();
        // The saved mode is crop, so one click after the replay shows stretch.
        play(0, video).views.dashboard.fullScreenButton.performClick();
        assertEquals(app.getString(R.string.stretch), controller.get().views.notification.level.getText().toString());
    }

    @Test
    public void headsetClicksPlayPauseSkipToTheNextAndThePrevious() throws IOException {
        Player player = play(1, video("a.mp4"), video("b.mp4"), video("c.mp4"));
        // One press pauses, two presses skip to the next video (index 2), and three go back to the
        // previous one (index 1).
        press(1);
        assertFalse(player.videoPlayer.isPlaying());
        press(2);
        assertEquals(2, player.currentIndex);
        press(3);
        assertEquals(1, player.currentIndex);
    }

    private void press(int times) {
        for (int i = 0; i < times; i++) {
            // Only the key-down event is sent, once per click.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
            // Presses 100 ms apart count as one group; the final 500 ms idle lets the group be
            // acted on before the check.
            idle(100);
        }
        idle(500);
    }

    @Test
    public void pausesOnAudioFocusLossAndWhenHeadphonesAreUnplugged() throws IOException {
        Player player = play(0, video("a.mp4"));
        // Calls the listener from the player's last audio focus request directly, reporting a full
        // loss.
        shadowOf(player.audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.videoPlayer.isPlaying());
        // Resume first, so the noisy broadcast has a playing video to pause.
        player.views.dashboard.playButton.performClick();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(10);
        assertFalse(player.videoPlayer.isPlaying());
    }

    @Test
    public void theWalkthroughShowsOnceAndPausesTheVideoUntilDismissed() throws IOException {
        // Clearing the flag makes this player show the walkthrough.
        app.getSharedPreferences("V_PLAYER", 0).edit().putBoolean("walkthrough_shown", false).commit();
        MediaFile video = video("a.mp4");
        Player player = play(0, video);
        View walkthrough = player.findViewById(R.id.rl_walkthrough);
        assertEquals(View.VISIBLE, walkthrough.getVisibility());
        idle(1000);
        // During the walkthrough the video stays paused, even after idling.
        assertFalse(player.videoPlayer.isPlaying());
        player.views.walkthrough.okButton.performClick();
        idle(100);
        assertEquals(View.GONE, walkthrough.getVisibility());
        assertTrue(player.videoPlayer.isPlaying());
        controller.pause().stop().destroy();
        // Dismissing it saves the flag, so the next play shows no walkthrough.
        assertEquals(View.GONE, play(0, video).findViewById(R.id.rl_walkthrough).getVisibility());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A video file in the library (a row of the video database). */
    private MediaFile video(String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        // play reads each row's getTrackNumber from this object as its id, so the upsert must
        // happen before play.
        MediaFile video = new MediaFile(file.getPath());
        database.upsertVideo(video);
        return video;
    }

    private Player play(Intent intent) {
        controller = Robolectric.buildActivity(Player.class, intent).setup();
        // 300 ms covers the 50 ms preparation, so the video is playing when the player is
        // returned.
        idle(300);
        return controller.get();
    }

    /** Plays the library list from the video list screen: the ids, and the position tapped. */
    private Player play(int position, MediaFile... videos) {
        // The ids are put in the list in argument order, so position indexes the videos as passed.
        ArrayList<Integer> ids = new ArrayList<>();
        for (MediaFile video : videos)
            ids.add(video.getTrackNumber());
        return play(new Intent(app, Player.class).putExtra("ids", ids).putExtra("position", position));
    }

    private static void touch(View view, float... xy) {
        // Events take their times from uptimeMillis, which runs on Robolectric's clock, the one
        // idle advances.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // With two points, five moves go from the first point to the second in even fifths; from
        // 0.7h to 0.3h they land at 0.62h, 0.54h, 0.46h, 0.38h and 0.30h.
        for (int i = 1; i <= 5 && xy.length > 2; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, xy[0] + (xy[2] - xy[0]) * i / 5, xy[1] + (xy[3] - xy[1]) * i / 5, 0));
        // The finger lifts at the last point given: the start point for a tap, the end point for a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }
}
