package org.cmc.music.metadata;

/**
 * Stand-in for MyID3's ImageData, a picture: image bytes, MIME type, description and ID3
 * picture type.
 */
public class ImageData {
    public final byte[] data;
    public final String mimeType;
    public final String description;
    public final int pictureType;

    public ImageData(byte[] data, String mimeType, String description, int pictureType) {
        this.data = data;
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
    }
}
