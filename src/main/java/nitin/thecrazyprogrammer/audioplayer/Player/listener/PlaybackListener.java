/*
 * Lets playback code update a player UI's track, progress and play/pause icon, or close it.
 */
package nitin.thecrazyprogrammer.audioplayer.Player.listener;

import nitin.thecrazyprogrammer.audioplayer.models.Song;

public interface PlaybackListener {
    void showPauseIcon();

    void updateProgress(int progress);

    void setTrack(Song object);

    void showPlayIcon();

    void closeActivity();
}
