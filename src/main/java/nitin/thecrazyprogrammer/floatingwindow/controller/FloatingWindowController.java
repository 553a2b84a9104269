/*
 * Plays a video in a system overlay window and hands it back to a full-screen player. start()
 * reads the playback state from an intent, starts the service and registers itself as the
 * service's lifecycle; the service then calls show(), which builds the overlay, wires the touch
 * listeners and loads the video. Touch listeners call back through the drag and layout interfaces
 * to move, resize, toggle controls and seek. Stopping the service calls hide(), which releases the
 * player.
 */
package nitin.thecrazyprogrammer.floatingwindow.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.equalizer.AudioEffects;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.floatingwindow.R;
import nitin.thecrazyprogrammer.floatingwindow.Service.FloatingWindowService;
import nitin.thecrazyprogrammer.floatingwindow.callback.WindowDragControl;
import nitin.thecrazyprogrammer.floatingwindow.callback.WindowLayoutControl;
import nitin.thecrazyprogrammer.floatingwindow.callback.WindowLifecycle;
import nitin.thecrazyprogrammer.floatingwindow.touch.DragTouchListener;
import nitin.thecrazyprogrammer.floatingwindow.touch.HudViews;
import nitin.thecrazyprogrammer.floatingwindow.touch.ResizeTouchListener;
import nitin.thecrazyprogrammer.videoview.interfaces.VideoCallbacks;
import nitin.thecrazyprogrammer.videoview.media.PlaybackError;
import nitin.thecrazyprogrammer.videoview.tracks.AudioTrackSelection;

/**
 * Controller for the Floating Window
 */
