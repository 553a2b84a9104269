/*
 * Keeps a SQLite database of videos and of which videos were opened, and maps its rows to
 * MediaFile objects. The videos table holds one row per file, found by path or by its
 * autoincrement id, and each history row points at a video id; getHistory joins the two. Every
 * public method opens its own connection through getWritableDatabase or getReadableDatabase and
 * closes it before returning, so no connection is held between calls. Writes pack fields into
 * ContentValues and reads go through cursorToVideo, which reverses the same column-to-field
 * pairing, so the two must change together.
 */
package nitin.thecrazyprogrammer.vidplayer.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.core.MediaFile;

public class VideoDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "video_player_db";
    /**
     * Raising this makes onUpgrade run on installs that have an older database.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String VIDEOS_TABLE = "videos";
    private static final String HISTORY_TABLE = "videos_history";

    private static final String PRIMARY_KEY = "id";
    private static final String COLUMN_VIDEO_PATH = "path";
    private static final String COLUMN_VIDEO_NAME = "name";
    private static final String COLUMN_SUBTITLES_PATH = "sub_file";
    private static final String COLUMN_VIDEO_SIZE = "size";
    private static final String COLUMN_VIDEO_RESOLUTION = "resolution";
    private static final String COLUMN_VIDEO_DURATION = "duration";
    private static final String COLUMN_VIDEO_LAST_DURATION = "last_played_location";
    private static final String COLUMN_VIDEO_TIMESTAMP = "timestamp";
    private static final String COLUMN_VIDEO_PLAYBACK_SPEED = "play_back_speed";
    private static final String COLUMN_VIDEO_SUBTITLE_SYNC = "subtitles_sync";
    private static final String COLUMN_VIDEO_LAST_MODIFIED = "file_last_modified";

    private static final String PRIMARY_KEY_HISTORY = "history_id";
    /**
     * Holds a videos.id value, linking each history row to one video.
     */
    private static final String FOREIGN_KEY_HISTORY = "video_id";


    /**
     * SQLiteOpenHelper creates or upgrades the database file on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public VideoDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS " + VIDEOS_TABLE);
        builder.append(" (");
        builder.append(PRIMARY_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append(COLUMN_VIDEO_PATH + " TEXT,");
        builder.append(COLUMN_VIDEO_NAME + " TEXT,");
        builder.append(COLUMN_SUBTITLES_PATH + " TEXT,");
        builder.append(COLUMN_VIDEO_SIZE + " TEXT,");
        builder.append(COLUMN_VIDEO_RESOLUTION + " TEXT,");
        builder.append(COLUMN_VIDEO_DURATION + " INTEGER,");
        builder.append(COLUMN_VIDEO_LAST_DURATION + " INTEGER,");
        builder.append(COLUMN_VIDEO_TIMESTAMP + " INTEGER,");
        builder.append(COLUMN_VIDEO_PLAYBACK_SPEED + " REAL,");
        builder.append(COLUMN_VIDEO_SUBTITLE_SYNC + " INTEGER,");
        // The last column has no trailing comma because the closing parenthesis follows.
        builder.append(COLUMN_VIDEO_LAST_MODIFIED + " INTEGER");
        builder.append(")");

        String video;
        video = builder.toString();

        builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS " + HISTORY_TABLE);
        builder.append(" (");
        builder.append(PRIMARY_KEY_HISTORY + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append(FOREIGN_KEY_HISTORY + " INTEGER,");
        // A table-level constraint after the column list; the leading space separates it from the
        // comma before it.
        builder.append(" FOREIGN KEY (" + FOREIGN_KEY_HISTORY + ")" + " REFERENCES " + VIDEOS_TABLE + "(" + PRIMARY_KEY + ")");
        builder.append(")");

        String history;
        history = builder.toString();

        // Both statements use IF NOT EXISTS, so onCreate can run again from onUpgrade without
        // failing on tables that were kept.
        db.execSQL(video);
        db.execSQL(history);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped only when upgrading from version 1, so going from 1 to 2 recreates
        // both tables empty; from any other version, onCreate's IF NOT EXISTS keeps the existing
        // tables and rows.
        dropTables(db, oldVersion, newVersion);
        onCreate(db);
        migrate(db, oldVersion, newVersion);
    }

    private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        //add upgrade logic
    }

    private void dropTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            // History is dropped before videos, the table it references.
            db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + VIDEOS_TABLE);
        }
    }

    /**
     * Clears give table
     *
     * @param table table name
     */
    public void clearTable(String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The table name is concatenated into the SQL, so callers pass one of this helper's table
        // names; all rows are removed but the table stays.
        String QUERY = "DELETE FROM " + table + ";";
        db.execSQL(QUERY);
        db.close();
    }

    private MediaFile cursorToVideo(Cursor cursor) {
        MediaFile video = new MediaFile(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_PATH)));
        // The primary key becomes the track number, which upsertVideo later checks against -1 to
        // choose update or insert.
        video.setTrackNumber(cursor.getInt(cursor.getColumnIndex(PRIMARY_KEY)));
        String cache = cursor.getString(cursor.getColumnIndex(COLUMN_SUBTITLES_PATH));

        // A stored subtitle path is kept only if the file still exists; a null or missing file
        // yields a null cache file.
        if (cache != null) {
            File file = new File(cache);
            if (file.exists()) {
                video.setCacheFile(file);
            } else {
                video.setCacheFile((File) null);
            }
        } else {
            video.setCacheFile((File) null);
        }
        video.setName(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_NAME)));
        video.setAlbum(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_SIZE)));
        video.setArtist(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_RESOLUTION)));
        // Columns pair with MediaFile fields as saveVideo and upsertVideo write them: duration to
        // width, last played location to height, subtitle sync to volume, timestamp to position
        // and file last modified to duration.
        video.setWidth(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_DURATION)));
        video.setHeight(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_LAST_DURATION)));
        video.setPlaybackSpeed(cursor.getDouble(cursor.getColumnIndex(COLUMN_VIDEO_PLAYBACK_SPEED)));
        video.setVolume(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_SUBTITLE_SYNC)));
        video.setPosition(cursor.getLong(cursor.getColumnIndex(COLUMN_VIDEO_TIMESTAMP)));
        video.setDuration(cursor.getLong(cursor.getColumnIndex(COLUMN_VIDEO_LAST_MODIFIED)));
        return video;
    }

    /**
     * Save given video object to database
     *
     * @param video     video object
     * @param rowExists true to update the existing row instead of inserting
     * @return last inserted id, -1 when the row was updated
     */
    public long saveVideo(MediaFile video, boolean rowExists) {
        // Stays -1 on the update path; on insert it takes the new row id, or -1 if
        // SQLiteDatabase.insert fails.
        long id = -1;
        ContentValues values = new ContentValues();
        values.put(COLUMN_VIDEO_PATH, video.getPath());
        values.put(COLUMN_VIDEO_NAME, video.getName());
        // A null cache file is stored as SQL NULL, which cursorToVideo turns back into a null
        // file.
        values.put(COLUMN_SUBTITLES_PATH, video.getCacheFile() != null ? video.getCacheFile().getPath() : null);
        values.put(COLUMN_VIDEO_SIZE, video.getAlbum());
        values.put(COLUMN_VIDEO_RESOLUTION, video.getArtist());
        values.put(COLUMN_VIDEO_DURATION, video.getWidth());
        values.put(COLUMN_VIDEO_LAST_DURATION, video.getHeight());
        values.put(COLUMN_VIDEO_PLAYBACK_SPEED, video.getPlaybackSpeed());
        values.put(COLUMN_VIDEO_SUBTITLE_SYNC, video.getVolume());
        values.put(COLUMN_VIDEO_TIMESTAMP, video.getPosition());
        values.put(COLUMN_VIDEO_LAST_MODIFIED, video.getDuration());
        if (!rowExists) {
            SQLiteDatabase db = this.getWritableDatabase();
            // Inserting Row
            id = db.insert(VIDEOS_TABLE, null, values);
            db.close(); // Closing database connection
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            // Matches on path rather than id, so every row with this path is overwritten; the row
            // count is not returned.
            db.update(VIDEOS_TABLE, values, COLUMN_VIDEO_PATH + "=?", new String[]{video.getPath()});
            db.close();
        }
        return id;
    }

    /**
     * Inserts a row to database if the row is not already present.
     * If it is already then it updates
     *
     * @param video video object
     */
    public void upsertVideo(MediaFile video) {

        //Prepare values to put in table
        ContentValues values = new ContentValues();
        values.put(COLUMN_VIDEO_PATH, video.getPath());
        values.put(COLUMN_VIDEO_NAME, video.getName());
        values.put(COLUMN_SUBTITLES_PATH, video.getCacheFile() != null ? video.getCacheFile().getPath() : null);
        values.put(COLUMN_VIDEO_SIZE, video.getAlbum());
        values.put(COLUMN_VIDEO_RESOLUTION, video.getArtist());
        values.put(COLUMN_VIDEO_DURATION, video.getWidth());
        values.put(COLUMN_VIDEO_LAST_DURATION, video.getHeight());
        values.put(COLUMN_VIDEO_PLAYBACK_SPEED, video.getPlaybackSpeed());
        values.put(COLUMN_VIDEO_SUBTITLE_SYNC, video.getVolume());
        values.put(COLUMN_VIDEO_TIMESTAMP, video.getPosition());
        values.put(COLUMN_VIDEO_LAST_MODIFIED, video.getDuration());

        // A track number of -1 marks a video never saved, while one read through cursorToVideo
        // carries its row id. For example, a new file with -1 is inserted as row 7 and its track
        // number set to 7, so the next call updates it.
        if (video.getTrackNumber() != -1) {
            //If exists update the row
            SQLiteDatabase db = this.getWritableDatabase();
            // The update matches on path, not on the track number checked above.
            db.update(VIDEOS_TABLE, values, COLUMN_VIDEO_PATH + "=?", new String[]{video.getPath()});
            db.close();
            AppUtils.logError("Video was already present. Updating... video (id = " + video.getTrackNumber() + ")");
        } else {
            //If not present insert the row
            SQLiteDatabase db = this.getWritableDatabase();
            // If the insert fails the id is -1 and the track number stays -1, so a later call
            // tries to insert again.
            long id = db.insert(VIDEOS_TABLE, null, values);

            //Store the id of  inserted row
            if (id != -1)
                video.setTrackNumber((int) id);
            db.close();

            //Log the result of the insert
            AppUtils.logError("Video was not present creating it's row (id = " + id + ")");
        }
    }


    /**
     * Gets all videos in database
     *
     * @return List of videos
     */
    public ArrayList<MediaFile> getAllVideos() {
        ArrayList<MediaFile> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY = "SELECT * FROM " + VIDEOS_TABLE + ";";
        Cursor cursor = db.rawQuery(QUERY, null);
        // The count check guards the do-while, which reads the current row before moving; an empty
        // table returns an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                list.add(cursorToVideo(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return list;
    }


    /**
     * Returns video object by file path or null if does not exists
     *
     * @param path path of the video
     * @return video object or null
     */
    public MediaFile getVideoByPath(String path) {
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY = "SELECT * FROM " + VIDEOS_TABLE + " WHERE " + COLUMN_VIDEO_PATH + " =?";
        Cursor cursor = db.rawQuery(QUERY, new String[]{path});
        MediaFile video = null;
        // If several rows share the path, only the first in cursor order is returned.
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            video = cursorToVideo(cursor);
            cursor.close();
            db.close();
            return video;
        }
        // Reached only when no row matched, so video is still null.
        if (cursor != null)
            cursor.close();
        db.close();
        return video;
    }


    /**
     * Returns video object by id or null if does not exists
     *
     * @param id id of the video
     * @return video object or null
     */
    public MediaFile getVideoById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY = "SELECT * FROM " + VIDEOS_TABLE + " WHERE " + PRIMARY_KEY + " =?";
        Cursor cursor = db.rawQuery(QUERY, new String[]{String.valueOf(id)});
        MediaFile video = null;
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            video = cursorToVideo(cursor);
            cursor.close();
            db.close();
            return video;
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return video;
    }


    /**
     * Returns list of videos played
     *
     * @param condition SQL appended to the query after the join
     * @return list of videos
     */
    public ArrayList<MediaFile> getHistory(String condition) {
        ArrayList<MediaFile> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // condition is appended right after the ON clause with no separator, so it must start with
        // a space, e.g. " ORDER BY history_id DESC"; an empty string returns every joined row. The
        // column names need no table prefix because history uses history_id and video_id while
        // videos uses id.
        String QUERY = "SELECT * FROM " + HISTORY_TABLE + " INNER JOIN " + VIDEOS_TABLE + " ON " + FOREIGN_KEY_HISTORY + " = " + PRIMARY_KEY + condition + ";";
        Cursor cursor = db.rawQuery(QUERY, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // SELECT * also returns history columns, but cursorToVideo reads by name, so the
                // video's id column fills the track number.
                list.add(cursorToVideo(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        db.close();
        return list;
    }

    /**
     * Deletes a history video
     *
     * @param id id of the video
     * @return true deleted successfully false otherwise
     */
    public Boolean deleteHistory(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches the video id column, not history_id, so every history row for that video is
        // removed; returns false when none existed.
        int rowEffected = db.delete(HISTORY_TABLE, FOREIGN_KEY_HISTORY + "=?", new String[]{String.valueOf(id)});

        db.close();
        return rowEffected > 0;
    }


    /**
     * Deletes the history entries of videos whose path starts with http
     *
     * @param limit not used by the executed query
     */
    public void trimHistory(int limit) {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteHistoryQuery = "DELETE FROM " + HISTORY_TABLE + " WHERE " + PRIMARY_KEY
                + " IN ( SELECT " + PRIMARY_KEY + " FROM " + HISTORY_TABLE + " WHERE " + COLUMN_VIDEO_PATH + " LIKE \"http%\" ORDER BY " + PRIMARY_KEY + " DESC LIMIT " + limit + ");";
        // Removes history rows whose video path starts with http, found through a subquery on the
        // videos table; the video rows themselves are kept.
        String deleteHistoryVideoQuery = "DELETE FROM " + HISTORY_TABLE + " WHERE " + FOREIGN_KEY_HISTORY
                + " IN (" + "SELECT " + PRIMARY_KEY + " FROM " + VIDEOS_TABLE + " WHERE " + COLUMN_VIDEO_PATH + " LIKE \"http%\"" + ");";
        db.execSQL(deleteHistoryVideoQuery);
        db.close();
    }


    /**
     * Adds an entry for opening the video
     *
     * @param videoId id of video
     * @return last inserted index
     */
    public long addHistory(int videoId) {

        //Check if row already exists
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY = "SELECT * FROM " + HISTORY_TABLE + " WHERE " + FOREIGN_KEY_HISTORY + "=?";
        Cursor cursor = db.rawQuery(QUERY, new String[]{String.valueOf(videoId)});

        // A video is added to history only once; later calls with the same id insert nothing and
        // return -1.
        boolean rowExists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        db.close();

        //If row already exists don't save it again
        long lastId = -1;
        if (!rowExists) {

            //Setup values
            ContentValues values = new ContentValues();
            values.put(FOREIGN_KEY_HISTORY, videoId);

            //Inserting Row
            db = this.getWritableDatabase();
            // Returns the new history_id, or -1 if the insert fails.
            lastId = db.insert(HISTORY_TABLE, null, values);
            db.close(); // Closing database connection
        }
        return lastId;
    }
}
