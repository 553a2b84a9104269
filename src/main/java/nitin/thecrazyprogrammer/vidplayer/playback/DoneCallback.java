/*
 * Signals that an operation has finished; no result is passed.
 */
package nitin.thecrazyprogrammer.vidplayer.playback;

public interface DoneCallback {

    void onDone();
}
