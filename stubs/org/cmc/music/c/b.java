package org.cmc.music.c;

/**
 * Stand-in for MyID3's new tags (called b, as the tag editor names it): title a, artist b,
 * album c, year d and a picture.
 */
public class b {
    public final String name;
    public String title, artist, album, year;
    public a_2 picture;

    public b(String name) {
        this.name = name;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String artist) {
        this.artist = artist;
    }

    public void c(String album) {
        this.album = album;
    }

    public void d(String year) {
        this.year = year;
    }

    public void a(a_2 picture) {
        this.picture = picture;
    }
}
