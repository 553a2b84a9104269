/*
 * Wires the player's views and controllers together in onCreate, then routes the dashboard
 * buttons, the options menu and the lifecycle calls to them. Each controller gets this activity
 * and reads its public fields, so those fields are shared state. ControlsOverlay's tap handling
 * reads locked, and its timers read views and preferences. videoPlayer stays null here until the
 * subclass sets it, which is why onPause and onDestroy check for null.
 */
package nitin.thecrazyprogrammer.vidplayer.Activity;

import android.app.PictureInPictureParams;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.equalizer.AudioEffects;
import nitin.thecrazyprogrammer.videoview.Views.ExoMediaVideoView;
import nitin.thecrazyprogrammer.vidplayer.R;
import nitin.thecrazyprogrammer.vidplayer.controls.ActionMenuHandler;
import nitin.thecrazyprogrammer.vidplayer.controls.ControlsOverlay;
import nitin.thecrazyprogrammer.vidplayer.controls.MediaButtonController;
import nitin.thecrazyprogrammer.vidplayer.controls.PlaybackController;
import nitin.thecrazyprogrammer.vidplayer.controls.ScaleController;
import nitin.thecrazyprogrammer.vidplayer.controls.SubtitleLoader;
import nitin.thecrazyprogrammer.vidplayer.controls.VideoControls;
import nitin.thecrazyprogrammer.vidplayer.holder.PlayerViewHolder;
import nitin.thecrazyprogrammer.vidplayer.playback.LockCallback;
import nitin.thecrazyprogrammer.vidplayer.storage.PlayerPreferences;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;
import nitin.thecrazyprogrammer.vidplayer.util.TimeUtils;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;

/**
 * The full-screen player's base: builds the player's views and controllers and handles its
 * buttons. The subclass gives the layout, sets videoPlayer and plays the list (next, previous).
 */
