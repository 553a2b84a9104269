package com.devbrackets.android.exomedia.a;

/**
 * Stand-in for ExoMedia's OnPreparedListener (obfuscated name as the app calls it).
 */
public interface a_2 {
    void c();
}
