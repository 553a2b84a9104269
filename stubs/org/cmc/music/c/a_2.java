package org.cmc.music.c;

/**
 * Stand-in for MyID3's picture (called a_2, as the tag editor names it): image bytes, MIME type,
 * description and ID3 picture type.
 */
public class a_2 {
    public final byte[] data;
    public final String mimeType;
    public final String description;
    public final int pictureType;

    public a_2(byte[] data, String mimeType, String description, int pictureType) {
        this.data = data;
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
    }
}
