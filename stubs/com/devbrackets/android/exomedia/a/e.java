package com.devbrackets.android.exomedia.a;

/**
 * Stand-in for ExoMedia's OnSeekCompletionListener (obfuscated name as the app calls it).
 */
public interface e {
    void a();
}
