package nitin.thecrazyprogrammer.videoview.handlers;

import android.os.Handler;

import nitin.thecrazyprogrammer.videoview.Views.BaseVideoView;
import nitin.thecrazyprogrammer.videoview.interfaces.VideoCallbacks;

/**
 * Reports the position to the callbacks while the video plays: once after each playback action,
 * then every 500 ms until the video stops playing or is paused.
 */
public class PlaybackEventHandler implements Runnable {

    private final Handler handler = new Handler();
    private final VideoCallbacks callbacks;
    private final BaseVideoView videoView;

    public PlaybackEventHandler(VideoCallbacks callbacks, BaseVideoView videoView) {
        this.callbacks = callbacks;
        this.videoView = videoView;
    }

    public void onPlaybackAction() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public void onPause() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        callbacks.onProgress(videoView.getCurrentPosition());
        if (videoView.isPlaying())
            handler.postDelayed(this, 500);
    }
}
