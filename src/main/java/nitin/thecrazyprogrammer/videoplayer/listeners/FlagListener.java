/*
 * Callback that receives the new value of a boolean flag.
 */
package nitin.thecrazyprogrammer.videoplayer.listeners;

public interface FlagListener {
    void onFlagChanged(boolean newFlagState);
}
