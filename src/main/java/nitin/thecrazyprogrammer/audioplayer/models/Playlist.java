/*
 * Represents a named playlist with its songs and the time it was last updated, built either
 * directly or from the rows of one playlist.
 */
package nitin.thecrazyprogrammer.audioplayer.models;

import java.util.ArrayList;

public class Playlist {

    public int id;
    public String name;
    public ArrayList<Song> songs = new ArrayList<>();
    public long lastUpdated;

    public Playlist(int id, String name, ArrayList<Song> songs) {
        this.id = id;
        this.name = name;
        // Copies the caller's list, so later edits to it do not change this playlist.
        this.songs = new ArrayList<>(songs);
    }

    // Builds a playlist from its rows; the newest row timestamp becomes the playlist's update time
    public Playlist(ArrayList<PlaylistEntry> playlist) {
        // Requires at least one entry, since get(0) throws on an empty list. The id and name come
        // from the first row, and every row is assumed to belong to the same playlist.
        this.id = playlist.get(0).playlistId;
        this.name = playlist.get(0).playlistName;
        long timestamp = 0;
        for(PlaylistEntry entry : playlist) {
            if(entry.lastUpdated > timestamp) {
                // Example: row timestamps of 5, 9 and 7 give a lastUpdated of 9; songs keep row
                // order.
                timestamp = entry.lastUpdated;
            }
            this.songs.add(entry.song);
        }
        this.lastUpdated = timestamp;
    }


}
