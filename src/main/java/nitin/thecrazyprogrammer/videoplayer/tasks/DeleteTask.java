/*
 * Deletes a list of files on a background thread behind a modal progress dialog that shows each
 * file name in turn. The constructor copies the list, and onPreExecute shows the dialog.
 * doInBackground deletes the files, collects the ones that went and passes them to
 * MediaUtils.scanMedia. onPostExecute dismisses the dialog and tells the FlagListener whether any
 * deletion failed.
 */
package nitin.thecrazyprogrammer.videoplayer.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.fileactions.MediaUtils;
import nitin.thecrazyprogrammer.videoplayer.listeners.FlagListener;

public class DeleteTask extends AsyncTask<Void, Void, Void> {
	Context context;
	FlagListener callback;
	ProgressDialog progressDialog;
	MediaUtils fileUtils = new MediaUtils();
	ArrayList<File> files = new ArrayList<>();
	int currentIndex;
	/**
	 * Set once any entry fails and never reset, so one failure among many still reports true.
	 */
	boolean hadFailure = false;
	private String customTitle;

	public DeleteTask(Context context, ArrayList<File> files, FlagListener callback) {
		this.context = context;
		this.callback = callback;

		this.files.clear();
		this.files = new ArrayList<>(files);
		this.currentIndex = 0;
	}

	public void setTitle(String title) {
		this.customTitle = title;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		if (customTitle != null)
			progressDialog.setTitle(customTitle);
		else
			progressDialog.setTitle(context.getString(R.string.deleting) + " " + context.getString(R.string.videos).toLowerCase());
		progressDialog.setMessage(context.getString(R.string.please_wait));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		try {
			progressDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(Void... voids) {
		ArrayList<File> deletedFiles = new ArrayList<>();

		boolean success;

		// Walks the list backwards; directories count as deleted without being touched
		for (int i = files.size() - 1; i > -1; i--) {
			// currentIndex is set before publishProgress so the dialog message names the file
			// being handled.
			currentIndex = i;
			success = false;
			publishProgress();

			try {
				// Directories are not deleted but count as successes; a false delete or an
				// exception leaves success false. Example: three files with one failed delete give
				// hadFailure true and two files for the media scan.
				if (files.get(i).isFile())
					success = files.get(i).delete();
				else
					success = true;

				if (success)
					deletedFiles.add(files.get(i));

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!success)
				hadFailure = true;
		}

		MediaUtils.scanMedia(context, deletedFiles);
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		try {
			progressDialog.setMessage(files.get(currentIndex).getName());
		}catch(Exception e){e.printStackTrace();}

		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Void nothing) {
		try {
			progressDialog.dismiss();

			callback.onFlagChanged(hadFailure);
		}catch (Exception e){e.printStackTrace();}

		super.onPostExecute(nothing);
	}
}
