/*
 * Polls the service's position every 500 ms on the thread that created it and passes it to the
 * listener. start begins the loop, each run schedules the next one, and stop ends it.
 */
package nitin.thecrazyprogrammer.audioplayer.Player.controller;

import android.os.Handler;

import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.Player.listener.PlaybackListener;

/**
 * While playing, hands the player's position to the listener every half second.
 */
public class PlaybackNotificationController implements Runnable {
    private final Handler handler = new Handler();
    private final PlayerService service;
    private PlaybackListener listener;

    public PlaybackNotificationController(PlaybackListener listener, PlayerService service) {
        this.listener = listener;
        this.service = service;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing pending runs first keeps repeated start calls from running two loops at once.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        listener.updateProgress(service.getPosition());
        handler.postDelayed(this, 500);
    }
}
