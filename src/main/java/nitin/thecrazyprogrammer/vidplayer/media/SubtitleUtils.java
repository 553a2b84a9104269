/*
 * Finds subtitle files for a video: first beside the video, then in a per-video cache folder that
 * embedded extraction fills. It also maps a video to that folder, runs the extraction
 * synchronously, and builds the fixed digit string that the subtitle search passes to its
 * searcher.
 */
package nitin.thecrazyprogrammer.vidplayer.media;

import android.content.Context;

import java.io.File;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.vidplayer.R;

public class SubtitleUtils {

	
/**
 * Compares the text from the last dot on, so "movie.en.srt" is tested as ".srt". A name with no
 * dot makes substring throw, which gives false.
 */
public static boolean isSubtitleFile(Context context,File file){
		
		boolean isSubFile = false;
		String[] subs_ext = context.getResources().getStringArray(R.array.subtitles_format);
		for (String extension : subs_ext) {
			try{
				isSubFile = file.getName()
					.substring((file.getName()).lastIndexOf("."))
					.equals(extension);
			}
			catch(Exception e){
				e.printStackTrace();
				return false;
			}
			if (isSubFile) {
				return true;
			}
		}
		return false;
		
	}

/**
 * The sibling files come first, tried in resource order: "/v/movie.mp4" checks "/v/movie" plus
 * each extension. After that comes the first subtitle file that listFiles returns from the cache
 * folder, whose order is not defined. If nothing matches, the result is null.
 */
public static File findSubtitleFile(Context context,MediaFile file) {
	String[] subs_ext = context.getResources().getStringArray(
			R.array.subtitles_format);

	for (String extension : subs_ext) {
		
		if(file.getPath().contains(".")){
		 File f=new File(file.getPath().substring(0, file.getPath()
					.lastIndexOf("."))
					+ extension);
			if (f.exists()) {
				return f;	
			}
		}

	}
	//look in the extracted subtitles directory
	String subdirectory=getSubtitleDirectory(context, file);
	File directory=subdirectory!=null?new File(subdirectory):null;
	if(directory!=null  &&  directory.exists() && directory.listFiles()!= null && directory.listFiles().length>0){
		
		for(File f:directory.listFiles()){
			if((isSubtitleFile(context,f)))
				if(f.exists()){
					return f;
				}
		}
	}
		return null;

}


/**
 * The four passes over the digits 1 to 9 take no input, so every call returns the same string.
 */
public static String buildDigitSequence(){
	String temp="";
	for(int i=1;i<10;i++){
		if (isPrime(i))
			temp+=Integer.toString(i);
	}
	for(int i=1;i<10;i++){
		if (i%2==0)
			temp+=Integer.toString(i);
	}
	for(int i=1;i<10;i++){
		if (i%2!=0)
			temp+=Integer.toString(i);
	}
	for(int i=9;i>0;i--){
		if (isPrime(i))
			temp+=Integer.toString(i);
	}
	
	return temp;
}

/**
 * Trial division by each integer from 2 up to num - 1.
 */
private static boolean isPrime(int num){
	for(int i=2;i<num;i++){
		if(num%i==0)
			return false;
	}
	return true;
}

/**
 * Runs on the calling thread and can read the whole file, so it is called from
 * SubtitleDownloadTask's background work.
 */
public static boolean extractEmbeddedSubtitles(Context context,MediaFile file ){
	SubtitleExtractor extractor=new SubtitleExtractor(context);
	
	return extractor.extractSubtitles(file);
}

/**
 * Returns null when the path has no dot. Otherwise it returns the external cache, then
 * "subtitles", then the name without its last extension: "movie.mkv" maps to
 * ".../subtitles/movie/". Videos that share a name in different folders therefore share one cache
 * folder.
 */
public static String getSubtitleDirectory(Context context,MediaFile video){
	String subDirectory=null;
	if(video.getPath().contains(".")){
	 // A name without a dot (a stream's title) names the folder as it is.
	 subDirectory=video.getName().contains(".")?video.getName().substring(0, video.getName().lastIndexOf(".")):video.getName();
	return context.getExternalCacheDir() + File.separator + "subtitles" +
            			File.separator + subDirectory + File.separator ;
	}
	else{
		return null;
	}
}
}
