/*
 * Callback told when the player lock turns on or off.
 */
package nitin.thecrazyprogrammer.vidplayer.playback;

public interface LockCallback {
    void onLockChanged(boolean lock);
}
