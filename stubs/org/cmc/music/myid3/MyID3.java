package org.cmc.music.myid3;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.common.ID3WriteException;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.AbstractTag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.id3.valuepair.ImageFormats;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the MyID3 reader and writer. The reading and writing of the tags is handed to
 * jaudiotagger.
 */
public class MyID3 {

    public MusicMetadataSet read(File file) throws IOException {
        try {
            return new MusicMetadataSet(AudioFileIO.read(file));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes the new tags into the file read as set; an empty value removes that field.
     */
    public void update(File file, MusicMetadataSet set, MusicMetadata tags) throws IOException, ID3WriteException {
        try {
            Tag tag = set.file.getTagOrCreateAndSetDefault();
            put(tag, FieldKey.TITLE, tags.title);
            put(tag, FieldKey.ARTIST, tags.artist);
            put(tag, FieldKey.ALBUM, tags.album);
            put(tag, FieldKey.YEAR, tags.year);
            if (tags.picture != null) {
                Artwork art = ArtworkFactory.getNew();
                art.setBinaryData(tags.picture.data);
                art.setMimeType(tags.picture.mimeType.isEmpty()
                        ? ImageFormats.getMimeTypeForBinarySignature(tags.picture.data) : tags.picture.mimeType);
                art.setDescription(tags.picture.description);
                art.setPictureType(tags.picture.pictureType);
                tag.deleteArtworkField();
                tag.setField(art);
            }
            // The ID3v1 tag, where the file has one, gets the same values.
            if (set.file instanceof MP3File && ((MP3File) set.file).hasID3v1Tag())
                ((MP3File) set.file).setID3v1Tag((AbstractTag) tag);
            set.file.setFile(file);
            set.file.commit();
        } catch (Exception e) {
            throw new ID3WriteException(e);
        }
    }

    private static void put(Tag tag, FieldKey key, String value) throws Exception {
        if (value == null || value.isEmpty())
            tag.deleteField(key);
        else
            tag.setField(key, value);
    }
}
