package com.devbrackets.android.exomedia.a;

/**
 * Stand-in for ExoMedia's OnCompletionListener (obfuscated name as the app calls it).
 */
public interface c {
    void b();
}
