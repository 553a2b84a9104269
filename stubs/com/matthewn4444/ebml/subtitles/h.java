package com.matthewn4444.ebml.subtitles;

import java.io.IOException;

/**
 * Stand-in for EBMLReader's Subtitles (obfuscated h): a subtitle track, written out as a file.
 */
public abstract class h {

    /** getName */
    public abstract String d();

    /** writeFile */
    public abstract boolean a(String path) throws IOException;
}
