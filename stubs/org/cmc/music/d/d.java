// Stand-in for the MyID3 library's reader/writer (MyID3, obfuscated org.cmc.music.d.d), which no
// registry serves: reading and writing the tags is handed to jaudiotagger (net.jthink).
package org.cmc.music.d;

import java.io.File;
import java.io.IOException;
import org.cmc.music.c.b;
import org.cmc.music.c.c;
import org.cmc.music.common.ID3WriteException;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

public class d {
    /** Reads the tags of the file; a file that can't be read or parsed throws IOException. */
    public c a(File file) throws IOException {
        try {
            return new c(AudioFileIO.read(file));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Writes the new tags over those read into the set; an empty value removes its field. */
    public void a(File file, c set, b tags) throws ID3WriteException {
        try {
            set.file.setFile(file);
            Tag tag = set.file.getTagOrCreateAndSetDefault();
            set(tag, FieldKey.TITLE, tags.title);
            set(tag, FieldKey.ARTIST, tags.artist);
            set(tag, FieldKey.ALBUM, tags.album);
            set(tag, FieldKey.YEAR, tags.year);
            if (tags.picture != null) {
                Artwork artwork = ArtworkFactory.getNew();
                artwork.setBinaryData(tags.picture.data);
                artwork.setMimeType(tags.picture.mimeType);
                artwork.setDescription(tags.picture.description);
                artwork.setPictureType(tags.picture.pictureType);
                tag.setField(artwork);
            }
            set.file.commit();
        } catch (Exception e) {
            throw new ID3WriteException(e);
        }
    }

    private static void set(Tag tag, FieldKey key, String value) throws Exception {
        if (value == null || value.isEmpty()) {
            tag.deleteField(key);
        } else {
            tag.setField(key, value);
        }
    }
}
