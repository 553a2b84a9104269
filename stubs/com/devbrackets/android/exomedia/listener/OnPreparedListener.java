package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's OnPreparedListener.
 */
public interface OnPreparedListener {
    void onPrepared();
}
