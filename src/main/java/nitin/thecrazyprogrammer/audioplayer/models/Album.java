/*
 * Groups songs under an album name and artist, and picks the album artwork from the first song
 * that has some.
 */
package nitin.thecrazyprogrammer.audioplayer.models;

import android.net.Uri;

import java.util.ArrayList;

public class Album {

    public String name;
    public String artist;
    /**
     * Stays Uri.EMPTY when no song has usable artwork.
     */
    public Uri albumArt = Uri.EMPTY;
    public ArrayList<Song> songs = new ArrayList<>();

    public Album(String name, String artist, ArrayList<Song> songs) {
        this.name = name;
        this.artist = artist;
        // A shallow copy: later changes to the caller's list do not change the album, but the Song
        // objects themselves are shared.
        this.songs = new ArrayList<>(songs);
        findArt();
    }

    // Uses the first song that has artwork as the album's artwork
    private void findArt() {
        for (Song song : songs) {
            if (song.artUri != null && song.artUri != Uri.EMPTY) {
                albumArt = song.artUri;
                break;
            }
        }
    }
}
