/*
 * Pulls the subtitle tracks embedded in an EBML container into the video's subtitle cache folder,
 * one file per track. The reader must be used in order: header, tracks, cues, then the subtitle
 * blocks of each cue frame, and only then are the tracks written. A folder that already holds
 * files counts as done, so extraction runs at most once per cache folder.
 */
package nitin.thecrazyprogrammer.vidplayer.media;

import android.content.Context;

import com.matthewn4444.ebml.EBMLReader;
import com.matthewn4444.ebml.subtitles.SSASubtitles;
import com.matthewn4444.ebml.subtitles.Subtitles;

import java.io.File;
import java.io.IOException;

import nitin.thecrazyprogrammer.core.MediaFile;

public class SubtitleExtractor {
	private EBMLReader extractor=null;
	private Context context;
	
	public SubtitleExtractor(Context context){
		this.context=context;
	}
	/**
	 * Returns true on a cache hit or after every track is written. It returns false when the
	 * header is not readable, when there are no subtitle tracks, or when any step throws.
	 */
	public boolean  extractSubtitles( MediaFile file) {
		File extractedDir=new File(SubtitleUtils.getSubtitleDirectory(context, file));
		if(extractedDir.exists() && extractedDir.listFiles().length>0){
			return true;
		}
		try {
			
			extractor=new EBMLReader(file.getPath());
			if(!extractor.readHeader()){
				return false;
			}
			extractor.readTracks();
			if(extractor.getSubtitles().size()==0){
				return false;
			}
			
			// Cues must be read first, because getCuesCount sets the bound of the loop below.
			extractor.readCues();
			for (int i=0;i<extractor.getCuesCount();i++  ){
					extractor.readSubtitlesInCueFrame(i);
			}
			
			// write every subtitle track into the cache directory
			for (int i=0;i<extractor.getSubtitles().size();i++  ){
				Subtitles track=extractor.getSubtitles().get(i);
				String name=track.getName();
				// A track with an empty or null name at index 2 is saved as "Subtitles- 2" plus
				// its extension.
				if(name==null || name.equals(""))
					name="Subtitles- "+i;
				// SubStation Alpha tracks are written as .ass, and all others as .srt.
				String extension=(track instanceof SSASubtitles)?".ass":".srt";
				File out=getSubtitleFile(file,name+extension);
				// The fallback name is built from the index alone, so it cannot leave the folder.
				// If it also returns null, getPath throws and the method returns false.
				if(out==null)
					out=getSubtitleFile(file,"Subtitles- "+i+extension);
				track.writeFile(out.getPath());
			}
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		finally{
			try {
				// The reader is closed on every exit once it has been opened, including the early
				// false returns.
				if(extractor!=null)
					extractor.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns the file only if its canonical path stays inside the cache folder, creating it empty
	 * when it is missing. Otherwise it returns null, including when creation fails or throws.
	 */
	private File getSubtitleFile(MediaFile file,String subname){
		String directory=SubtitleUtils.getSubtitleDirectory(context,file);
		File f =new File(directory+subname);
		try{
			// For the folder ".../subtitles/movie/" and the name "../x.srt", the canonical path is
			// ".../subtitles/x.srt", which lacks the base prefix, so null is returned.
			String basePath=new File(directory).getCanonicalPath()+File.separator;
			if(!f.getCanonicalPath().startsWith(basePath))
				return null;
			if(!f.exists()){
				f.getParentFile().mkdirs();
					boolean created=f.createNewFile();
					if(!created)
						return null;
				}
			}
			catch(Exception e){
				e.printStackTrace();
				return null;
			}
		return f;
		
		
	}
	
}
