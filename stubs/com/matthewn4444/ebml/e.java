package com.matthewn4444.ebml;

import com.matthewn4444.ebml.subtitles.h;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the EBMLReader (obfuscated e) that subtitles are extracted from Matroska files
 * with. Only its shape so far: reading Matroska belongs to the subtitles work, and until then
 * opening a file fails with an IOException, which the caller reports as nothing extracted.
 */
public class e {

    public e(String path) throws IOException {
        throw new IOException("Matroska reading is not available yet: " + path);
    }

    /** readHeader */
    public boolean b() throws IOException {
        return false;
    }

    /** readTracks */
    public void c() throws IOException {
    }

    /** getSubtitles */
    public ArrayList<h> g() {
        return new ArrayList<>();
    }

    /** readCues */
    public void e() throws IOException {
    }

    /** getCuesCount */
    public int d() {
        return 0;
    }

    /** readSubtitlesInCueFrame */
    public boolean a(int cueIndex) throws IOException {
        return false;
    }

    /** close */
    public void a() throws IOException {
    }
}
