/*
 * Callback with no arguments, run when some action happens.
 */
package nitin.thecrazyprogrammer.videoplayer.listeners;

public interface ActionListener {
    void onAction();
}
