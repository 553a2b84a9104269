package nitin.thecrazyprogrammer.vidplayer.media;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import java.net.MalformedURLException;
import java.net.URL;

import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.vidplayer.Activity.Player;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;
import nitin.thecrazyprogrammer.vidplayer.quality.VideoQuality;
import nitin.thecrazyprogrammer.vidplayer.R;

	public class StreamLauncher {

		private Context context;
		private PlayerListener callback;
		public StreamLauncher(Context c,PlayerListener callback){
			this.context=c;
			this.callback=callback;
		}
		
		//Play a youtube stream or any other stream url
		public void playUrl(String url){
			URL url_value;
			try {
				url_value = new URL(url);
				final String streamUrl=url;
				// Any host containing "youtu" takes this branch, including youtube.com and
				// youtu.be.
				if(url_value.getHost().contains("youtu")){
					UiUtils.logError("Before starting youtube thread");
					YouTubeExtractor ytVideo = new YouTubeExtractor(context) {
						// The method is called when the extractor has
						// finished.
						@Override
						public void onExtractionComplete(SparseArray<YtFile> videos, VideoMeta meta) {
							UiUtils.logError("Youtube extraction complete");
							// A null map (nothing found, or no answer) throws below and goes to onError.
								try {
									String url=null;
									// The map is keyed by itag, and the first VideoQuality found
									// wins, from best to worst.
									for (VideoQuality quality: VideoQuality.values()) {
										YtFile video = videos.get(quality.getItag()); //we try to get a video of this quality, quality is an itag 
										if (video != null) { //yes, we found video of this quality 
											AppUtils.logError("Found quaity "+quality.name()+" tag "+quality.getItag());
											url = video.getUrl(); //So, video is found. We get download Url 
											break; //We break the loop
										}
									}
									
									// A missing match is thrown as an exception so that the catch
									// below reports it through onError.
									if (url != null) {
										
											playVideo(null, url,meta.getTitle());
									}
									else throw new NullPointerException();
								} catch (Exception e) {
									e.printStackTrace();
									callback.onError(context.getString(R.string.there_was_a_problem));
								}
						}

					};

					ytVideo.extract(streamUrl, false,false);
				}

				//any other stream
				else{
					// Other hosts are handed to the player as the intent data.
					playVideo(Uri.parse(streamUrl), null,null);				}

			}
			catch (MalformedURLException e) {
				e.printStackTrace();
				callback.onError(context.getString(R.string.msg_stream_error));
			}

		}
		/**
		 * Exactly one of videoUri and fileName is non-null in the calls above. fileName is sent as
		 * the "url" extra.
		 */
		private void playVideo(Uri videoUri, String fileName,String title){
			UiUtils.logError("Entered play video");
			Intent intent = new Intent(context, Player.class);
			// Action.
			intent.setAction(Intent.ACTION_VIEW);
			// MIME Type (setData alone would clear it).
			intent.setType("video/*");
			if (videoUri != null) {
				// Set the URI.
				intent.setDataAndType(videoUri, "video/*");
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
			}
			if (fileName != null)
				intent.putExtra("url", fileName);
			if(title!=null)
				intent.putExtra("title", title);
			intent.putExtra("fromNetworkFragment", true);
			// The first argument is true when the stream is sent in the "url" extra rather than as
			// the intent data.
			callback.onPlay(videoUri==null, intent);
		}
		
		public static interface PlayerListener{
			public void onPlay(boolean isUrl,Intent i);
			public void onError(String error);
		}
		
	}
