package nitin.thecrazyprogrammer.vidplayer.controls;

import android.graphics.Point;
import android.view.View;

import nitin.thecrazyprogrammer.videoview.Views.ExoMediaVideoView;
import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;
import nitin.thecrazyprogrammer.vidplayer.R;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;

/**
 * Encapsulate the scaling of the Video Playback window. This class allows cycling through the
 * different scaling modes and starts off with the saved scaling mode.
 */
public class ScaleController {

    private PlayerActivity activity;
    private ExoMediaVideoView videoView;

    /**
     * The constructor always replaces this initial value with the saved preference.
     */
    private ScaleType scaleMode = ScaleType.FIT_TO_SCREEN;
    private float videoWidth;
    private float videoHeight;

    public ScaleController(PlayerActivity activity, ExoMediaVideoView playerView) {
        this.activity = activity;
        this.videoView = playerView;
        scaleMode = activity.preferences.getAspectRatio();
    }

    /**
     * A null size is ignored and the previous dimensions stay.
     */
    public void setVideoSize(Point dim) {
        if (dim != null) {
            this.videoWidth = dim.x;
            this.videoHeight = dim.y;
            UiUtils.logError("Video Width " + videoWidth + " Height " + videoHeight);
        }
    }

    /**
     * Returns 0x0 until setVideoSize has received a size; the floats are truncated.
     */
    public Point getVideoSize() {
        return new Point((int) videoWidth, (int) videoHeight);
    }

    private ScaleType applyStretch() {
        // Scale to fill the entire window. No aspect ratio's are preserved.
        videoView.getVideoView().setScaleType(com.devbrackets.android.exomedia.core.video.scale.ScaleType.FIT_XY);
        activity.views.dashboard.fullScreenButton.setImageResource(R.drawable.stretch);
        return ScaleType.STRETCH;
    }

    private ScaleType applyActualSize() {
        // Preserve aspect ratio, and display it at its actual size
        videoView.getVideoView().setScaleType(com.devbrackets.android.exomedia.core.video.scale.ScaleType.CENTER);
        activity.views.dashboard.fullScreenButton.setImageResource(R.drawable._100p);
        return ScaleType._100P;
    }

    private ScaleType applyFitToScreen() {
        // Preserve aspect ratio and fit on the screen. Note that fit to screen might
        // produce letter boxing on the top and bottom or left and right depending on
        // the aspect ratio of the video playback.
        videoView.getVideoView().setScaleType(com.devbrackets.android.exomedia.core.video.scale.ScaleType.FIT_CENTER);
        activity.views.dashboard.fullScreenButton.setImageResource(R.drawable.fit_to_screen);
        return ScaleType.FIT_TO_SCREEN;
    }

    private ScaleType applyCrop() {
        // Preserve aspect ratio and fill the entire window, cropping in on the large dimension
        // if necessary. This is in many ways, like stretch, except that this mode preserves
        // aspect ratio.
        videoView.getVideoView().setScaleType(com.devbrackets.android.exomedia.core.video.scale.ScaleType.CENTER_CROP);
        activity.views.dashboard.fullScreenButton.setImageResource(R.drawable.crop);
        return ScaleType.CROP;
    }

    /**
     * Determine if this video is a tall video (height > width).
     */
    public boolean isTall() {
        // False for square videos and before any size is set.
        return videoHeight > videoWidth;
    }

    /**
     * Responsible for cycling through the different scaling modes.
     */
    public void cycleScale() {

        // The timer is cancelled and the overlay held as scrolling while the new mode is
        // announced; both are restored at the end.
        activity.uiHelper.resetScale();
        activity.controlsOverlay.cancel();
        activity.controlsOverlay.setScrolling(true);
        // Make the Glyph invisible.
        activity.views.notification.levelIcon.setVisibility(View.GONE);

        // Cycle
        switch (scaleMode) {
            case FIT_TO_SCREEN:
                scaleMode = applyCrop();
                break;
            case CROP:
                scaleMode = applyStretch();
                break;
            case STRETCH:
                scaleMode = applyActualSize();
                break;
            case _100P:
                scaleMode = applyFitToScreen();
                break;

            default:
                break;
        }

        // Publish the new scale mode to the UI
        switch (scaleMode) {
            case CROP:
                activity.views.notification.level.setText(activity.getString(R.string.crop));
                break;
            case FIT_TO_SCREEN:
                activity.views.notification.level.setText(activity.getString(R.string.fit_to_screen));
                break;
            case STRETCH:
                activity.views.notification.level.setText(activity.getString(R.string.stretch));
                break;
            case _100P:
                activity.views.notification.level.setText(activity.getString(R.string._100p));
                break;
            default:
                break;
        }
        // Persisted so the next ScaleController starts in this mode.
        activity.preferences.setAspectRatio(scaleMode);
        activity.controlsOverlay.start();
    }

    /**
     * Re-applies the current scale mode.
     */
    public void reapplyScale() {
        // Applies only the view scale type and the button icon; neither the preference nor the
        // gesture text changes.
        switch (scaleMode) {
            case FIT_TO_SCREEN:
                applyFitToScreen();
                break;
            case CROP:
                applyCrop();
                break;
            case STRETCH:
                applyStretch();
                break;
            case _100P:
                applyActualSize();
                break;
        }
    }

    public enum ScaleType {
        FIT_TO_SCREEN,
        CROP,
        STRETCH,
        _100P
    }
}
