/*
 * Callbacks for moving the window, toggling its controls and stepping seeks.
 */
package nitin.thecrazyprogrammer.floatingwindow.callback;

public interface WindowDragControl {
    void moveTo(float x, float y);
    void toggleControls();
    void stepForward();
    void stepBackward();
    void commitSeek();
}
