package com.devbrackets.android.exomedia.a;

/**
 * Stand-in for ExoMedia's OnErrorListener (obfuscated name as the app calls it); true when the
 * error was handled.
 */
public interface b {
    boolean a(Exception e);
}
