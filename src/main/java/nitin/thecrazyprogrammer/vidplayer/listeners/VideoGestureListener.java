package nitin.thecrazyprogrammer.vidplayer.listeners;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;

import nitin.thecrazyprogrammer.vidplayer.R;
import nitin.thecrazyprogrammer.vidplayer.playback.PlayerControls;
import nitin.thecrazyprogrammer.vidplayer.storage.PlayerPreferences;

/**
 * Turns single-finger drags into volume, brightness or seek changes, still taps into single or
 * double tap actions, and two-finger pinches into zoom. The values passed to PlayerControls are
 * totals since ACTION_DOWN, not increments.
 */
public class VideoGestureListener implements View.OnTouchListener {

    private Context context;
    private int startX = 0;
    private int startY = 0;
    private int currentX = 0;
    private int currentY = 0;
    private int deltaX = 0;
    private int deltaY = 0;
    private PlayerControls controls;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int gestureValue = 0; // in percents

    /**
     * A still tap sets this. A second still tap-up while it is true counts as a double tap;
     * otherwise holdRunnable fires the single-tap action after the interval.
     */
    private boolean holdPending = false;
    private GestureAxis gestureAxis = GestureAxis.VOLUME;
    private GestureDirection gestureDirection = GestureDirection.NONE;
    private Handler handler = new Handler();
    private Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            // A double tap clears the flag before the delay ends, so the single-tap action is
            // skipped.
            if (holdPending) {
                controls.endGesture();
            }
            holdPending = false;
        }
    };

    private PlayerPreferences settings;
    private PinchZoom pinchZoom;
    private boolean multiTouch = false;

    public VideoGestureListener(Activity activity, PlayerControls controls) {
        this.controls = controls;
        readDisplayMetrics(activity);
        this.context = activity;
        settings = new PlayerPreferences(context);
        pinchZoom = new PinchZoom(controls);
    }

    /**
     * Public so the cached screen size can be refreshed when the display changes. The percent
     * helpers divide by these values, so they must be non-zero.
     */
    public void readDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        mDisplay.getMetrics(dm);
        viewHeight = dm.heightPixels;
        viewWidth = dm.widthPixels;
    }

    public void resetZoom() {
        pinchZoom.resetBaseScale();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Keeps ancestor views from intercepting the drag partway through.
        view.getParent().requestDisallowInterceptTouchEvent(true);

        // Every event with exactly two pointers goes to PinchZoom, including ACTION_POINTER_UP,
        // which still reports both pointers. multiTouch then makes the remaining finger's events
        // be ignored until its ACTION_UP or ACTION_CANCEL.
        if (event.getPointerCount() == 2 && settings.isPinchZoomGesture()) {
            multiTouch = true;
            pinchZoom.onPointerEvent(event);
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                // Ignore touch events when we're handling multitouch
                if (multiTouch) {
                    return true;
                }

                // Notify about scrolling start
                controls.beginGesture();

                // Init starting coordinates and reset the last gesture value
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                gestureValue = 0;

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // Runs even at the end of a pinch, so the controls timer restarts either way.
                controls.finishGesture();

                // We skip single-touch-up event in multi-touch action
                if (multiTouch) {
                    multiTouch = false;
                    gestureDirection = GestureDirection.NONE;
                    return true;
                }

                // Reset initial coordinates
                startX = 0;
                startY = 0;

                // Reset gestureDirection, so that any residual movement won't trigger volume or
                // brightness adjustment
                gestureDirection = GestureDirection.NONE;

                // A second still tap within the double tap interval is handled as a double tap
                if (holdPending && gestureValue == 0) {
                    if (settings.isDoubleTapGesture()) {
                        controls.showPlayIcon();
                    }
                    holdPending = false;
                    break;
                }

                // A tap without movement waits for the double tap interval before firing
                if (gestureValue == 0) {
                    holdPending = true;
                    // Drops any earlier pending post so only one single-tap action fires.
                    handler.removeCallbacks(holdRunnable);
                    handler.postDelayed(holdRunnable, settings.getDoubleTapInterval());
                    break;
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // Ignore touch events when we're handling multitouch
                if (multiTouch) {
                    return true;
                }

                // Store current touch position and calculate deltas between current and initial touches
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY();
                deltaX = currentX - startX;
                deltaY = startY - currentY; // upwards dragging has positive deltaY for increased volume

                // Initialize gesture type recognition
                if (gestureDirection == GestureDirection.NONE) {
                    // Vertical is tested first, so a diagonal that passes the threshold on both
                    // axes becomes vertical. The choice holds until finger-up.
                    if (Math.abs(verticalPercent(deltaY)) > settings.getMinScrollPercentage()) {
                        gestureDirection = GestureDirection.VERTICAL;
                    } else if (Math.abs(horizontalPercent(deltaX)) > settings.getMinScrollPercentage()) {
                        gestureDirection = GestureDirection.HORIZONTAL;
                    }
                }

                // Handle the gesture the user is performing
                if (gestureDirection != GestureDirection.NONE) {
                    switch (gestureDirection) {
                        case VERTICAL:
                            gestureValue = verticalPercent(deltaY);
                            // The side is decided by where the drag started: the right half
                            // controls volume, the left half brightness.
                            gestureAxis = (startX > viewWidth / 2) ? GestureAxis.VOLUME : GestureAxis.BRIGHTNESS;
                            break;
                        case HORIZONTAL:
                            gestureValue = horizontalPercent(deltaX);
                            // Both seek cases pass the signed value, so rewind arrives as a
                            // negative seekBy.
                            gestureAxis = (deltaX > 0) ? GestureAxis.FORWARD : GestureAxis.REWIND;
                            break;
                    }

                    switch (gestureAxis) {
                        case VOLUME:
                            if (settings.isVolumeGesture()) {
                                controls.adjustVolume(gestureValue * settings.getVolumeIncreaseSensitivity());
                            }
                            break;
                        case BRIGHTNESS:
                            if (settings.isBrightnessGesture()) {
                                controls.adjustBrightness(gestureValue * settings.getBrightnessIncreaseSensitivity());
                            }
                            break;
                        case FORWARD:
                            if (settings.isSeekGesture()) {
                                controls.seekBy((long) (gestureValue * settings.getSeekSensitivity()));
                            }
                            break;
                        case REWIND:
                            if (settings.isSeekGesture()) {
                                controls.seekBy((long) (gestureValue * settings.getSeekSensitivity()));
                            }
                            break;
                    }
                }

                break;
            }
        }
        return true;
    }

    // Calculate what percentage of screen width is movement
    private int horizontalPercent(int delta) {
        // The division is done in integers before the float assignment. A 300 px drag on a 1080 px
        // width gives 30000 / 1080 = 27, which the slow factor then divides.
        float percent = 100 * delta / viewWidth;
        percent = percent / context.getResources().getInteger(R.integer.gesture_config_sensitivity_slow_factor);
        return (int) percent;
    }

    // Calculate what percentage of screen height is movement
    private int verticalPercent(int delta) {
        // Same as horizontalPercent, measured against the screen height.
        float percent = 100 * delta / viewHeight;
        percent = percent / context.getResources().getInteger(R.integer.gesture_config_sensitivity_slow_factor);
        return (int) percent;
    }

    enum GestureAxis {
        VOLUME,
        BRIGHTNESS,
        FORWARD,
        REWIND
    }

    enum GestureDirection {
        VERTICAL,
        HORIZONTAL,
        NONE
    }

    /**
     * Zooms by the ratio of finger spacing to the spacing at touch-down, continuing from the scale
     * left by the previous pinch.
     */
    private class PinchZoom {

        private PointerCoords startPointer0 = new PointerCoords();
        private PointerCoords startPointer1 = new PointerCoords();
        private PointerCoords currentPointer0 = new PointerCoords();
        private PointerCoords currentPointer1 = new PointerCoords();
        private double startSpan = 1;
        private double currentSpan = 1;
        private double baseScale = 1;
        private double scale = 1;
        private PlayerControls control;

        /**
         * Read once at construction, so a changed setting only takes effect with a new listener.
         */
        private int maxZoom;

        PinchZoom(PlayerControls control) {
            this.control = control;
            maxZoom = settings.getPinchZoomSensitivity();
        }

        public void onPointerEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {

                    // Store initial starting finger position information
                    event.getPointerCoords(0, startPointer0);
                    event.getPointerCoords(1, startPointer1);
                    startSpan = spanBetween(new PointF(startPointer0.x, startPointer0.y),
                            new PointF(startPointer1.x, startPointer1.y));

                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP: {

                    // Reset span distances so that no zoom happens once a finger is lifted off
                    // the screen
                    startSpan = 1;
                    currentSpan = 1;

                    // Safe base scale for future use. Next time when user perform pinch
                    // gesture we start from 'saved' base scale instead of 1.
                    baseScale = scale;

                    // Reset finger coordinates
                    startPointer0 = new PointerCoords();
                    startPointer1 = new PointerCoords();

                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    // Retrieve current finger positions
                    event.getPointerCoords(0, currentPointer0);
                    event.getPointerCoords(1, currentPointer1);
                    currentSpan = spanBetween(new PointF(currentPointer0.x, currentPointer0.y),
                            new PointF(currentPointer1.x, currentPointer1.y));

                    // Calculate the percentage by which video player should be scaled
                    scale = computeZoom(currentSpan, startSpan);

                    // Apply the scaling
                    control.setZoom((float) scale);

                    break;
                }
            }
        }

        /**
         * This function calculates the distance between 2 points in 2D space. Here we use
         * it to calculate distance between user finger movement, let's say point0 and point1
         * respectively.
         *
         * @return the distance between the two points
         */
        private double spanBetween(PointF point0, PointF point1) {
            // Euclidean distance; for example, (0,0) to (3,4) gives 5.
            return Math.sqrt(Math.pow((point1.x - point0.x), 2) + Math.pow((point1.y - point0.y), 2));
        }

        /**
         * This function based on the previous known zoom level and change in finger spacing
         * calculates the new zoom level.
         */
        private double computeZoom(double currentSpan, double startSpan) {
            // Fingers at the same point give zero span; returning 1 avoids dividing by it.
            if (startSpan == 0) {
                return 1;
            }

            // Relative spread change scaled by maxZoom: base 1, start 200, current 300 and maxZoom
            // 5 give 1 + 0.5 * 0.1 * 5 = 1.25, then the result is clamped to 0.5..2.
            double scale = baseScale + ((currentSpan - startSpan) / startSpan) * 0.1f * maxZoom;
            if (scale < 0.5) {
                scale = 0.5;
            }
            if (scale > 2) {
                scale = 2;
            }
            return scale;
        }

        /**
         * Used by VideoControls.resetScale so the next pinch starts from 1 again.
         */
        void resetBaseScale() {
            baseScale = 1;
        }
    }
}
