package nitin.thecrazyprogrammer.floatingwindow.callback;

/**
 * <h1>Interface for controlling the floating window life cycle</h1>
 *
 */

public interface WindowLifecycle {
    /**
     * Called from FloatingWindowService: show on start, hide on destroy.
     */
    void show();
    void hide();
}
