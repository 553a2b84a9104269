package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the device's MediaStore (authority "media"), which the host has not: the start
 * command and the tests register it for a folder. Each query indexes the folder's video and audio
 * files anew into a table of the MediaStore columns (path, names, size, dates and MIME type from
 * the file; title, artist, album and year from an audio file's tags, through jaudiotagger;
 * duration as the phone's MediaMetadataRetriever reads it; resolution 0) and answers
 * content://media/external/{video,audio}/media[/id] with the query's own projection, selection
 * and order.
 */
public class MediaStoreProvider extends ContentProvider {
    public static File folder;

    private static final HashMap<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] types = {"mp4", "video/mp4", "mkv", "video/x-matroska", "webm", "video/webm", "3gp", "video/3gpp",
                "avi", "video/avi", "mov", "video/quicktime", "mp3", "audio/mpeg", "m4a", "audio/mp4",
                "ogg", "audio/ogg", "wav", "audio/x-wav", "flac", "audio/flac"};
        for (int i = 0; i < types.length; i += 2)
            MIME_TYPES.put(types[i], types[i + 1]);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !segments.get(2).equals("media"))
            return null;
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER,"
                + " resolution TEXT, artist TEXT, album TEXT, album_id INTEGER, year INTEGER, is_music INTEGER)");
        if (folder != null)
            index(db, folder, segments.get(1) + "/");
        if (segments.size() > 3) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{segments.get(3)});
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    // Adds the files below dir whose MIME type starts with type ("video/" or "audio/").
    private void index(SQLiteDatabase db, File dir, String type) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            String mimeType = MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            if (file.isDirectory())
                index(db, file, type);
            else if (mimeType != null && mimeType.startsWith(type)) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getPath());
                values.put("_display_name", name);
                values.put("title", name.substring(0, name.lastIndexOf('.')));
                values.put("mime_type", mimeType);
                values.put("_size", file.length());
                values.put("date_added", file.lastModified() / 1000);
                values.put("date_modified", file.lastModified() / 1000);
                values.put("duration", duration(file));
                values.put("resolution", "0x0");
                values.put("artist", "<unknown>");
                values.put("album", dir.getName());
                values.put("album_id", dir.getPath().hashCode() & 0x7fffffff);
                values.put("is_music", type.equals("audio/") ? 1 : 0);
                if (type.equals("audio/"))
                    readTags(file, values);
                db.insert("files", null, values);
            }
        }
    }

    // The title, artist, album and year that the file's tags hold, as the device's scanner reads them.
    private static void readTags(File file, ContentValues values) {
        try {
            Tag tag = AudioFileIO.read(file).getTag();
            String[] columns = {"title", "artist", "album", "year"};
            FieldKey[] keys = {FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM, FieldKey.YEAR};
            for (int i = 0; tag != null && i < keys.length; i++)
                if (!tag.getFirst(keys[i]).isEmpty())
                    values.put(columns[i], tag.getFirst(keys[i]));
        } catch (Exception unreadable) {
            // no tags: the names from the file stand
        }
    }

    private static long duration(File file) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException | IOException unreadable) {
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
