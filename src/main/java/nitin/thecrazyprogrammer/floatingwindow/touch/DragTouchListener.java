/*
 * Turns touches on a floating window into drags or taps. ACTION_DOWN records the press point and
 * the window origin, ACTION_MOVE moves the window through moveTo once the finger passes touchSlop,
 * and ACTION_UP counts a release without such a move as a tap. A lone tap toggles the controls.
 * Each further tap within the preferred interval steps backward or forward, and the seek is
 * committed once the taps stop.
 */
package nitin.thecrazyprogrammer.floatingwindow.touch;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import nitin.thecrazyprogrammer.floatingwindow.callback.WindowDragControl;
import nitin.thecrazyprogrammer.floatingwindow.controller.FloatingWindowPreferences;

public class DragTouchListener implements View.OnTouchListener {


  /**
   * Distance in raw pixels, on either axis, before a press becomes a drag.
   */
  private final int touchSlop = 20;
  private FrameLayout frameLayout;
  private WindowManager.LayoutParams layoutParams;
  private float windowX;
  private float windowY;
  private float windowWidth;
  private float windowHeight;
  /**
   * Equals windowX/windowY until a move passes touchSlop, and ACTION_UP uses this to tell a tap
   * from a drag.
   */
  private float currentX;
  private float currentY;
  private float downRawX;
  private float downRawY;
  private WindowDragControl callback;
  private FloatingWindowPreferences preferences;
  private Handler handler = new Handler();
  /**
   * Runs only when the tap delay ends with no newer tap, because each tap cancels it and posts it
   * again. So after a burst of stepping taps, commitSeek runs once.
   */
  private Runnable tapRunnable = new Runnable() {
    @Override public void run() {
      if (pendingTap && !isDoubleTap) {
        callback.toggleControls();
      }

      if (isDoubleTap) {
        callback.commitSeek();
      }
      pendingTap = false;
    }
  };
  private boolean pendingTap = false;
  private boolean isDoubleTap = false;

  public DragTouchListener(Context context, WindowManager.LayoutParams layoutParams,
                           WindowDragControl listener,
                           FrameLayout frameLayout) {
    preferences = new FloatingWindowPreferences(context);
    callback = listener;
    windowX = layoutParams.x;
    windowY = layoutParams.y;

    windowWidth = layoutParams.width;
    windowHeight = layoutParams.height;
    this.frameLayout = frameLayout;
    this.layoutParams = layoutParams;
  }

  @Override public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        // The drag starts from where the window is now, also after a resize moved it.
        windowX = currentX = layoutParams.x;
        windowY = currentY = layoutParams.y;
        break;
      case MotionEvent.ACTION_UP:

        if (currentX == windowX &&
            currentY == windowY) {
          if (pendingTap) {
            // Compares the raw x with the window's middle. For a window at x 100 with width 400, a
            // tap at 250 steps back and one at 320 steps forward.
            if (event.getRawX() < currentX + windowWidth / 2) {
              callback.stepBackward();
            } else {
              callback.stepForward();
            }
            isDoubleTap = true;
          } else {
            isDoubleTap = false;
          }
          pendingTap = true;
          handler.removeCallbacks(tapRunnable);
          // With the gesture off the delay is 0, so every tap toggles the controls on its own.
          handler.postDelayed(tapRunnable,
              preferences.isDoubleTapGesture() ? preferences.getDoubleTapInterval()
                  : 0);
        }
        windowX = currentX;
        windowY = currentY;
        break;
      case MotionEvent.ACTION_MOVE:
        float deltaX = event.getRawX() - downRawX;
        float deltaY = event.getRawY() - downRawY;

        if (Math.abs(deltaX) > touchSlop
            || Math.abs(deltaY) > touchSlop) {
          currentX = windowX + deltaX;
          currentY = windowY + deltaY;
          callback.moveTo(currentX, currentY);
        } else {
          currentX = windowX;
          currentY = windowY;
        }
    }
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }
}
