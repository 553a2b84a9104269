package nitin.thecrazyprogrammer.vidplayer.media;

import android.content.Context;

import com.matthewn4444.ebml.e;
import com.matthewn4444.ebml.subtitles.g;
import com.matthewn4444.ebml.subtitles.h;

import java.io.File;
import java.io.IOException;

import nitin.thecrazyprogrammer.core.MediaFile;

public class SubtitleExtractor {
	private e extractor=null;
	private Context context;
	
	public SubtitleExtractor(Context context){
		this.context=context;
	}
	/**
	 * Returns true at once when the cache directory already holds any file, so earlier output
	 * counts as done.
	 */
	public boolean  extractSubtitles( MediaFile file) {
		File extractedDir=new File(SubtitleUtils.getSubtitleDirectory(context, file));
		if(extractedDir.exists() && extractedDir.listFiles().length>0){
			return true;
		}
		try {
			
			extractor=new e(file.getPath());
			if(!extractor.b()){
				return false;
			}
			extractor.c();
			if(extractor.g().size()==0){
				return false;
			}
			
			extractor.e();
			for (int i=0;i<extractor.d();i++  ){
					extractor.a(i);
			}
			
			// write every subtitle track into the cache directory
			for (int i=0;i<extractor.g().size();i++  ){
				h track=(h) extractor.g().get(i);
				String name=track.d();
				if(name==null || name.equals(""))
					name="Subtitles- "+i;
				// Tracks that are instances of g are written as .ass, and all others as .srt.
				String extension=(track instanceof g)?".ass":".srt";
				File out=getSubtitleFile(file,name+extension);
				// A name rejected by getSubtitleFile falls back to the index-based name, for
				// example "Subtitles- 2.srt".
				if(out==null)
					out=getSubtitleFile(file,"Subtitles- "+i+extension);
				track.a(out.getPath());
			}
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		finally{
			// Runs on every path, including the early returns above.
			try {
				if(extractor!=null)
					extractor.a();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns null when subname resolves outside the subtitle directory (for example through
	 * "../") or when the file cannot be created.
	 */
	private File getSubtitleFile(MediaFile file,String subname){
		String directory=SubtitleUtils.getSubtitleDirectory(context,file);
		File f =new File(directory+subname);
		try{
			String basePath=new File(directory).getCanonicalPath()+File.separator;
			// The trailing separator stops a sibling directory that shares the prefix from passing
			// the check.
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
