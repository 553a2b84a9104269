package nitin.thecrazyprogrammer.vidplayer;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import nitin.thecrazyprogrammer.equalizer.Views.EqualizerDialog;
import nitin.thecrazyprogrammer.start.AudioEffectsDevice;
import nitin.thecrazyprogrammer.start.MediaPlayerDevice;
import nitin.thecrazyprogrammer.vidplayer.Activity.Player;
import nitin.thecrazyprogrammer.vidplayer.media.MediaHelper;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's options menu, each item as the user picks it while a video plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Player> controller;
    private Player player;

    @Before
    public void setUp() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 50));
        app.getSharedPreferences("V_PLAYER", 0).edit().putBoolean("walkthrough_shown", true).commit();
        AudioEffectsDevice.install(app);
        MediaPlayerDevice.audioTracks.put("a.mp4", new String[0]);
        play(Uri.fromFile(video()));
    }

    private File video() throws IOException {
        File file = new File(app.getFilesDir(), "a.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        return file;
    }

    private void play(Uri uri) {
        controller = Robolectric.buildActivity(Player.class, new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4")).setup();
        idle(300);
        player = controller.get();
    }

    private void menu(int id) {
        shadowOf(player).clickMenuItem(id);
        idle(10);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Holds the button down for the given time, then lets go. */
    private static void hold(View button, long millis) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(1000);
    }

    @Test
    public void aScreenshotOfTheFrameIsSavedAndScanned() {
        ShadowMediaScannerConnection.reset();
        menu(R.id.take_screenshot);
        assertEquals(View.GONE, player.views.dashboard.root.getVisibility());
        idle(1500);
        File[] shots = new File(MediaHelper.screenshotDirectory).listFiles((dir, name) -> name.startsWith("a.mp4") && name.endsWith(".jpg"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shots[0].getPath()));
        assertEquals(app.getString(R.string.msg_screenshot_saved), ShadowToast.getTextOfLatestToast());
        shots[0].delete();
    }

    @Test
    public void heldSpeedButtonsRepeatAndTheSpeedIsAppliedAndSavedWithinItsBounds() {
        menu(R.id.action_playback_speed);
        TextView label = dialog().findViewById(R.id.text);
        assertEquals("1x", label.getText().toString());
        // The first step comes at once, then one every subtitles_sync_hold_wait (150 ms).
        hold(dialog().findViewById(R.id.plus), 700);
        assertEquals("1.5x", label.getText().toString());
        assertEquals(1.5f, MediaPlayerDevice.last.speed, 0.01f);
        controller.pause().stop().destroy();
        assertEquals(1.5, new VideoDatabaseHelper(app).getVideoByPath(player.currentVideo.getPath()).getPlaybackSpeed(), 0.01);

        play(Uri.fromFile(player.currentVideo.getFile()));
        assertEquals(1.5f, MediaPlayerDevice.last.speed, 0.01f);
        menu(R.id.action_playback_speed);
        label = dialog().findViewById(R.id.text);
        assertEquals("1.5x", label.getText().toString());
        hold(dialog().findViewById(R.id.plus), 5000);
        assertEquals("4x", label.getText().toString());
        hold(dialog().findViewById(R.id.minus), 7000);
        assertEquals("0.1x", label.getText().toString());
        assertEquals(0.1f, MediaPlayerDevice.last.speed, 0.01f);
    }

    @Test
    public void aFilterFromTheGridTintsTheVideoThroughItsOverlay() {
        menu(R.id.action_filter);
        AlertDialog dialog = dialog();
        RecyclerView grid = dialog.findViewById(R.id.recyclerView);
        assertEquals(15, grid.getAdapter().getItemCount());
        grid.getChildAt(2).performClick();
        idle(100);
        assertEquals(Color.parseColor("#E8DAEF"), ((ColorDrawable) player.views.filter.getBackground()).getColor());
        assertTrue(player.views.filter.getAlpha() < 1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRotateDialogTurnsTheVideo() {
        player.videoPlayer.getVideoView().onVideoSizeChanged(null, 320, 240);
        menu(R.id.action_rotate);
        SeekBar seekBar = dialog().findViewById(R.id.seekBar);
        assertEquals(359, seekBar.getMax());
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 90, true);
        assertEquals("90°", ((TextView) dialog().findViewById(R.id.text)).getText().toString());
        float[] values = new float[9];
        player.videoPlayer.getTextureView().getTransform(null).getValues(values);
        assertEquals(0, values[Matrix.MSCALE_X], 0.001f);
        assertTrue(values[Matrix.MSKEW_X] != 0);
    }

    private LoudnessEnhancer boost() {
        LoudnessEnhancer found = null;
        for (AudioEffect effect : AudioEffectsDevice.effects)
            if (effect instanceof LoudnessEnhancer && (int) ((LoudnessEnhancer) effect).getTargetGain() == 1000)
                found = (LoudnessEnhancer) effect;
        return found;
    }

    @Test
    public void theLoudnessBoostIsToggledOnThePlayersSoundAndRemembered() {
        assertTrue(player.boostOffMenuItem.isChecked());
        assertFalse(boost().getEnabled());
        menu(R.id.boost_on);
        assertTrue(player.boostOnMenuItem.isChecked());
        assertTrue(boost().getEnabled());
        assertEquals(app.getString(R.string.msg_boost_on), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        play(Uri.fromFile(player.currentVideo.getFile()));
        assertTrue(player.boostOnMenuItem.isChecked());
        assertTrue(boost().getEnabled());
        menu(R.id.boost_off);
        assertTrue(player.boostOffMenuItem.isChecked());
        assertFalse(boost().getEnabled());
        assertEquals(app.getString(R.string.msg_boost_off), ShadowToast.getTextOfLatestToast());
        assertFalse(player.preferences.isAudioBoost());
    }

    @Test
    public void theEqualizerOpensOnThePlayersEffects() {
        assertEquals(0, player.audioEffects.equalizer.getBandLevel((short) 0));
        menu(R.id.action_equalizer);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EqualizerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Its preset spinner starts on the first preset, "Normal", and sets its levels.
        assertEquals(300, player.audioEffects.equalizer.getBandLevel((short) 0));
    }

    @Test
    public void aStreamIsDownloadedOnceAndItsEndIsToasted() {
        assertFalse(player.downloadMenuItem.isVisible());
        controller.pause().stop().destroy();
        play(Uri.parse("http://localhost/b.mp4"));
        assertTrue(player.downloadMenuItem.isVisible());
        menu(R.id.action_download);
        assertFalse(player.downloadMenuItem.isVisible());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        long id = downloads.getRequestCount() - 1;
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals("http://localhost/b.mp4", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/b.mp4"));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(10);
        assertEquals(app.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAudioTrackIsChosenOrTheSoundDisabled() {
        controller.pause().stop().destroy();
        MediaPlayerDevice.audioTracks.put("a.mp4", new String[]{"eng", "fra"});
        play(Uri.fromFile(player.currentVideo.getFile()));
        menu(R.id.action_audiotracks);
        android.widget.ListView list = dialog().getListView();
        assertEquals(3, list.getCount());
        assertEquals("Audio track 2 [fra]", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        assertEquals(1, MediaPlayerDevice.last.track);
        menu(R.id.action_audiotracks);
        dialog().getListView().performItemClick(null, 2, 2);
        assertEquals(0, MediaPlayerDevice.last.getLeftVolume(), 0);
    }

    @Test
    public void theFloatItemGoesPictureInPictureWhereThePhoneCan() {
        menu(R.id.float_window);
        assertTrue(player.isInPictureInPictureMode());
        controller.pause().stop().destroy();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false);
        play(Uri.fromFile(player.currentVideo.getFile()));
        menu(R.id.float_window);
        assertFalse(player.isInPictureInPictureMode());
        assertEquals(app.getString(R.string.feature_not_supported), ShadowToast.getTextOfLatestToast());
    }
}
