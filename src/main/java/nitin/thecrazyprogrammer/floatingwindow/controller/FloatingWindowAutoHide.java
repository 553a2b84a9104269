/*
 * Times the hiding of the floating window's overlays on one Handler. One task hides the control
 * HUD and the play/pause button after the user-set dashboard dismiss time. Another hides the
 * seek-offset text after a fixed resource delay. Callers restart a timer on each interaction, so
 * an overlay disappears only after that much idle time.
 */
package nitin.thecrazyprogrammer.floatingwindow.controller;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import nitin.thecrazyprogrammer.floatingwindow.R;
import nitin.thecrazyprogrammer.floatingwindow.touch.HudViews;

public class FloatingWindowAutoHide {

    private Context context;
    private Handler handler;
    private Runnable hideControlsTask;
    private Runnable hideOffsetTask;
    private FloatingWindowPreferences preferences;
    private HudViews views;

    public FloatingWindowAutoHide(Context context, HudViews views) {

        // The no-argument Handler posts to the looper of the thread that constructs this object.
        handler = new Handler();
        this.context = context;
        preferences = new FloatingWindowPreferences(context);
        this.views = views;
        hideControlsTask = new Runnable() {
            @Override
            public void run() {

                views.hudLayout.setVisibility(View.INVISIBLE);
                views.playPauseButton.setVisibility(View.INVISIBLE);
            }
        };
        hideOffsetTask = new Runnable() {
            @Override
            public void run() {

                views.skipText.setVisibility(View.GONE);
            }
        };
    }

    public void scheduleHideControls() {

        handler.postDelayed(hideControlsTask, preferences.getDashboardDismissTime());
    }

    public void cancelHideControls() {

        handler.removeCallbacks(hideControlsTask);
    }

    private void scheduleHideOffset() {

        // Unlike the controls delay, this delay comes from a resource, not from user preferences.
        handler.postDelayed(hideOffsetTask, context.getResources()
                .getInteger(R.integer.floating_window_skip_dismiss_time));
    }

    private void cancelHideOffset() {

        handler.removeCallbacks(hideOffsetTask);
    }

    public void restartOffsetTimer() {

        // Cancelling first keeps at most one offset hide pending, so repeated calls push the
        // deadline back instead of stacking.
        cancelHideOffset();
        scheduleHideOffset();
    }

    public void restartControlsTimer() {

        cancelHideControls();
        scheduleHideControls();
    }
}
