/*
 * Runs an online subtitle search with a SubtitleSearcher and sends what it reports to a
 * SubtitleLoadCallback. search() builds the query from the video name and languages, starts it and
 * shows a progress dialog. The listener methods dismiss that dialog and forward the results or the
 * error. search() must run before onSubtitleSelected, which reuses the same searcher to download a
 * result, and the path it stores is what onDownloadFinished reports.
 */
package nitin.thecrazyprogrammer.vidplayer.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.vidplayer.asyncsubtitles.SubtitleQuery;
import nitin.thecrazyprogrammer.vidplayer.asyncsubtitles.SubtitleResult;
import nitin.thecrazyprogrammer.vidplayer.asyncsubtitles.SubtitleSearcher;
import nitin.thecrazyprogrammer.vidplayer.media.SubtitleUtils;
import nitin.thecrazyprogrammer.vidplayer.storage.PlayerPreferences;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;
import nitin.thecrazyprogrammer.vidplayer.playback.SubtitleLoadCallback;
import nitin.thecrazyprogrammer.vidplayer.R;

public class SubtitleSearch implements SubtitleSearcher.SearchListener {
	private ProgressDialog progressDialog;
	private String subtitlePath;
	private SubtitleSearcher searchTask=null;
	/**
	 * Starts as the device language's three-letter ISO code, for example "eng". search() sets it
	 * to null when the preference asks for all languages.
	 */
	private String[] languages = {Locale.getDefault().getISO3Language()};
	private Context context;
	private MediaFile video;
	private SubtitleLoadCallback listener;
	private String videoName;
	private PlayerPreferences extractor;
	public SubtitleSearch(Context context,MediaFile video,String videoName,SubtitleLoadCallback listener){
		this.context=context;
		this.video=video;
		this.listener=listener;
		this.videoName=videoName;
		extractor=new PlayerPreferences(context);
	}
	
	public void search(){
		
		//show dialog and perform the search
		try{
			if(extractor.isSearchSubtitlesForAllLanguages())
				languages=null;
			//creating the task
			searchTask=new SubtitleSearcher(context,this,context.getString(R.string.email_id),SubtitleUtils.buildDigitSequence(),
					"SampleVideoPlayer");
			
			searchTask.setLanguages(languages );
			// Only the title and languages are given; the other query fields stay null.
			SubtitleQuery query=new SubtitleQuery(null,videoName,null,languages);
			searchTask.setQuery(query);
			searchTask.startSearch();
			
		}
		catch(MalformedURLException e){
			e.printStackTrace();;
		}
		
		progressDialog =new ProgressDialog(context,R.style.TransparentDialog);
		progressDialog.setMessage(context.getString(R.string.searching_subtitles)+"...");
		progressDialog.show();
	}
	
	//download the chosen subtitle to the given path
	public void onSubtitleSelected(String path, SubtitleResult result){
		
		this.subtitlePath=path;
		UiUtils.logError("Sub id to download "+result.getSubtitleId());
		searchTask.downloadSubtitle(result.getDownloadLink(), path);
	}

	/**
	 * The dialog is dismissed only while the activity is not finishing. The cast requires the
	 * searcher to deliver an ArrayList, or it throws ClassCastException.
	 */
	@Override
	public void onSearchComplete(List<SubtitleResult> results) {
		//send the results to gui
		if(!((Activity) context).isFinishing())
			progressDialog.dismiss();
		
		listener.onSubtitlesLoaded(true,context.getString(R.string.ok) ,(ArrayList<SubtitleResult>) results);
		
		
	}

	/**
	 * Passes a File for the stored path whether or not the download succeeded; the flag tells the
	 * listener whether to use it.
	 */
	@Override
	public void onDownloadFinished(boolean success) {
		//load subtitle
		
		listener.onFileLoaded(success, new File(subtitlePath));
	}

	/**
	 * The error code is not used; the listener always gets the same generic message.
	 */
	@Override
	public void onSearchError(int code) {
		//search error
		progressDialog.dismiss();
		listener.onSubtitlesLoaded(false, context.getString(R.string.there_was_a_problem), null);
		
	}

}
