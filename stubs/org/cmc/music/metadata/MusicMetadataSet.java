package org.cmc.music.metadata;

import org.jaudiotagger.audio.AudioFile;

/**
 * Stand-in for MyID3's MusicMetadataSet, the tag set of a file: the file as jaudiotagger read it.
 */
public class MusicMetadataSet {
    public final AudioFile file;

    public MusicMetadataSet(AudioFile file) {
        this.file = file;
    }
}
