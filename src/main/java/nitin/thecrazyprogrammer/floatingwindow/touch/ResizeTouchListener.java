/*
 * On each ACTION_MOVE it reads the finger's raw screen point and the touched view's on-screen
 * origin. It asks detectEdge for an edge while no resize is running. resizeWindow then rewrites
 * the shared WindowManager.LayoutParams, clamps them to a minimum size, and passes them to
 * updateLayout. The callback highlights the borders during a resize and clears them on release.
 */
package nitin.thecrazyprogrammer.floatingwindow.touch;

import android.content.Context;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import nitin.thecrazyprogrammer.floatingwindow.R;
import nitin.thecrazyprogrammer.floatingwindow.callback.WindowLayoutControl;

/**
 * Resizes a floating window when a drag starts near the middle of one of its four edges. The edge
 * is chosen on the first move and stays fixed until ACTION_UP or ACTION_CANCEL.
 */
public class ResizeTouchListener implements View.OnTouchListener {
    private WindowLayoutControl listener;
    private WindowManager.LayoutParams layoutParams = null;
    private View targetView;

    /**
     * Both values come from integer resources and are compared directly with raw screen
     * coordinates. touchMargin sets how deep each grab zone reaches in from its edge, and half its
     * length along that edge.
     */
    private int minWindowSize, touchMargin;

    public enum Edge {RIGHT, LEFT, TOP, BOTTOM}

    /**
     * Stays set after release; the next move picks the edge again because resizing is false by
     * then.
     */
    private Edge activeEdge = null;

    float touchX = 0, touchY = 0;
    int viewX = 0, viewY = 0;
    private boolean resizing=false;

    public ResizeTouchListener(Context context,
            View view,
            WindowManager.LayoutParams layoutParams,
            WindowLayoutControl callback) {
        minWindowSize = context.getResources()
                               .getInteger(R.integer.floating_window_min_window_size);
        touchMargin = context.getResources()
                             .getInteger(R.integer.floating_window_touch_margin);

        targetView = view;
        this.layoutParams = layoutParams;
        listener = callback;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchX = event.getRawX();
                touchY = event.getRawY();
                Pair<Integer, Integer> location = getViewLocation(v);
                viewX = location.first;
                viewY = location.second;
                // Until a resize starts, every move runs detection again, so a drag that begins
                // outside the zones starts resizing only once the finger enters one.
                if (!resizing){
                    activeEdge = detectEdge(touchX, touchY);
                }
                resizeWindow();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resizing=false;
                listener.unhighlightBorders();
                break;
        }
        return false;
    }

    private void resizeWindow() {
        if (activeEdge == null) {
            return;
        }
        resizing=true;
        listener.highlightBorders();
        // The right and bottom edges stay where they are while the left or top edge moves.
        int right = layoutParams.x + layoutParams.width, bottom = layoutParams.y + layoutParams.height;
        switch (activeEdge) {
            case RIGHT:
                // Width is the finger's distance from the view's left side: a view at x 100 and a
                // finger at 450 give width 350.
                layoutParams.width = Math.abs((int) (touchX - viewX));
                break;
            case BOTTOM:
                layoutParams.height = Math.abs((int) (touchY - viewY));
                break;
            case LEFT:
                // Width is the right edge minus the finger x. A view at 100 with width 300 has its
                // right edge at 400, so a finger at 150 gives width 250. The window's x then
                // follows below, so the left edge stays under the finger.
                layoutParams.width = Math.abs((int) (viewX + targetView.getWidth() - touchX));
                break;
            case TOP:
                layoutParams.height = Math.abs((int) (viewY + targetView.getHeight() - touchY));
                break;
        }

        // Clamping comes before the LEFT and TOP shifts, so the fixed edge holds. With the right
        // edge at 400 and a minimum of 200, a finger at 350 gives width 50, which is raised to
        // 200, and x becomes 200.
        if (layoutParams.width < minWindowSize) {
            layoutParams.width = minWindowSize;
        }
        if (layoutParams.height < minWindowSize) {
            layoutParams.height = minWindowSize;
        }
        if (activeEdge == Edge.LEFT)
            layoutParams.x = right - layoutParams.width;
        if (activeEdge == Edge.TOP)
            layoutParams.y = bottom - layoutParams.height;
        listener.updateLayout(layoutParams);
    }

    /**
     * Tests LEFT, RIGHT, TOP and BOTTOM in that order and returns the first hit, or null if none
     * match. Each zone hugs one edge around its midpoint: for a view at (100, 100) sized 400 by
     * 300 with margin 40, LEFT needs x below 140 and y between 210 and 290.
     */
    private Edge detectEdge(float touchX, float touchY) {
        if (touchX < viewX + touchMargin
                && touchY > viewY + targetView.getHeight() / 2 - touchMargin
                && touchY < viewY + targetView.getHeight() / 2 + touchMargin) {
            return Edge.LEFT;
        }
        if (touchX > viewX + targetView.getWidth() - touchMargin
                && touchY > viewY + targetView.getHeight() / 2 - touchMargin
                && touchY < viewY + targetView.getHeight() / 2 + touchMargin) {
            return Edge.RIGHT;
        }
        if (touchX > viewX + targetView.getWidth() / 2 - touchMargin
                && touchX < viewX + targetView.getWidth() / 2 + touchMargin
                && touchY < viewY + touchMargin) {
            return Edge.TOP;
        }
        if (touchX > viewX + targetView.getWidth() / 2 - touchMargin
                && touchX < viewX + targetView.getWidth() / 2 + touchMargin
                && touchY > viewY + targetView.getHeight() - touchMargin) {
            return Edge.BOTTOM;
        }
        return null;
    }

    /**
     * getLocationOnScreen fills a new two-element array with the view's screen x and y.
     */
    private Pair<Integer, Integer> getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Pair<>(location[0], location[1]);
    }
}
