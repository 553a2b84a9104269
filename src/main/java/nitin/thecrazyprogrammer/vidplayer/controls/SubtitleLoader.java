/*
 * Small helper bound to the player activity that pauses through its playback controller and loads
 * an external subtitle file into the player.
 */
package nitin.thecrazyprogrammer.vidplayer.controls;

import android.net.Uri;

import java.io.File;

import nitin.thecrazyprogrammer.videoview.subtitle.CaptionsView;
import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;

public class SubtitleLoader {

    private PlayerActivity activity;

    public SubtitleLoader(PlayerActivity activity) {
        this.activity = activity;
    }

    public void pausePlayer() {
        activity.playbackController.pausePlayback();
    }

    public void loadSubtitleFile(File file) {
        // Nothing is loaded while subtitles are disabled in preferences, and a null file is
        // ignored.
        if (!activity.preferences.isSubtitlesEnabled()) {
            return;
        }

        if (file != null) {
            activity.videoPlayer.loadSubtitles(Uri.fromFile(file), null);
        }
    }
}
