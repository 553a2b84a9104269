/*
 * Tests the floating video window end to end under Robolectric. setUp writes a small file,
 * registers it in the video database and makes every media source 60 s long. open() goes through
 * FloatingWindowController to start FloatingWindowService, runs the service by hand and takes the
 * newest root view from WindowManagerGlobal as the window. drag() builds a DOWN, ten MOVEs and an
 * UP in screen coordinates and shifts them into the window's. idle() advances the main looper, so
 * HUD timers and playback advance only when a test idles.
 */
package nitin.thecrazyprogrammer.floatingwindow;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.floatingwindow.Fragment.FloatingWindowSettings;
import nitin.thecrazyprogrammer.floatingwindow.Service.FloatingWindowService;
import nitin.thecrazyprogrammer.floatingwindow.controller.FloatingWindowController;
import nitin.thecrazyprogrammer.floatingwindow.controller.FloatingWindowPreferences;
import nitin.thecrazyprogrammer.floatingwindow.touch.HudViews;
import nitin.thecrazyprogrammer.start.AudioEffectsDevice;
import nitin.thecrazyprogrammer.start.MediaPlayerDevice;
import nitin.thecrazyprogrammer.vidplayer.Activity.Player;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;
import nitin.thecrazyprogrammer.videoplayer.Activity.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh plain activity per test; the controller needs it as the caller.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private ServiceController<FloatingWindowService> service;
    private MediaFile video;
    private View window;
    private WindowManager.LayoutParams params;
    private HudViews views;

    @Before
    public void setUp() throws IOException {
        AudioEffectsDevice.install(app);
        // No window of an earlier test is showing
        FloatingWindowService.instance = null;
        // Every source reports a duration of 60000 ms and a preparation delay of 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file only has to exist; its content is sixteen zero bytes.
            out.write(new byte[16]);
        }
        video = new MediaFile(file.getPath());
        new VideoDatabaseHelper(app).upsertVideo(video);
    }

    private Intent extras(int seek) {
        // Builds the extras from the registered file: its path as url, its track number as id, and
        // the start position in ms as seek.
        return new Intent().putExtra("url", video.getPath()).putExtra("id", video.getTrackNumber()).putExtra("seek", seek);
    }

    /** Opens the window as the player's menu does, runs the service it starts as Android would, and lets it play 1 s. */
    private void open(Intent extras) {
        // The controller's start only asks Android to start the service; Robolectric records that
        // request, which is picked up next.
        new FloatingWindowController(app, activity, new Intent(activity, Player.class)).start(extras);
        Intent started = shadowOf(app).getNextStartedService();
        // The service is created once per test. A second open reuses it and only sends another
        // start command.
        if (service == null) {
            service = Robolectric.buildService(FloatingWindowService.class, started).create();
        }
        // Flags 0 and start id 1 for each command.
        service.startCommand(0, 1);
        List<View> roots = windows();
        // The window is the root view added last.
        window = roots.get(roots.size() - 1);
        params = (WindowManager.LayoutParams) window.getLayoutParams();
        views = new HudViews(window);
        idle(1000);
    }

    private static List<View> windows() {
        // Reads WindowManagerGlobal's private mViews by reflection and copies it, so later window
        // changes leave the returned list as it was.
        return new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A drag on the window from X,Y to X2,Y2 of the screen (a tap when they are the same). */
    private void drag(float x, float y, float x2, float y2) {
        // All twelve events share one down time, and event i is stamped i × 10 ms later, so the
        // gesture spans 110 ms.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // step reaches 1 at i = 10 and stays there, so the last MOVE and the UP both sit on
            // X2,Y2. From x 100 to 150, for example, i = 4 gives 120.
            float step = Math.min(i, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(time, time + i * 10, action, x + (x2 - x) * step, y + (y2 - y) * step, 0);
            // Raw coordinates are the screen's, the event's own the window's
            event.offsetLocation(-params.x, -params.y);
            window.dispatchTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        drag(x, y, x, y);
        // Idling 400 ms after the gesture lets delayed tap handling run before the test asserts.
        idle(400);
    }

    @Test
    public void opensOverTheScreenAndPlaysFromTheGivenPositionWithItsTrackSpeedAndBoost() {
        MediaPlayerDevice.audioTracks.put("clip.mp4", new String[]{"eng", "fra"});
        open(extras(5000).putExtra("audio_track_index", 1).putExtra("speed", 1.5)
                .putExtra("audio_boost_enabled", true).putExtra("audio_boost_max", 800));
        // A TYPE_PHONE window whose width starts at the _250dp dimension.
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen._250dp), window.getWidth());
        assertTrue(views.videoView.isPlaying());
        // The 5000 ms seek plus about one second of idling, within 200 ms.
        assertEquals(5700, views.videoView.getCurrentPosition(), 200);
        // Shadow.extract returns the MediaPlayerDevice shadow of the player inside the video view,
        // which records the track and speed it was given.
        MediaPlayerDevice device = Shadow.extract(views.videoView.getExoMediaPlayer().mediaPlayer);
        assertEquals(1, device.track);
        assertEquals(1.5f, device.speed, 0);
        // The boost extras switch on a loudness enhancer at the given 800.
        assertEquals("LoudnessEnhancer on 800", AudioEffectsDevice.describe());
    }

    @Test
    public void playPauseTogglesAndTheProgressBarFollowsThePlayback() {
        open(extras(0));
        idle(2000);
        // Three seconds after opening, the bar's maximum is the 60000 ms duration and its progress
        // tracks the position within 500.
        assertEquals(60000, views.progressBar.getMax());
        assertEquals(views.videoView.getCurrentPosition(), views.progressBar.getProgress(), 500);
        assertTrue(views.progressBar.getProgress() > 2000);
        views.playPauseButton.performClick();
        assertFalse(views.videoView.isPlaying());
        int paused = views.videoView.getCurrentPosition();
        idle(5000);
        // Five idle seconds while paused leave the position exactly where it was.
        assertEquals(paused, views.videoView.getCurrentPosition());
        // Paused, the controls stay on screen
        assertEquals(View.VISIBLE, views.hudLayout.getVisibility());
        views.playPauseButton.performClick();
        assertTrue(views.videoView.isPlaying());
    }

    @Test
    public void theHudHidesAfterTheDismissTimeAndATapShowsItAgain() {
        open(extras(0));
        idle(2000);
        assertEquals(View.VISIBLE, views.hudLayout.getVisibility());
        idle(500);
        // While playing, the HUD is still visible 3 s after open and hidden by 3.5 s.
        assertEquals(View.INVISIBLE, views.hudLayout.getVisibility());
        assertEquals(View.INVISIBLE, views.playPauseButton.getVisibility());
        // Screen coordinates; the window sits at the origin, so this is inside it.
        tap(120, 90);
        assertEquals(View.VISIBLE, views.hudLayout.getVisibility());
        // tap() itself idles 400 ms, so the HUD is still visible 3.2 s after the tap and hidden by
        // 3.6 s.
        idle(2800);
        assertEquals(View.VISIBLE, views.hudLayout.getVisibility());
        idle(400);
        assertEquals(View.INVISIBLE, views.hudLayout.getVisibility());
    }

    @Test
    public void aDoubleTapOnTheRightHalfSeeksForwardWhileTheHudIsHidden() {
        open(extras(5000));
        idle(3000);
        int position = views.videoView.getCurrentPosition();
        // Two taps with no idling between them fall inside the double-tap interval. x = 200 lies
        // in the right half of a window that starts at x = 0.
        drag(200, 90, 200, 90);
        drag(200, 90, 200, 90);
        assertEquals("+10 sec", views.skipText.getText().toString());
        idle(400);
        // The ten-second jump plus the 400 ms idled since, within 200 ms.
        assertEquals(position + 10400, views.videoView.getCurrentPosition(), 200);
        // The jump does not bring the HUD back; the skip text itself is gone one second later.
        assertEquals(View.INVISIBLE, views.hudLayout.getVisibility());
        idle(1000);
        assertEquals(View.GONE, views.skipText.getVisibility());
    }

    @Test
    public void aDragMovesTheWindowAndAMoveWithinTheSlopIsATap() {
        open(extras(0));
        idle(3000);
        // The window starts at the origin, so a drag of (50, 100) moves it to (50, 100).
        drag(100, 80, 150, 180);
        assertEquals(50, params.x);
        assertEquals(100, params.y);
        assertEquals(View.INVISIBLE, views.hudLayout.getVisibility());
        // A 15 px move in each direction counts as a tap: the position is unchanged and the HUD
        // appears.
        drag(150, 180, 165, 165);
        idle(400);
        assertEquals(50, params.x);
        assertEquals(100, params.y);
        assertEquals(View.VISIBLE, views.hudLayout.getVisibility());
    }

    @Test
    public void theEdgesResizeTheWindowDownToTheMinimumSize() {
        open(extras(0));
        int width = window.getWidth();
        int height = window.getHeight();
        // Starting 5 px inside the right edge at half height, the edge follows the finger to x =
        // width + 55. That value becomes the width because the window sits at x = 0.
        drag(width - 5, height / 2, width + 55, height / 2);
        assertEquals(width + 55, params.width);
        // The idle separates the two gestures.
        idle(100);
        // Dragging the bottom edge up to y = 10 stops at the minimum-size resource instead.
        drag(width / 2, height - 5, width / 2, 10);
        assertEquals(width + 55, params.width);
        assertEquals(app.getResources().getInteger(R.integer.floating_window_min_window_size), params.height);
        // Away from the middle of an edge nothing is resized
        drag(5, 5, 60, 60);
        assertEquals(width + 55, params.width);
    }

    @Test
    public void theLeftEdgeFollowsTheFingerAndTheNextDragStartsFromThere() {
        open(extras(0));
        int width = window.getWidth();
        // First the window is moved to (50, 100).
        drag(60, 100, 110, 200);
        idle(100);
        // The left edge at x = 50 is grabbed 5 px inside and taken to x = 15. The right edge stays
        // put, so the width grows by 35.
        drag(55, 100 + window.getHeight() / 2, 15, 100 + window.getHeight() / 2);
        assertEquals(15, params.x);
        assertEquals(width + 35, params.width);
        idle(100);
        // A plain drag of +30 in each direction now starts from x = 15, giving (45, 130).
        drag(60, 150, 90, 180);
        assertEquals(45, params.x);
        assertEquals(130, params.y);
    }

    @Test
    public void theSettingsApplyWhenTheWindowOpens() {
        // Turns resizing off and sets a 1000 ms HUD dismiss time before the window opens.
        app.getSharedPreferences(app.getString(R.string.settings_pref_name_floating_window), 0).edit()
                .putBoolean(app.getString(R.string.key_floatingwindow_resizable), false)
                .putInt(app.getString(R.string.key_floatingwindow_dashboard_dismiss_time), 1000).commit();
        open(extras(0));
        assertNull(views.hudLayout.getBackground());
        drag(window.getWidth() - 5, window.getHeight() / 2, window.getWidth() + 55, window.getHeight() / 2);
        // With resizing off, the edge drag leaves the width at its starting _250dp.
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen._250dp), params.width);
        // The HUD is hidden 1.5 s after open, whereas with the default settings it was still
        // visible at 3 s.
        idle(500);
        assertEquals(View.INVISIBLE, views.hudLayout.getVisibility());
    }

    @Test
    public void closeStopsTheServiceAndASecondWindowReplacesTheFirst() {
        open(extras(0));
        int before = windows().size();
        open(extras(0));
        // The second open replaces the first window, so the count of root views stays the same.
        assertEquals(before, windows().size());
        // Close only asks for the service to stop. Robolectric records that, so the test destroys
        // the service itself, which removes the window and stops playback.
        views.closeButton.performClick();
        assertEquals(FloatingWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(before - 1, windows().size());
        assertFalse(views.videoView.isPlaying());
    }

    @Test
    public void fullScreenReturnsToThePlayerAtTheSamePosition() {
        // Player is built later in this test, so its permissions and the walkthrough flag are set
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        app.getSharedPreferences("V_PLAYER", 0).edit().putBoolean("walkthrough_shown", true).commit();
        open(extras(5000));
        int position = views.videoView.getCurrentPosition();
        views.fullScreenButton.performClick();
        assertEquals(FloatingWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("came_from_floating_window", false));
        // The full-screen intent carries the window's current position as seek.
        assertEquals(position, intent.getIntExtra("seek", 0));
        Player player = Robolectric.buildActivity(Player.class, intent).setup().get();
        idle(500);
        assertEquals(video.getPath(), player.currentVideo.getPath());
        // After 500 ms of idling, the player is within 300 ms of position + 300.
        assertEquals(position + 300, player.videoPlayer.getCurrentPosition(), 300);
    }

    @Test
    public void theSettingsScreenKeepsTheDoubleTapSettingsEnabledWithTheSwitch() {
        FloatingWindowPreferences preferences = new FloatingWindowPreferences(app);
        app.getSharedPreferences(app.getString(R.string.settings_pref_name_floating_window), 0).edit()
                .putBoolean(app.getString(R.string.key_floatingwindow_double_tap_gesture), false).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clicking item 1 of the settings list shows the floating window settings fragment.
        settings.getListView().performItemClick(settings.getListView().getAdapter().getView(1, null, settings.getListView()), 1, 1);
        idle(0);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof FloatingWindowSettings);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        View interval = list.getAdapter().getView(3, null, list);
        // Items 3 and 4 depend on the double-tap switch at item 2: they are disabled while it is
        // off and enabled once it is clicked.
        assertFalse(interval.isEnabled());
        assertFalse(list.getAdapter().getView(4, null, list).isEnabled());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        interval = list.getAdapter().getView(3, null, list);
        assertTrue(interval.isEnabled());
        assertTrue(preferences.isDoubleTapGesture());
        SeekBar seekBar = (SeekBar) ((android.view.ViewGroup) interval).getChildAt(1);
        // A progress of 400 is stored as an interval of 500, so the stored value is not the raw
        // slider progress.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 400, true);
        assertEquals(500, preferences.getDoubleTapInterval());
    }
}
