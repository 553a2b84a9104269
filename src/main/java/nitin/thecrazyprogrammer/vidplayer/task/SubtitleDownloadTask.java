/*
 * Runs embedded subtitle extraction off the main thread while a small spinner replaces the
 * player's subtitle menu item. When it finishes it restores the item and calls callback.onDone.
 * The extraction result is discarded, so onDone fires both on success and on failure.
 */
package nitin.thecrazyprogrammer.vidplayer.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;
import nitin.thecrazyprogrammer.vidplayer.media.SubtitleUtils;
import nitin.thecrazyprogrammer.vidplayer.playback.DoneCallback;

public class SubtitleDownloadTask extends AsyncTask<Void, Void, Void> {
	
	
	private Context context;
	private MediaFile request;
	private DoneCallback callback;
	
	public SubtitleDownloadTask(Context context,MediaFile video,DoneCallback callback){
		this.context=context;
		this.request=video;
		this.callback=callback;
	}
	
	
	protected void onPreExecute(){
		super.onPreExecute();
		// The context must be a PlayerActivity whose subtitleMenuItem is set, or the cast and call
		// below fail.
		ProgressBar b=new ProgressBar(context,null,android.R.attr.progressBarStyleSmall);
		((PlayerActivity) context).subtitleMenuItem.setActionView(b);
	}
	protected Void doInBackground(Void... v) {
		SubtitleUtils.extractEmbeddedSubtitles(context,request);
		return null;
	
	}
	
	protected void onPostExecute(Void v){
		this.onDownloadFinished(v);
	}
	
	/**
	 * Runs on the main thread through onPostExecute, so it may touch the menu item.
	 */
	protected void onDownloadFinished(Void v){
		super.onPostExecute(v);
		((PlayerActivity) context).subtitleMenuItem.setActionView(null);
		callback.onDone();
	}

}
