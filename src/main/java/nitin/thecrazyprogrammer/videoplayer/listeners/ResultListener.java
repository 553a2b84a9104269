package nitin.thecrazyprogrammer.videoplayer.listeners;

import nitin.thecrazyprogrammer.core.MediaList;

/**
 * Reports an outcome as a success flag, a result string and a media list.
 */
public interface ResultListener {
    void onResult(boolean success, String result, MediaList results);
}
