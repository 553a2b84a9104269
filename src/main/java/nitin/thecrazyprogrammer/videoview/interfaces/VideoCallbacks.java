package nitin.thecrazyprogrammer.videoview.interfaces;

import android.graphics.Point;

import nitin.thecrazyprogrammer.videoview.media.PlaybackError;

/**
 * What a video view tells its owner about the video it plays.
 */
public interface VideoCallbacks {

    void onPrepared();

    void onCompletion();

    void onError(PlaybackError error);

    void onVideoSizeChanged(Point videoSize);

    void onBufferingStart();

    void onBufferingEnd();

    void onBufferingUpdate(int percent);

    /**
     * The position in milliseconds, reported while the video plays.
     */
    void onProgress(long position);
}
