package com.devbrackets.android.exomedia.a;

/**
 * Stand-in for ExoMedia's OnBufferUpdateListener, percent 0-100 (obfuscated name as the app calls it).
 */
public interface d {
    void a(int percent);
}