public class FloatingWindowController implements View.OnClickListener,
        WindowLayoutControl, WindowLifecycle, WindowDragControl {

    private LayoutInflater inflater;
    private WindowManager windowManager;
    private HudViews views;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private FrameLayout rootLayout;
    private FloatingWindowAutoHide autoHide;
    private FloatingWindowPreferences preferences;
    /**
     * Id of the playing video, sent back as a one-element list when returning to full screen.
     */
    private int videoId;
    private String videoUrl;
    private float playbackSpeed;
    private int audioTrackIndex;
    private int audioBoostMax;
    private boolean audioBoostEnabled;
    /**
     * Start position in milliseconds, applied once the player is prepared.
     */
    private int seekPosition;
    /**
     * Signed count of double-tap steps not yet applied; positive values seek forward and negative
     * values seek backward, and commitSeek resets it to zero.
     */
    private int pendingSeekSteps;
    private LoudnessEnhancer loudnessEnhancer;
    /**
     * Intent relaunched by returnToFullScreen after extras describing the current playback are
     * added.
     */
    private Intent intent;

    public FloatingWindowController(Context appContext, Context context, Intent intent) {

        this.context = context;
        preferences = new FloatingWindowPreferences(context);
        this.intent = intent;
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        inflater = LayoutInflater.from(context);
    }

    public void start(Intent data) {

        // Defaults when extras are absent: id -1, speed 1.0, start at 0 ms, audio track 0, boost
        // gain 1000 and boost off.
        videoUrl = data.getStringExtra("url");
        videoId = data.getIntExtra("id", -1);
        playbackSpeed = (float) data.getDoubleExtra("speed", 1);
        seekPosition = data.getIntExtra("seek", 0);
        audioTrackIndex = data.getIntExtra("audio_track_index", 0);
        audioBoostMax = data.getIntExtra("audio_boost_max", 1000);
        audioBoostEnabled = data.getBooleanExtra("audio_boost_enabled", false);
        // A window that is still showing is closed first: the service shows only the newest one.
        if (FloatingWindowService.instance != null) {
            FloatingWindowService.lifecycle.hide();
            // Its equalizer is on the closed window's player, so the new window builds its own.
            if (FloatingWindowService.instance.equalizer != null) {
                FloatingWindowService.instance.equalizer.release();
                FloatingWindowService.instance.equalizer = null;
            }
        }
        // The service's onStartCommand calls lifecycle.show(), so this controller must be
        // registered before that callback runs; startService only queues the start.
        context.startService(new Intent(context, FloatingWindowService.class));
        FloatingWindowService.lifecycle = this;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.close) {
            stopFloatingWindow();
        }
        if (v.getId() == R.id.play_pause) {
            togglePlayPause();
        }
        if (v.getId() == R.id.fullScreen) {
            returnToFullScreen();
        }
    }

    @Override
    public void show() {

        // A fresh root and fresh params are built on every show, since hide() removes the previous
        // root from the window manager.
        rootLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(frameParams);
        View layout = inflater.inflate(R.layout.floating_window, rootLayout, false);
        rootLayout.addView(layout);
        // TYPE_PHONE draws over other apps, FLAG_NOT_FOCUSABLE keeps key input going to the
        // windows behind, and TRANSLUCENT allows a transparent background.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen._250dp);
        layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen._150dp);
        layoutParams.x = 0;
        layoutParams.y = 0;
        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner,
        // which is what moveTo writes.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(rootLayout, layoutParams);
        views = new HudViews(layout);
        autoHide = new FloatingWindowAutoHide(context, views);
        setupPlayer();
        // The drag listener sits on the touch pad and receives this controller so it can move the
        // window, toggle the controls and seek.
        DragTouchListener listener = new DragTouchListener(context, layoutParams, this, rootLayout);
        views.touchPad.setOnTouchListener(listener);
        if (preferences.isResizable()) {
            views.hudLayout.setOnTouchListener(new ResizeTouchListener(context, rootLayout, layoutParams, this));
        } else {
            // Without resizing, the border background is cleared so no resize frame is drawn.
            views.hudLayout.setBackgroundResource(0);
        }
    }

    @Override
    public void hide() {

        // videoView is set to null after release; the delayed start in onVideoReady checks for
        // that before touching the player.
        views.videoView.pause();
        views.videoView.stop();
        views.videoView.release();
        views.videoView = null;
        windowManager.removeView(rootLayout);
        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
        }
    }

    @Override
    public void moveTo(float x, float y) {

        layoutParams.x = (int) x;
        layoutParams.y = (int) y;
        windowManager.updateViewLayout(rootLayout, layoutParams);
    }

    @Override
    public void toggleControls() {

        updateControlsVisibility();
    }

    @Override
    public void commitSeek() {

        // the sign changes depending on whether the user is seeking forward or backward
        int seekTime = views.videoView.getCurrentPosition() +
                (preferences.getForwardRewindTime() * 1000 * pendingSeekSteps);
        // Clamps the result to [0, duration]. Example: at 5000 ms with a 10 s step and
        // pendingSeekSteps -2, 5000 - 20000 = -15000, which becomes 0.
        if (seekTime >= views.videoView.getDuration()) {
            seekTime = views.videoView.getDuration();
        } else if (seekTime < 0) {
            seekTime = 0;
        }
        pendingSeekSteps = 0;
        views.videoView.seekTo(seekTime);
        // Restarting the offset timer leaves the skip text up for its dismiss delay after the
        // seek.
        autoHide.restartOffsetTimer();
    }

    @Override
    public void stepForward() {

        // Double-tap seeking is ignored while the HUD is showing or the gesture is switched off.
        // Steps only accumulate here; commitSeek applies them.
        if (views.hudLayout.getVisibility() == View.VISIBLE ||
                !preferences.isDoubleTapGesture()) {
            return;
        }
        pendingSeekSteps++;
        // Example: a 10 s step tapped three times shows "+30 sec".
        showSeekOffset(pendingSeekSteps * preferences.getForwardRewindTime());
    }

    @Override
    public void stepBackward() {

        if (views.hudLayout.getVisibility() == View.VISIBLE ||
                !preferences.isDoubleTapGesture()) {
            return;
        }
        // Going below zero shows a negative offset; for example, two backward steps of 10 s show
        // "-20 sec".
        pendingSeekSteps--;
        showSeekOffset(pendingSeekSteps * preferences.getForwardRewindTime());
    }

    @Override
    public void updateLayout(WindowManager.LayoutParams layoutParams) {

        // The scale type is applied again after each layout change so the video fits the new
        // window size.
        windowManager.updateViewLayout(rootLayout, layoutParams);
        applyScaleType();
    }

    @Override
    public void highlightBorders() {

        views.hudLayout.setBackgroundResource(R.drawable.resizable_borders_highlighted);
        // The controls stay visible while the borders are highlighted; unhighlighting restarts the
        // hide timer.
        autoHide.cancelHideControls();
    }

    @Override
    public void unhighlightBorders() {

        views.hudLayout.setBackgroundResource(R.drawable.resizable_borders);
        autoHide.restartControlsTimer();
    }

    private void showSeekOffset(int offset) {

        views.skipText.setVisibility(View.VISIBLE);
        // Only non-negative offsets need a prefix, since Integer.toString already writes the minus
        // sign; zero shows as "+0 sec".
        String prefix = offset >= 0 ? "+" : "";
        String value = prefix + Integer.toString(offset) + " sec";
        views.skipText.setText(value);
    }

    private void setupPlayer() {

        views.videoView.setCallbacks(new VideoCallbacks() {
            @Override
            public void onPrepared() {
                onVideoReady();
            }

            @Override
            public void onBufferingStart() {
                views.loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBufferingEnd() {
                views.loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onCompletion() {
                returnToFullScreen();

            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onProgress(long position) {
                // The position is cast to int to match the progress bar, whose maximum
                // onVideoReady sets to the duration.
                views.progressBar.setProgress((int) position);
            }

            @Override
            public void onError(PlaybackError error) {

            }

            @Override
            public void onVideoSizeChanged(Point videoSize) {


            }
        });
        // videoUrl is treated as a local path if such a file exists; otherwise it is parsed as a
        // URI.
        File video = new File(videoUrl);
        if (video.exists()) {
            views.videoView.setSource(Uri.fromFile(video));
        } else {
            views.videoView.setSource(Uri.parse(videoUrl));
        }
    }

    private void onVideoReady() {

        applyScaleType();
        views.playPauseButton.setOnClickListener(this);
        views.closeButton.setOnClickListener(this);
        views.fullScreenButton.setOnClickListener(this);
        views.progressBar.setMax(views.videoView.getDuration());
        // Seeking, speed, playback and audio effects are applied 200 ms after preparation rather
        // than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // hide() may have released the player meanwhile.
                if (views.videoView == null)
                    return;
                views.videoView.seekTo(seekPosition);
                views.videoView.setPlaybackSpeed(playbackSpeed);
                play();
                setupEqualizer();
            }
        }, 200);
        // Index 0 triggers no track selection; any other index is passed to the player.
        if (audioTrackIndex != 0) {
            views.videoView.selectAudioTrack(new AudioTrackSelection(audioTrackIndex, null));
        }
    }

    private void updateControlsVisibility() {

        // While paused, the controls are always shown and no hide timer is started, so they stay
        // up until playback resumes.
        if (!views.videoView.isPlaying()) {
            views.hudLayout.setVisibility(View.VISIBLE);
            views.playPauseButton.setVisibility(View.VISIBLE);
            return;
        }
        int visibility = views.hudLayout.getVisibility() == View.VISIBLE ?
                View.INVISIBLE : View.VISIBLE;
        views.hudLayout.setVisibility(visibility);
        views.playPauseButton.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            autoHide.restartControlsTimer();
        }
    }

    private void stopFloatingWindow() {

        try {
            // Stopping the service triggers its onDestroy, which calls hide() through the
            // registered lifecycle.
            context.stopService(new Intent(context, FloatingWindowService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void play() {

        views.videoView.start();
        // Playing starts the hide countdown; pausing cancels it so the controls stay up.
        autoHide.restartControlsTimer();
    }

    private void pause() {

        views.videoView.pause();
        autoHide.cancelHideControls();
    }

    private void togglePlayPause() {

        if (views.playPauseButton.isChecked()) {
            play();
        } else {
            pause();
        }
    }

    private void returnToFullScreen() {

        // The position must be read before stopFloatingWindow, because stopping leads to hide()
        // releasing the player.
        intent.putExtra("seek", views.videoView.getCurrentPosition());
        intent.putExtra("audio_track_index", audioTrackIndex);
        intent.putExtra("came_from_floating_window", true);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(videoId);
        intent.putExtra("ids", ids);
        stopFloatingWindow();
        context.startActivity(intent);
    }

    private void applyScaleType() {

        views.videoView.getVideoView().setScaleType(ScaleType.FIT_CENTER);
    }

    private void enableLoudnessBoost() {

        // LoudnessEnhancer exists only from API 19 (KitKat), so older devices get no boost.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        try {
            // Any earlier enhancer is released before a new one is attached to the current audio
            // session.
            if (loudnessEnhancer != null) {
                loudnessEnhancer.release();
            }
            loudnessEnhancer = new LoudnessEnhancer(views.videoView.getAudioSessionId());
            // The gain is in millibels; the default of 1000 is +10 dB.
            loudnessEnhancer.setTargetGain(audioBoostMax);
            loudnessEnhancer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An enabled equalizer takes priority over the loudness boost. It is stored on the service so
     * onDestroy can release it, and at most one is created per window.
     */
    private void setupEqualizer() {

        SettingsStore store = new SettingsStore(context);
        if (store.isEnabled()) {
            if (FloatingWindowService.instance.equalizer == null) {
                FloatingWindowService.instance.equalizer = new AudioEffects(context,
                        views.videoView.getAudioSessionId());
                FloatingWindowService.instance.equalizer.applySettings();
            }
        } else if (audioBoostEnabled) {
            // The boost applies only when the equalizer is off and the intent enabled it.
            enableLoudnessBoost();
        }
    }
}