public abstract class PlayerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null until the subclass sets it; onCreate only looks the player view up for the scale
     * controller.
     */
    public ExoMediaVideoView videoPlayer;
    public MediaFile currentVideo;
    public int currentIndex;
    public boolean isStream;
    /**
     * True while the screen is locked; a tap then only brings back the unlock button instead of
     * the controls.
     */
    public boolean locked;

    public PlayerPreferences preferences;
    public VideoDatabaseHelper database;
    public AudioManager audioManager;
    public AudioEffects audioEffects;

    public PlayerViewHolder views;
    public PlaybackController playbackController;
    public MediaButtonController mediaSession;
    public ScaleController videoLayout;
    public VideoControls uiHelper;
    public ControlsOverlay controlsOverlay;
    public SubtitleLoader subtitles;
    public ActionMenuHandler menuHandler;
    /**
     * Filled by onCreateOptionsMenu, so they stay null until the menu is first built.
     */
    public MenuItem subtitleMenuItem, boostOnMenuItem, boostOffMenuItem, downloadMenuItem;

    protected abstract int getLayoutId();

    public abstract boolean playNext();

    public abstract boolean playPrevious();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the decor view goes to PlayerViewHolder, or its lookups
        // find no views.
        setContentView(getLayoutId());
        // preferences and views come before the controllers: ControlsOverlay's constructor
        // registers itself on views.dashboard.seekBar, and its timers read preferences.
        preferences = new PlayerPreferences(this);
        database = new VideoDatabaseHelper(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        views = new PlayerViewHolder(getWindow().getDecorView());
        views.setupToolbar(this);
        views.bindClickListeners(this);
        playbackController = new PlaybackController(this);
        mediaSession = new MediaButtonController(this);
        videoLayout = new ScaleController(this, (ExoMediaVideoView) findViewById(R.id.player));
        uiHelper = new VideoControls(this);
        uiHelper.attachGestures(views.touchpad);
        controlsOverlay = new ControlsOverlay(this);
        subtitles = new SubtitleLoader(this);
        menuHandler = new ActionMenuHandler(this);
    }

    /**
     * The boost item shows the saved choice; only a stream can be downloaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player, menu);
        subtitleMenuItem = menu.findItem(R.id.action_subtitles);
        boostOnMenuItem = menu.findItem(R.id.boost_on);
        boostOffMenuItem = menu.findItem(R.id.boost_off);
        (preferences.isAudioBoost() ? boostOnMenuItem : boostOffMenuItem).setChecked(true);
        downloadMenuItem = menu.findItem(R.id.action_download);
        // isStream is read each time the menu is built, so a change shows only after
        // invalidateOptionsMenu, as onVideoPrepared calls it.
        downloadMenuItem.setVisible(isStream);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        menuHandler.onOptionSelected(item.getItemId());
        return true;
    }

    public void enterPipMode() {
        // Default parameters with no aspect ratio; PictureInPictureParams needs API 26.
        enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
    }

    /**
     * Before a video is set: the last one's captions go.
     */
    void prepareMedia() {
        videoPlayer.clearSubtitles();
    }

    /**
     * The video is ready: the seek bar spans it, the controls show and the menu is made again for
     * it (only a stream can be downloaded).
     */
    public void onVideoPrepared() {
        invalidateOptionsMenu();
        // The seek bar counts milliseconds, so ControlsOverlay's progress text and seekTo use that
        // same unit.
        views.dashboard.seekBar.setMax(videoPlayer.getDuration());
        // The label takes whole seconds from integer division: a 125400 ms video gives 125.
        views.dashboard.endTimeView.setText(TimeUtils.formatDuration(videoPlayer.getDuration() / 1000));
        // Showing the controls also starts their hide timer.
        controlsOverlay.setVisible(true);
    }

    void applyVideoSize(Point size) {
        videoLayout.setVideoSize(size);
        // reapplyScale runs after setVideoSize so the current scale mode is computed from the new
        // size.
        videoLayout.reapplyScale();
    }

    /**
     * Asks whether to resume the video; the callback gets true to start over, false to resume.
     */
    void askResume(final LockCallback callback) {
        // The first button is Resume and the second Start over; each only forwards its boolean,
        // and the dialog itself does no seeking.
        UiUtils.createTwoButtonDialog(this, R.string.msg_resume, getString(R.string.resume), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onLockChanged(false);
            }
        }, getString(R.string.start_over), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onLockChanged(true);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play) {
            playbackController.togglePlayback();
        } else if (id == R.id.next) {
            playNext();
        } else if (id == R.id.prev) {
            playPrevious();
        } else if (id == R.id.fullScreen) {
            videoLayout.cycleScale();
        } else if (id == R.id.lock) {
            // Locking hides the controls and shows the unlock button, which startLockTimer hides
            // after the dashboard dismiss time; locked stays true until unlock is pressed.
            locked = true;
            controlsOverlay.setVisible(false);
            views.unlockButton.setVisibility(View.VISIBLE);
            controlsOverlay.startLockTimer();
        } else if (id == R.id.unlock) {
            locked = false;
            views.unlockButton.setVisibility(View.GONE);
            // Showing the controls restarts their hide timer.
            controlsOverlay.setVisible(true);
        } else if (id == R.id.rotate) {
            // Any orientation other than landscape, not only portrait, switches to landscape.
            setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoPlayer may not be set yet; with background play on, the video keeps playing.
        if (!preferences.isPlayInBackground() && videoPlayer != null && videoPlayer.isPlaying())
            playbackController.pausePlayback();
    }

    /**
     * A video that was prepared has its position saved.
     */
    @Override
    protected void onDestroy() {
        // Otherwise the player is released directly, without going through the playback
        // controller.
        if (videoPlayer != null && videoPlayer.isPrepared())
            playbackController.release();
        else if (videoPlayer != null)
            videoPlayer.release();
        // mediaSession is released in both cases, before super.onDestroy.
        mediaSession.release();
        super.onDestroy();
    }
}
