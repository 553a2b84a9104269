/*
 * Stores song metadata and playlists in the SQLite database "audio_player_db", schema version 2.
 * The audios table holds one row per song with an autoincrement id. The playlist table has one row
 * per playlist member, linking a playlist_name to an audio id, so a playlist is the set of rows
 * sharing a name. Each method opens and closes its own database connection, and getPlaylist joins
 * the two tables to rebuild the entries.
 */
package nitin.thecrazyprogrammer.audioplayer.Helper.Storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.models.Playlist;
import nitin.thecrazyprogrammer.audioplayer.models.PlaylistEntry;
import nitin.thecrazyprogrammer.audioplayer.models.Song;

public class AudioDbHelper extends SQLiteOpenHelper {

    public AudioDbHelper(Context context) {
        super(context, "audio_player_db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String AUDIO_ITEMS = "CREATE TABLE IF NOT EXISTS audios (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "album_id INTEGER,path TEXT,name TEXT,artist TEXT,album TEXT,year TEXT,art TEXT,lyrics TEXT,duration INTEGER,size TEXT,timestamp INTEGER)";

        // The playlist table has no primary key; duplicate rows are prevented only because
        // savePlaylist deletes a name's rows before writing them.
        String PLAYLIST_ITEMS = "CREATE TABLE IF NOT EXISTS playlist" +
                " (playlist_id INTEGER," +
                "playlist_name TEXT," +
                "last_updated INTEGER," +
                "audio_id INTEGER, " +
                "FOREIGN KEY (audio_id) REFERENCES audios(id))";

        sqLiteDatabase.execSQL(AUDIO_ITEMS);
        sqLiteDatabase.execSQL(PLAYLIST_ITEMS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // onCreate runs first and, thanks to IF NOT EXISTS, only adds missing tables; upgrades
        // from version 1 then add album_id and reset every row's timestamp to 0.
        onCreate(sqLiteDatabase);
        if (oldVersion == 1) {
            sqLiteDatabase.execSQL("ALTER TABLE audios ADD album_id INTEGER");
            sqLiteDatabase.execSQL("UPDATE audios SET timestamp=0");
        }
    }

    /**
     * With update true, rows matching the song's path are updated and -1 is returned; otherwise a
     * new row is inserted and its id, or -1 on failure, is returned. artUri must be non-null.
     */
    public long upsertAudio(Song song, boolean update) {
        ContentValues cv = new ContentValues();
        cv.put("path", song.getPath());
        cv.put("album_id", song.albumId);
        cv.put("name", song.title);
        cv.put("artist", song.artist);
        cv.put("album", song.album);
        cv.put("year", song.year);
        cv.put("art", song.artUri.toString());
        cv.put("lyrics", song.lyrics);
        cv.put("duration", song.duration);
        cv.put("size", song.size);
        cv.put("timestamp", song.timestamp);

        long id = -1;
        if (update) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.update("audios", cv, "path=?", new String[]{song.getPath()});
            db.close();
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            id = db.insert("audios", null, cv);
            db.close();
        }
        return id;
    }

    /**
     * Builds a Song from every row through Song(cursor); an empty table gives an empty list.
     */
    public ArrayList<Song> getAllAudios() {
        ArrayList<Song> songList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.rawQuery("SELECT * FROM audios;", null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Song song = new Song(cursor);
                    songList.add(song);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return songList;
    }

    /**
     * Returns null when no row has that id.
     */
    public Song getAudioById(int id) {
        Song song = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        cursor = db.rawQuery("SELECT * FROM audios WHERE id=?", new String[]{String.valueOf(id)});
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                song = new Song(cursor);
            }
            cursor.close();
        }
        db.close();
        return song;
    }

    /**
     * Sets the timestamp of the row with this id to 0; returns false only when rawQuery gives no
     * cursor.
     */
    public boolean resetTimestamp(int id) {
        boolean success = true;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        cursor = db.rawQuery("UPDATE audios SET timestamp=0 WHERE id=?;", new String[]{String.valueOf(id)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.close();
        } else
            success = false;
        db.close();
        return success;
    }

    /**
     * Removes every row of the named playlist, whatever its playlist_id.
     */
    private void deletePlaylist(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("playlist",
                "playlist_name=?",
                new String[]{name});
        db.close();
    }

    public Playlist getPlaylist(String name) {
        Playlist playlist = null;
        SQLiteDatabase db = this.getReadableDatabase();
        db.setForeignKeyConstraintsEnabled(true);
        // The inner join leaves out playlist rows whose audio_id has no matching song; with no
        // rows at all the method returns null rather than an empty playlist.
        String sql = "SELECT * FROM playlist INNER JOIN audios ON audio_id = id WHERE playlist_name =?";
        Cursor cursor;
        cursor = db.rawQuery(sql, new String[]{name});
        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<PlaylistEntry> entries = new ArrayList<>();
            cursor.moveToFirst();
            do {
                entries.add(new PlaylistEntry(cursor));
            } while (cursor.moveToNext());
            playlist = new Playlist(entries);
            cursor.close();
        } else if (cursor != null)
            cursor.close();
        db.close();
        return playlist;
    }

    /**
     * Replaces the named playlist: its old rows are deleted, then one row per song is inserted,
     * all sharing one last_updated time and using each song's mediaId as audio_id. Any failed
     * insert makes the result false while rows already written remain; an empty playlist just
     * deletes and returns true.
     */
    public boolean savePlaylist(Playlist playlist) {
        //Delete old playlist of same name
        deletePlaylist(playlist.name);
        //Inserting the playlist items
        boolean success = true;
        long timeSaved = System.currentTimeMillis();
        SQLiteDatabase db;
        for (Song song : playlist.songs) {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("playlist_id", playlist.id);
            cv.put("playlist_name", playlist.name);
            cv.put("audio_id", song.mediaId);
            cv.put("last_updated", timeSaved);
            long id = db.insert("playlist", null, cv);
            if (id == -1)
                success = false;
            db.close();
        }
        return success;
    }
}
