/*
 * Subtitle results or a file arrive with an error flag; onSubtitlesLoaded also gives a message.
 */
package nitin.thecrazyprogrammer.vidplayer.playback;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.vidplayer.asyncsubtitles.SubtitleResult;

public interface SubtitleLoadCallback {

    void onSubtitlesLoaded(boolean error, String error_message, ArrayList<SubtitleResult> results);

    void onFileLoaded(boolean error, File file);
}
