package org.cmc.music.metadata;

/**
 * Stand-in for MyID3's MusicMetadata, the new tags: song title, artist, album, year and a
 * picture.
 */
public class MusicMetadata {
    public final String name;
    public String title, artist, album, year;
    public ImageData picture;

    public MusicMetadata(String name) {
        this.name = name;
    }

    public void setSongTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void addPicture(ImageData picture) {
        this.picture = picture;
    }
}
