package com.devbrackets.android.exomedia.core.c;

import com.devbrackets.android.exomedia.core.b.a_2;

/**
 * Stand-in for ExoMedia's ExoPlayerListener (obfuscated core.c.b): state changes (2 buffering,
 * 3 ready, 4 ended), seek completion, video size and errors of the player.
 */
public interface b {

    void a(boolean playWhenReady, int playbackState);

    void a();

    void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void a(a_2 mediaPlayer, Exception e);
}
