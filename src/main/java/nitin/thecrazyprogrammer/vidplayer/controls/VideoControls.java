/*
 * Carries out the video gestures that VideoGestureListener, created here with this object,
 * recognizes. beginGesture records the brightness, volume and position at the moment of
 * touch-down. adjustVolume, adjustBrightness and seekBy then turn each percent or second offset
 * into an absolute value relative to that snapshot, so move events do not accumulate.
 * finishGesture restarts the controls overlay and saves an explicitly set brightness. Every action
 * first checks the activity lock, and while the lock is on it reveals the unlock button instead.
 */
package nitin.thecrazyprogrammer.vidplayer.controls;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;
import nitin.thecrazyprogrammer.vidplayer.R;
import nitin.thecrazyprogrammer.vidplayer.listeners.VideoGestureListener;
import nitin.thecrazyprogrammer.vidplayer.playback.PlayerControls;
import nitin.thecrazyprogrammer.vidplayer.storage.PlayerPreferences;
import nitin.thecrazyprogrammer.vidplayer.util.TimeUtils;

/**
 * This is a class that handles the Video gestures: volume, brightness, seeking and zoom.
 */
public class VideoControls implements PlayerControls {

    private PlayerActivity activity;
    public VideoGestureListener gestureListener;

    private PlayerPreferences settings;
    /**
     * Multiplier read from resources and applied to the stream's maximum volume.
     */
    private int volumeBoostScale;
    private int minBrightnessPercent;

    /**
     * Upper bound for volumeLevel, equal to the stream maximum times volumeBoostScale.
     */
    private int maxVolume = 0;
    /**
     * Snapshot of the music stream volume, refreshed at the start of every gesture.
     */
    public int startVolume = 0;
    private int startPosition = 0;
    private int volumeLevel = 0;

    private float startBrightness;
    /**
     * Set by adjustBrightness and cleared by finishGesture, so brightness is persisted only after
     * a gesture that actually changed it.
     */
    private boolean brightnessChanged = false;
    private WindowManager.LayoutParams windowParams;

    private Window window;

    public VideoControls(Context context) {
        this.activity = (PlayerActivity) context;

        settings = new PlayerPreferences(context);

        volumeBoostScale = activity.getResources().getInteger(R.integer.player_volume_boost_scale);
        minBrightnessPercent = activity.getResources().getInteger(R.integer.player_min_brightness_percentage_allowed);

        window = activity.getWindow();
        // This is the window's own params object, and adjustBrightness writes back through it with
        // setAttributes.
        windowParams = window.getAttributes();

        startVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volumeBoostScale;
        // The saved brightness becomes the starting point for the first brightness gesture.
        windowParams.screenBrightness = activity.preferences.getBrightness();

        gestureListener = new VideoGestureListener(activity, this);
    }

