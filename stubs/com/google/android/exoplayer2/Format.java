package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's Format: of a track's format, the app reads the language.
 */
public class Format {

    public final String language;

    public Format(String language) {
        this.language = language;
    }
}
