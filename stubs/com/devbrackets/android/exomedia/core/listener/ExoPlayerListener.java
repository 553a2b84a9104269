package com.devbrackets.android.exomedia.core.listener;

import com.devbrackets.android.exomedia.core.exoplayer.ExoMediaPlayer;

/**
 * Stand-in for ExoMedia's ExoPlayerListener: state changes (2 buffering, 3 ready, 4 ended), seek
 * completion, video size and errors of the player.
 */
public interface ExoPlayerListener {

    void onStateChanged(boolean playWhenReady, int playbackState);

    void onSeekComplete();

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onError(ExoMediaPlayer exoMediaPlayer, Exception e);
}
