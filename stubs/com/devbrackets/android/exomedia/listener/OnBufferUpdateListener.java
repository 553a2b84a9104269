package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's OnBufferUpdateListener, percent 0-100.
 */
public interface OnBufferUpdateListener {
    void onBufferingUpdate(int percent);
}
