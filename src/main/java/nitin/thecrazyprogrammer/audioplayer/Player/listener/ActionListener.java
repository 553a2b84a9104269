/*
 * Defines one no-argument callback method for implementers to supply.
 */
package nitin.thecrazyprogrammer.audioplayer.Player.listener;

public interface ActionListener {
    void onAction();
}
