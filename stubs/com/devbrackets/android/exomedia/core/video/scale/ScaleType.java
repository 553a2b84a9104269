package com.devbrackets.android.exomedia.core.video.scale;

/**
 * Stand-in for ExoMedia's ScaleType: how the video fills its view.
 */
public enum ScaleType {
    CENTER,
    CENTER_CROP,
    FIT_CENTER,
    FIT_XY
}
