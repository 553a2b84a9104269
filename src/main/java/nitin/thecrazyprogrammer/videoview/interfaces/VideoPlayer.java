package nitin.thecrazyprogrammer.videoview.interfaces;

/**
 * A player whose position (milliseconds) others follow, such as the captions.
 */
public interface VideoPlayer {

    int getCurrentPosition();

    int getDuration();

    boolean isPrepared();
}
