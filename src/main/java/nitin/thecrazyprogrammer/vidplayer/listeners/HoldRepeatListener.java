/*
 * The Handler binds to the looper of the thread that constructs the listener, so onRepeat runs
 * there.
 */
package nitin.thecrazyprogrammer.vidplayer.listeners;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import nitin.thecrazyprogrammer.vidplayer.R;

/**
 * Calls onRepeat once on press and then every holdDelayMs until ACTION_UP or ACTION_CANCEL.
 * onRepeat always receives a null view.
 */
public abstract class HoldRepeatListener implements View.OnTouchListener {

    private int holdDelayMs;

    protected HoldRepeatListener(Context context) {
        // The repeat interval comes from a resource shared with subtitle sync.
        holdDelayMs = context.getResources().getInteger(R.integer.subtitles_sync_hold_wait);
        handler = new Handler();

        repeatRunnable = new Runnable() {
            @Override
            public void run() {
                onRepeat(null);
                handler.postDelayed(this, holdDelayMs);
            }
        };
    }

    private Handler handler;
    private Runnable repeatRunnable;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // Removing the pending callback first keeps a repeated ACTION_DOWN from starting a
            // second repeat chain.
            handler.removeCallbacks(repeatRunnable);
            handler.post(repeatRunnable);
        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(repeatRunnable);
        }
        // Consuming every event means the view never sees an ordinary click.
        return true;
    }

    public abstract void onRepeat(View v);
}
