// Stand-in for the MyID3 library's tag set of a file (MusicMetadataSet, obfuscated org.cmc.music.c.c):
// holds the file as read by jaudiotagger.
package org.cmc.music.c;

import org.jaudiotagger.audio.AudioFile;

public class c {
    public final AudioFile file;

    public c(AudioFile file) {
        this.file = file;
    }
}
