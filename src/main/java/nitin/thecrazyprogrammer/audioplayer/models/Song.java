/*
 * Holds one track's metadata, created from a file path, from a stored database row, or from a
 * Parcel. The path constructor derives the File, extension, parent folder and file Uri. The Cursor
 * constructor chains into it and then fills the remaining fields from the row's columns. copyFrom
 * overwrites every field with those of another Song. The Parcelable methods pass all fields except
 * file and folder, writing and reading them in the same fixed order.
 */
package nitin.thecrazyprogrammer.audioplayer.models;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;

public class Song implements Parcelable{

    /**
     * Both ids stay -1 until they are set from a database row, a Parcel, or copyFrom.
     */
    public int mediaId = -1;
    public long albumId = -1;
    private String path;
    private Uri uri;
    private String extension;
    private File file;
    private File folder;

    public String title;
    public String artist;
    public String album;
    public String year;
    public Uri artUri;


    public String lyrics;
    public int duration;
    public int size;
    public long timestamp;

    public Song(String path) {
        this.path = path;
        file = new File(path);
        extension = MediaUtils.fileExtension(file);
        // For a missing file, folder and uri stay null, while path, file and extension are still
        // set.
        if(file.exists()) {
            folder = file.getParentFile();
            uri = Uri.fromFile(file);
        }
    }

    public Song(Cursor cursor) {
        // Reads the store's own column names, not MediaStore's; "path" is read first because the
        // chained constructor needs it.
        this(cursor.getString(cursor.getColumnIndex("path")));
        mediaId = cursor.getInt(cursor.getColumnIndex("id"));
        albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
        title = cursor.getString(cursor.getColumnIndex("name"));
        artist = cursor.getString(cursor.getColumnIndex("artist"));
        album = cursor.getString(cursor.getColumnIndex("album"));
        year = cursor.getString(cursor.getColumnIndex("year"));
        String uri = cursor.getString(cursor.getColumnIndex("art"));
        // Blank stored art becomes Uri.EMPTY, which Album.findArt treats as "no artwork".
        if(uri.equals("")) {
            artUri = Uri.EMPTY;
        } else {
            artUri = Uri.parse(uri);
        }
        lyrics = cursor.getString(cursor.getColumnIndex("lyrics"));
        // Duration is stored as text and parsed; non-numeric text throws NumberFormatException.
        duration = Integer.parseInt(cursor.getString(cursor.getColumnIndex("duration")));
        size = cursor.getInt(cursor.getColumnIndex("size"));
        timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
    }

    public void copyFrom(final Song song) {
        // File and folder objects are shared with the source Song, not copied.
        path = song.path;
        file = song.file;
        extension = song.extension;
        folder = song.folder;
        uri = song.uri;
        mediaId = song.mediaId;
        albumId = song.albumId;
        title = song.title;
        artist = song.artist;
        album = song.album;
        year = song.year;
        artUri = song.artUri;
        lyrics = song.lyrics;
        duration = song.duration;
        size = song.size;
        timestamp = song.timestamp;
    }

    protected Song(Parcel in) {
        // Must read fields in exactly the order writeToParcel writes them. file and folder are not
        // in the Parcel, so they are null after unparceling.
        mediaId = in.readInt();
        albumId = in.readLong();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        extension = in.readString();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        year = in.readString();
        artUri = in.readParcelable(Uri.class.getClassLoader());
        lyrics = in.readString();
        timestamp = in.readLong();
        duration = in.readInt();
        size = in.readInt();
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }

    public String getExtension() {
        return extension;
    }

    public File getFolder() {
        return folder;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field by field; reordering one side alone
        // corrupts every field read after it.
        dest.writeInt(mediaId);
        dest.writeLong(albumId);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeString(extension);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(year);
        dest.writeParcelable(artUri, flags);
        dest.writeString(lyrics);
        dest.writeLong(timestamp);
        dest.writeInt(duration);
        dest.writeInt(size);
    }
}
