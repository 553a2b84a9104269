package nitin.thecrazyprogrammer.vidplayer.controls;

import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;

/**
 * The player's subtitles menu and sync dialog; the subtitles work gives them their content.
 */
public class SubtitleManager {

    public SubtitleManager(PlayerActivity activity) {
    }

    public void showSubtitlesMenu() {
    }

    public void showSubtitleSyncDialog() {
    }
}
