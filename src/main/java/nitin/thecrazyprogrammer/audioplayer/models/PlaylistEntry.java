/*
 * Holds one row of a playlist query: the playlist's id, name and update time, plus the Song built
 * from the same row.
 */
package nitin.thecrazyprogrammer.audioplayer.models;

import android.database.Cursor;

public class PlaylistEntry {

    /**
     * Package-private so that Playlist can read these fields directly when it assembles a
     * playlist.
     */
    int playlistId;
    String playlistName;
    long lastUpdated;
    Song song;

    public PlaylistEntry(Cursor cursor) {
        playlistId = cursor.getInt(cursor.getColumnIndex("playlist_id"));
        playlistName = cursor.getString(cursor.getColumnIndex("playlist_name"));
        lastUpdated = cursor.getLong(cursor.getColumnIndex("last_updated"));
        song = new Song(cursor);
    }

}
