package nitin.thecrazyprogrammer.vidplayer.controls;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;
import nitin.thecrazyprogrammer.vidplayer.util.TimeUtils;

/**
 * Shows and hides the player's toolbar and dashboard, the gesture info while a gesture runs and
 * the unlock button while locked, each hidden again by its timer. Keeps the current time with the
 * seek bar, and seeks when the user drags it.
 */
public class ControlsOverlay implements SeekBar.OnSeekBarChangeListener {

    private PlayerActivity activity;
    private Handler handler = new Handler();
    private Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            setVisible(false);
        }
    };
    private Runnable hideGestureInfo = new Runnable() {
        @Override
        public void run() {
            setScrolling(false);
        }
    };
    private Runnable hideUnlockButton = new Runnable() {
        @Override
        public void run() {
            activity.views.unlockButton.setVisibility(View.GONE);
        }
    };

    public ControlsOverlay(PlayerActivity activity) {
        this.activity = activity;
        activity.views.dashboard.seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Shows the toolbar and dashboard for the dashboard dismiss time, or hides them.
     */
    public void setVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        activity.views.toolbarFrame.setVisibility(visibility);
        activity.views.dashboard.root.setVisibility(visibility);
        handler.removeCallbacks(hideControls);
        if (visible)
            handler.postDelayed(hideControls, activity.preferences.getDashboardDismissTime());
    }

    /**
     * The gesture info shows while a gesture runs, emptied for the gesture to fill.
     */
    public void setScrolling(boolean scrolling) {
        activity.views.notification.container.setVisibility(scrolling ? View.VISIBLE : View.GONE);
        if (scrolling) {
            activity.views.notification.level.setText("");
            activity.views.notification.levelIcon.setImageDrawable(null);
            activity.views.notification.levelIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tap shows the unlock button while locked, else shows or hides the controls.
     */
    public void onSingleTap() {
        if (activity.locked) {
            activity.views.unlockButton.setVisibility(View.VISIBLE);
            startLockTimer();
        } else {
            setVisible(activity.views.dashboard.root.getVisibility() != View.VISIBLE);
        }
    }

    /**
     * Holds the controls and the gesture info while a gesture runs.
     */
    public void cancel() {
        handler.removeCallbacks(hideControls);
        handler.removeCallbacks(hideGestureInfo);
    }

    /**
     * Once a gesture ends: the gesture info goes after the notification dismiss time, shown
     * controls after the dashboard dismiss time.
     */
    public void start() {
        cancel();
        handler.postDelayed(hideGestureInfo, activity.preferences.getNotificationDismissTime());
        if (activity.views.dashboard.root.getVisibility() == View.VISIBLE)
            handler.postDelayed(hideControls, activity.preferences.getDashboardDismissTime());
    }

    public void startLockTimer() {
        handler.removeCallbacks(hideUnlockButton);
        handler.postDelayed(hideUnlockButton, activity.preferences.getDashboardDismissTime());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.views.dashboard.currentTimeView.setText(TimeUtils.formatDuration(progress / 1000));
        if (fromUser)
            activity.videoPlayer.seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancel();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        start();
    }
}
