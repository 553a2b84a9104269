package nitin.thecrazyprogrammer.videoview.media;

/**
 * Why a video can't be played.
 */
public enum PlaybackError {
    GENERAL_ERROR,
    UNSUPPORTED_CODEC,
    FILE_NOT_FOUND
}
