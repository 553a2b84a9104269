package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's OnErrorListener; true when the error was handled.
 */
public interface OnErrorListener {
    boolean onError(Exception e);
}
