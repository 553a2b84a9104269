/*
 * Callbacks for applying new window layout params and toggling resize-border highlighting.
 */
package nitin.thecrazyprogrammer.floatingwindow.callback;

import android.view.WindowManager;

public interface WindowLayoutControl {
    void updateLayout(WindowManager.LayoutParams layoutParams);

    void highlightBorders();

    void unhighlightBorders();
}
