package com.matthewn4444.ebml.subtitles;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for EBMLReader's SSASubtitles: a SubStation Alpha track, written out as
 * its script header (the track's codec data) and a Dialogue line a cue. In the file each cue is
 * "ReadOrder,Layer,Style,Name,MarginL,MarginR,MarginV,Effect,Text"; the line takes its times after
 * the layer.
 */
public class SSASubtitles extends Subtitles {

    private final String header;

    public SSASubtitles(int track, String name, String header) {
        super(track, name);
        this.header = header;
    }

    @Override
    public boolean writeFile(String path) throws IOException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            out.write(header.trim() + "\n");
            for (int i = 0; i < texts.size(); i++) {
                String[] fields = texts.get(i).split(",", 3);
                out.write("Dialogue: " + fields[1] + "," + time(times.get(i)[0], ".", 2).substring(1) + "," + time(times.get(i)[1], ".", 2).substring(1) + "," + fields[2] + "\n");
            }
        }
        return true;
    }
}