    /**
     * When gestures are disabled, the replacement listener consumes every touch and turns only
     * ACTION_UP into endGesture, the same single-tap action that the gesture listener would fire.
     */
    public void attachGestures(View playerContainer) {
        if (settings.isGesturesEnabled()) {
            playerContainer.setOnTouchListener(gestureListener);
        } else {
            playerContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        endGesture();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Also clears the pinch listener's base scale, so the next pinch starts from 1 instead of the
     * old zoom.
     */
    public void resetScale() {
        activity.videoPlayer.getVideoView().setScaleX(1);
        activity.videoPlayer.getVideoView().setScaleY(1);
        gestureListener.resetZoom();
    }

    @Override
    public void beginGesture() {
        // These snapshots are the baselines that every later offset in the same gesture is
        // measured from.
        startBrightness = windowParams.screenBrightness;
        startVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        startPosition = (int) activity.videoPlayer.getCurrentPosition();

        // Indicate scrolling
        activity.controlsOverlay.setScrolling(true);
        activity.controlsOverlay.cancel();
    }

    @Override
    public void finishGesture() {

        activity.controlsOverlay.start();

        // Save the brightness value if it was changed
        if (brightnessChanged) {
            brightnessChanged = false;
            float value = windowParams.screenBrightness;
            // Only a positive override is saved; a negative screenBrightness means the window
            // follows the system brightness.
            if (value > 0) {
                activity.preferences.setBrightness(value);
            }
        }
    }

    @Override
    public void endGesture() {
        activity.controlsOverlay.onSingleTap();
    }

    @Override
    public void showPlayIcon() {
        if (isLocked()) return;

        // The icon is toggled after playback, so it shows only when playback has just been paused.
        activity.playbackController.togglePlayback();
        activity.views.notification.levelIcon.setImageResource(R.drawable.play_normal_white);
        activity.views.notification.levelIcon.setVisibility(activity.videoPlayer.isPlaying() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setZoom(float value) {
        if (isLocked()) return;

        activity.videoPlayer.getVideoView().setScaleX(value);
        activity.videoPlayer.getVideoView().setScaleY(value);
        // For example, a value of 1.25 displays as "125%".
        String zoomPercentage = Integer.toString(((int) (value * 100))) + "%";
        activity.views.notification.level.setText(zoomPercentage);
        activity.views.notification.levelIcon.setImageResource(R.drawable.zoom_v);
    }

    @Override
    public void adjustVolume(int percent) {
        if (!isLocked()) {
            // Integer arithmetic: with startVolume 5, maxVolume 30 and percent 20, the result is 5
            // + 600/100 = 11, which is then clamped to the range 0..maxVolume.
            volumeLevel = (int) (startVolume + (percent * maxVolume) / 100);
            if (volumeLevel > maxVolume) {
                volumeLevel = maxVolume;
            } else if (volumeLevel < 0) {
                volumeLevel = 0;
            }
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
            activity.views.notification.level.setText("" + volumeLevel);
            // Icons use thresholds of 70% and 30% of maxVolume, and a level of exactly 0 replaces
            // them with the mute icon.
            if (volumeLevel >= (maxVolume) * 0.7) {
                activity.views.notification.levelIcon.setImageResource(R.drawable.volume2);
            } else if (volumeLevel >= (maxVolume) * 0.3 &&
                    volumeLevel < (maxVolume) * 0.7) {
                activity.views.notification.levelIcon.setImageResource(R.drawable.volume1);
            } else {
                activity.views.notification.levelIcon.setImageResource(R.drawable.volume0);
            }
            if (volumeLevel == 0) {
                activity.views.notification.levelIcon.setImageResource(R.drawable.volume_no);
            }
        }
    }

    @Override
    public void adjustBrightness(int percent) {
        if (isLocked()) return;

        brightnessChanged = true;
        // For example, a startBrightness of 0.5 with a percent of -20 gives 0.3, which is then
        // clamped between the resource minimum and 1.
        float newBrightness = (float) (startBrightness + (percent / 100f));
        if (newBrightness > 1) {
            newBrightness = 1;
        } else
            // Check if attribute is greater than allowed minimum for this player
            if (newBrightness < (minBrightnessPercent / 100f)) {
                newBrightness = minBrightnessPercent / 100f;
            }
        windowParams.screenBrightness = newBrightness;
        window.setAttributes(windowParams);
        // Shown as a whole percent, so 0.3 displays as "30".
        activity.views.notification.level.setText("" + (int) (100 * newBrightness));
        if (newBrightness >= 0.8) {
            activity.views.notification.levelIcon.setImageResource(R.drawable.brightness2);
        } else if (newBrightness >= 0.1 && newBrightness < 0.8) {
            activity.views.notification.levelIcon.setImageResource(R.drawable.brightness1);
        } else {
            activity.views.notification.levelIcon.setImageResource(R.drawable.brightness0);
        }
    }

    @Override
    public void seekBy(long seconds) {
        if (isLocked()) return;

        // Converts seconds to milliseconds from the gesture's start position. For example, a start
        // of 60000 with -10 seconds gives 50000, which is then clamped to the range 0..duration.
        int time = startPosition + (int) (seconds * 1000);
        if (time < 0) {
            time = 0;
        }
        if (time > activity.videoPlayer.getDuration()) {
            time = (int) activity.videoPlayer.getDuration();
        }

        activity.videoPlayer.seekTo(time);
        activity.views.dashboard.seekBar.setProgress(time);
        activity.views.notification.levelIcon.setVisibility(View.GONE);
        // The label is formatted in whole seconds.
        activity.views.notification.level.setText(TimeUtils.formatDuration(time / 1000));
    }

    /**
     * Check whether the player is locked. If true, prevent any gestures from being delivered
     * by showing the lock view and return true. Returns false otherwise.
     */
    private boolean isLocked() {
        if (activity.locked) {
            activity.views.unlockButton.setVisibility(View.VISIBLE);
            // Every blocked call restarts the lock timer, so the unlock button stays up while the
            // user keeps trying.
            activity.controlsOverlay.startLockTimer();
            return true;
        }

        return false;
    }
}
