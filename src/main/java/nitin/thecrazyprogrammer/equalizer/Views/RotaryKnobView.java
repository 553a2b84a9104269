package nitin.thecrazyprogrammer.equalizer.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A rotary knob: the rotor drawn over the stator, turned across a 270 degree sweep (0-100 %) with
 * the gap at the bottom. A tap toggles it on or off and a drag turns it; both go to the listener.
 * While disabled it ignores touches.
 */
public class RotaryKnobView extends View {

    private static final float startAngle = 135f;
    private static final float sweepAngle = 270f;

    private final Drawable stator;
    private final Drawable rotorOn;
    private final Drawable rotorOff;
    private final int width;
    private final int height;
    private final int touchSlop;
    private OnKnobChangeListener listener;
    private int percentage = 0;
    private boolean state = false;
    private boolean knobEnabled = true;
    private boolean dragged;
    private float downX;
    private float downY;

    public RotaryKnobView(Context context, int statorDrawable, int rotorOnDrawable, int rotorOffDrawable, int width, int height) {
        super(context);
        stator = context.getResources().getDrawable(statorDrawable);
        rotorOn = context.getResources().getDrawable(rotorOnDrawable);
        rotorOff = context.getResources().getDrawable(rotorOffDrawable);
        this.width = width;
        this.height = height;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnKnobChangeListener(OnKnobChangeListener listener) {
        this.listener = listener;
    }

    public void setRotorPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setKnobEnabled(boolean enabled) {
        knobEnabled = enabled;
    }

    /**
     * Enables the knob, switches it on or off and tells the listener.
     */
    public void setState(boolean on) {
        knobEnabled = true;
        state = on;
        invalidate();
        listener.onStateChanged(on);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        stator.setBounds(0, 0, getWidth(), getHeight());
        stator.draw(canvas);
        Drawable rotor = state ? rotorOn : rotorOff;
        rotor.setBounds(0, 0, getWidth(), getHeight());
        // The rotor art points up; at 0 % it points to the start of the sweep.
        canvas.save();
        canvas.rotate(startAngle - 270 + percentage * sweepAngle / 100, getWidth() / 2f, getHeight() / 2f);
        rotor.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!knobEnabled)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop)
                    return true;
                dragged = true;
                int turned = percentageAt(event.getX(), event.getY());
                if (turned != percentage) {
                    setRotorPercentage(turned);
                    listener.onRotate(turned);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    state = !state;
                    invalidate();
                    listener.onStateChanged(state);
                }
                return true;
        }
        return false;
    }

    /**
     * A touch in the gap at the bottom counts as the nearer end of the sweep.
     */
    private int percentageAt(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        float fromStart = (angle - startAngle + 720) % 360;
        if (fromStart > sweepAngle)
            fromStart = fromStart > (sweepAngle + 360) / 2 ? 0 : sweepAngle;
        return Math.round(fromStart * 100 / sweepAngle);
    }

    public interface OnKnobChangeListener {
        void onStateChanged(boolean state);

        void onRotate(int percentage);
    }
}
