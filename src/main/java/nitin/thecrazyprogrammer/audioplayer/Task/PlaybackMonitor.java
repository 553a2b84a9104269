/*
 * Waits, on the constructing thread's looper, until the stored preferences say the now-playing
 * list is no longer being saved, then tells a PlaybackListener. start schedules a self-reposting
 * poll; stop cancels it and drops the handler.
 */
package nitin.thecrazyprogrammer.audioplayer.Task;

import android.content.Context;
import android.os.Handler;

import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AppPreferences;

public class PlaybackMonitor {

    /**
     * Bound to the looper of the thread that constructs the monitor, so polls and the listener
     * call run on that thread.
     */
    private Handler handler = new Handler();
    private PlaybackListener listener;
    private Runnable pollTask;
    private AppPreferences player;

    public PlaybackMonitor(Context context,PlaybackListener listener) {
        this.listener = listener;
        player = new AppPreferences(context);
    }

    // Polls every 100 ms until saving is no longer in progress, then notifies the listener
    public void start() {
        pollTask= new Runnable() {
            @Override
            public void run() {
                if(handler!= null) {
                    if (player.isNowPlayingListSaving()) {
                        handler.postDelayed(this, 100);
                    } else {
                        if (listener != null) {
                            listener.onPlaybackFinished();
                        }
                        // Clears any other pending copies of this runnable, so the listener is
                        // notified only once per start.
                        handler.removeCallbacks(this);
                    }
                }
            }
        };
        handler.post(pollTask);
    }

    public interface PlaybackListener {
        void onPlaybackFinished();
    }

    public void stop() {
        // Removing the pending poll first stops further checks. Nulling the handler makes a poll
        // that is already running skip its work.
        handler.removeCallbacks(pollTask);
        pollTask = null;
        handler = null;
    }
}
