package com.devbrackets.android.exomedia;

/**
 * Stand-in for ExoMedia's ExoMedia class (obfuscated "a"), of which the app uses only the renderer
 * types (obfuscated "d").
 */
public class a_2 {

    public enum d {
        AUDIO,
        CLOSED_CAPTION
    }
}
