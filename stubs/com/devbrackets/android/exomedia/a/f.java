package com.devbrackets.android.exomedia.a;

/**
 * Stand-in for ExoMedia's OnVideoSizeChangedListener (obfuscated name as the app calls it).
 */
public interface f {
    void a(int width, int height, float pixelWidthHeightRatio);
}
