package nitin.thecrazyprogrammer.videoplayer.listeners;

import nitin.thecrazyprogrammer.core.MediaList;

/**
 * Reports an outcome as an error flag, an error message and a media list.
 */
public interface ResultListener {
    void onResult(boolean hasError, String errorMessage, MediaList results);
}
