/*
 * Builds the music library by merging stored song records with what MediaStore currently reports.
 * doInBackground first reads every saved record, then walks each music row. A row whose file still
 * exists either reuses its saved record, when the file's last-modified time is unchanged, or
 * becomes a fresh Song that is written back to the store. Each kept song is added to a Library,
 * and its folder is added once. onPostExecute then reports either the Library or an error to the
 * LoadListener on the UI thread.
 */
package nitin.thecrazyprogrammer.audioplayer.Task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AudioDbHelper;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.error.ErrorType;
import nitin.thecrazyprogrammer.audioplayer.interfaces.LoadListener;
import nitin.thecrazyprogrammer.audioplayer.models.Library;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.core.AppUtils;

public class AudioLoadTask extends AsyncTask<Void,Void,Void>{

    /**
     * Saved song records, read in doInBackground and updated there when a file is new or has
     * changed.
     */
    private AudioDbHelper store;
    private Context context;
    private ArrayList<Song> songs;
    private Library library;
    private LoadListener listener;
    private boolean loaded = false;
    /**
     * Reported only when loaded is false; the empty-query branch overwrites it with NO_MEDIA.
     */
    private ErrorType error = ErrorType.OTHER_ERROR;

    public AudioLoadTask(Context context,LoadListener listener) {
        super();
        songs = new ArrayList<>();
        library = new Library();
        this.context = context;
        store = new AudioDbHelper(context);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppUtils.logError("Loading audios");
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // Replaces the empty list made in the constructor; addSongFromPath searches this list by
        // path for every cursor row.
        songs = store.getAllAudios();
        Cursor cursor = queryAudio();
        // A null cursor and a cursor with zero rows are both treated as "no media", and the null
        // case must not be closed.
        if(cursor == null || cursor.getCount()<=0) {
            if(cursor != null)
                cursor.close();
            loaded = false;
            error = ErrorType.NO_MEDIA;
        } else {

            cursor.moveToFirst();
            do {
                addSongFromPath(cursor, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
            } while(cursor.moveToNext());
            cursor.close();
            loaded = true;
        }
        return null;
    }

    private void addSongFromPath(Cursor cursor,String path) {
        File file = new File(path);
        // Rows whose file is gone from disk are skipped entirely: they are neither added to the
        // library nor written to the store.
        if(!file.exists()) {
            return;
        }
        int modifiedId = -1;
        boolean update = false;
        // Reuse the stored entry if the file has not changed since it was saved
        for(Song song : songs) {
            if (song.getPath().equals(path)) {
                // Example: a saved timestamp of 1000 and a file lastModified of 1000 reuse the
                // saved Song with no store write; a lastModified of 2000 falls through to re-read
                // the row and update the store.
                if(song.timestamp == file.lastModified()) {
                    saveSong(song);
                    return;
                } else {
                    AppUtils.logError("File Tempered at path: "+song.getPath());
                    update = true;
                    modifiedId = song.mediaId;
                    break;
                }
            }
        }
        Song song = readSong(cursor);
        // The update flag tells the store whether to overwrite the existing record or insert a new
        // one. A returned -1 leaves the Song's id at its default.
        long mediaId = store.upsertAudio(song, update);
        if(mediaId != -1) {
            song.mediaId = (int)mediaId;
        }
        // On an update, the stored record's id wins over whatever upsertAudio returned, so a
        // changed file keeps its original id.
        if(update) {
            song.mediaId = modifiedId;
        }
        saveSong(song);
    }

    private void saveSong(Song song) {
        library.addSong(song);
        // Folders are de-duplicated here, because Library.addFolder appends without checking; File
        // equality compares paths.
        if(!library.getFolders().contains(song.getFolder())) {
            library.addFolder(song.getFolder());
        }
    }

    private Cursor queryAudio() {
        Cursor cursor = null;
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { Audio.Media.DATA, Media.TITLE, Audio.Media.ARTIST, Audio.Media.ALBUM, Audio.Media.YEAR, Audio.Media.DURATION, Audio.Media.SIZE, Audio.Media.ALBUM_ID };
        // Limits the query to rows MediaStore flags as music, and the sort puts the library in
        // title order.
        String selection = Audio.Media.IS_MUSIC + "!= 0";
        cursor = context
                .getContentResolver()
                .query(uri, projection, selection, null,
                        Audio.Media.TITLE + " ASC");
        return cursor;
    }

    private Song readSong(Cursor cursor) {
        Song song = new Song(cursor.getString(cursor.getColumnIndex(Media.DATA)));
        song.albumId = cursor.getLong(cursor.getColumnIndex(Audio.Media.ALBUM_ID));
        song.title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
        song.artist = cursor.getString(cursor.getColumnIndex(Audio.Media.ARTIST));
        song.album = cursor.getString(cursor.getColumnIndex(Audio.Media.ALBUM));
        song.year = cursor.getString(cursor.getColumnIndex(Audio.Media.YEAR));
        song.artUri = MediaUtils.albumArtUri(context, song.albumId);
        song.lyrics = null;
        String val = cursor.getString(cursor.getColumnIndex(Audio.Media.DURATION));
        // Duration and size are read as text and parsed; a null leaves the field at 0, and
        // non-numeric text would throw NumberFormatException.
        if(val!=null) {
            song.duration = Integer.parseInt(val);
        }
        val = cursor.getString(cursor.getColumnIndex(Audio.Media.SIZE));
        if(val!= null) {
            song.size = Integer.parseInt(val);
        }
        // Stores the file's current last-modified time so the next load can detect changes by
        // comparing against it.
        song.timestamp = new File(song.getPath()).lastModified();
        return song;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        AppUtils.logError("Audio loading complete");
        // On success, the listener is called once PlayerService.instance exists: the service is
        // started together with this task and may not be up yet. Errors are always reported.
        if(loaded) {
            if(PlayerService.instance != null) {
                listener.onLoaded(library);
            } else {
                // onPostExecute runs on the UI thread, so this Handler posts back to the main
                // looper and retries every 100 ms with the same argument.
                new Handler().postDelayed(() -> onPostExecute(aVoid), 100);
            }
        } else {
            listener.onError(error);
        }
    }
}
