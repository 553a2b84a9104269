/*
 * Counts files and folders in a given list and sums their lengths on a background thread. It
 * publishes after each entry so the count and size views update as it goes. The list is used as
 * passed, not copied, and countView may be null, in which case it is skipped.
 */
package nitin.thecrazyprogrammer.videoplayer.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.fileactions.MediaUtils;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;

public class FolderSizeTask extends AsyncTask<Void, Void, Void> {
	Context context;
	TextView countView = null, sizeView = null;
	ArrayList<File> files = new ArrayList<>();
	double totalSize = 0;
	long folderCount = 0, videoCount = 0;
	MediaUtils fileUtils = new MediaUtils();
	private VideoDatabaseHelper databaseHelper;

	public FolderSizeTask(Context context, TextView countView, TextView sizeView, ArrayList<File> files) {
		this.countView = countView;
		this.sizeView = sizeView;
		this.files = files;
		this.context = context;

		this.databaseHelper = new VideoDatabaseHelper(context);
	}

	@Override
	protected Void doInBackground(Void... voids) {
		try {
			for (File f : files) {
				if (f.isFile())
					videoCount++;
				else if (f.isDirectory())
					folderCount++;

				// For a directory File.length() returns an unspecified value, and that value is
				// added too.
				totalSize += f.length();
				publishProgress();
			}
		} catch (Exception e) {
			// On any exception the totals are reset, but nothing is published again, so the views
			// keep the last values shown.
			totalSize = 0;
			folderCount = 0;
			videoCount = 0;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		try {
			if (countView != null)
				countView.setText(folderCount + " " + context.getString(R.string.folders).toLowerCase() + " , " + videoCount + " " + context.getString(R.string.videos).toLowerCase());

			sizeView.setText(fileUtils.formatSize(totalSize));
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onProgressUpdate(values);
	}

}
