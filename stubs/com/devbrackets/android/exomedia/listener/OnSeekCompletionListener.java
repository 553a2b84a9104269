package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's OnSeekCompletionListener.
 */
public interface OnSeekCompletionListener {
    void onSeekComplete();
}
