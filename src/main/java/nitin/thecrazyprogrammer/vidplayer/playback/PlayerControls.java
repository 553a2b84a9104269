package nitin.thecrazyprogrammer.vidplayer.playback;

/**
 * Signed deltas: negative values mean backwards, quieter or darker; positive values mean the
 * opposite.
 */
public interface PlayerControls {

    void seekBy(long seconds); // could be -x or +x

    void beginGesture();

    void finishGesture();

    void adjustVolume(int percents); // could be -x% or +x%

    void showPlayIcon();

    void setZoom(float value);

    void adjustBrightness(int percents); // could be -x% or +x%

    void endGesture();

}
