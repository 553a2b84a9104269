package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's OnVideoSizeChangedListener.
 */
public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
}
