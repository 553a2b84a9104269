package org.cmc.music.c;

import org.jaudiotagger.audio.AudioFile;

/**
 * Stand-in for MyID3's tag set of a file (called c, as the tag editor names it): the file as
 * jaudiotagger read it.
 */
public class c {
    public final AudioFile file;

    public c(AudioFile file) {
        this.file = file;
    }
}
