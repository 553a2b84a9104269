/*
 * Builds the folder list of videos from the MediaStore on a background thread and keeps the video
 * database in step. doInBackground loads the stored videos, then takes each MediaStore row whose
 * file exists. For each one it either reuses the stored entry or saves a new or updated one, and
 * groups the video under its parent folder. onPostExecute hands the folders to the ResultListener,
 * with the error flag set when the query returned no rows.
 */
package nitin.thecrazyprogrammer.videoplayer.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.core.MediaList;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.listeners.ResultListener;
import nitin.thecrazyprogrammer.vidplayer.media.SubtitleUtils;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;

public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private ResultListener callback;
	private boolean noVideos = false;
	private String errorMessage = null;
	private MediaList folders = new MediaList();
	private VideoDatabaseHelper videoDatabase;
	private ArrayList<MediaFile> loadedVideos = new ArrayList<>();

	public LoadVideosTask(Context context, ResultListener callback) {
		this.context = context;
		this.callback = callback;
		this.videoDatabase = new VideoDatabaseHelper(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UiUtils.logError("Loading videos...");
	}

	@Override
	protected Void doInBackground(Void... voids) {
		// Stored videos are loaded first so addVideo can compare each row against them.
		loadedVideos = videoDatabase.getAllVideos();

		Cursor cursor = queryVideos();

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				addVideo(cursor, cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
			} while (cursor.moveToNext());

			cursor.close();
		} else {
			if (cursor != null)
				cursor.close();
			noVideos = true;
			// A null cursor or zero rows marks the result as an error with the no-videos message,
			// and folders stays empty.
			errorMessage = context.getString(R.string.error_no_videos);
		}

		return null;
	}

	private Cursor queryVideos() {
		return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.VideoColumns.RESOLUTION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION}, null, null, null);
	}

	private void addVideo(Cursor cursor, String path) {
		File videoFile = new File(path);

		if (!videoFile.exists())
			return;

		MediaFile video = createVideo(cursor);
		// The file's last-modified time is kept in the duration field and serves as the change
		// stamp compared below.
		video.setDuration(videoFile.lastModified());

		int trackIndex = -1;

		// A stored entry with the same path and timestamp is reused as is
		for (MediaFile v : loadedVideos) {
			if (v.getPath().equals(path)) {
				// Same path and same stamp: the stored entry goes into its folder and nothing is
				// saved. Same path with a new stamp: its track number is kept and the row is saved
				// as an update.
				if(v.getDuration() == videoFile.lastModified()) {
					saveToFolder(v);
					return;
				}else {
					UiUtils.logError("Video was tempered at path " + v.getPath());
					trackIndex = v.getTrackNumber();

					video.setTrackNumber(trackIndex);
				}
			}
		}

		// The second argument is true only when a stored entry with this path was found; a
		// returned id other than -1 becomes the track number.
		long result = videoDatabase.saveVideo(video, trackIndex != -1);

		if(result != -1)
			video.setTrackNumber((int) result);

		saveToFolder(video);
	}

	private MediaFile createVideo(Cursor cursor) {
		MediaFile video = new MediaFile(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
		video.setCacheFile(SubtitleUtils.findSubtitleFile(context, video));
		// MediaStore columns map to fields as written: size into album, resolution into artist,
		// duration into width.
		video.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
		video.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION)));
		video.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));

		return video;
	}

	private void saveToFolder(MediaFile video) {
		// The folder is the path up to the last separator, so /sdcard/Movies/a.mp4 gives
		// /sdcard/Movies; each folder is added once.
		String folderPath = video.getPath().substring(0, video.getPath().lastIndexOf(File.separator));
		File folderFile = new File(folderPath);

		if (!folders.getFiles().contains(folderFile))
			folders.addFile(folderFile);

		folders.addMediaFile(video);
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		UiUtils.logError("Videos loaded!");

		try {
			callback.onResult(noVideos, errorMessage, folders);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPostExecute(aVoid);
	}
}
