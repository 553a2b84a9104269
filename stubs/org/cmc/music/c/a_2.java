// Stand-in for the MyID3 library's picture (ImageData, obfuscated org.cmc.music.c.a_2).
package org.cmc.music.c;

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
