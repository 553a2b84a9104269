package com.matthewn4444.ebml.subtitles;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for EBMLReader's Subtitles: a subtitle track of a Matroska file, its cues
 * read by the reader (com.matthewn4444.ebml.EBMLReader); as it is, a SubRip track, written out as .srt.
 */
public class Subtitles {

    private final int track;
    private final String name;
    protected final List<long[]> times = new ArrayList<>();
    protected final List<String> texts = new ArrayList<>();

    public Subtitles(int track, String name) {
        this.track = track;
        this.name = name;
    }

    /** The track's number in the file */
    public int getTrackNumber() {
        return track;
    }

    public String getName() {
        return name;
    }

    /** A cue from start to end (ms) */
    public void addCue(long start, long end, String text) {
        times.add(new long[]{start, end});
        texts.add(text);
    }

    public boolean writeFile(String path) throws IOException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            for (int i = 0; i < texts.size(); i++) {
                out.write((i + 1) + "\n" + time(times.get(i)[0], ",", 3) + " --> " + time(times.get(i)[1], ",", 3) + "\n" + texts.get(i) + "\n\n");
            }
        }
        return true;
    }

    /** h:mm:ss and the given digits of a second, e.g. 00:01:02,500 */
    protected static String time(long ms, String separator, int digits) {
        return String.format("%02d:%02d:%02d%s%0" + digits + "d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, separator, ms % 1000 / (digits == 3 ? 1 : 10));
    }
}
