package nitin.thecrazyprogrammer.audioplayer.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import nitin.thecrazyprogrammer.colorify.Colorify;

/**
 * "Now playing" mark of the current song: three bars in the accent colour that rise and fall
 * while animating and stand still at half height when stopped.
 */
public class PlayingIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean animating;
    private long startTime;

    public PlayingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Colorify.getAccentColor(context));
    }

    public void startAnimating() {
        if (!animating)
            startTime = System.currentTimeMillis();
        animating = true;
        invalidate();
    }

    public void stopAnimating() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (18 * density), (int) (16 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bar = getWidth() / 5f;
        long t = System.currentTimeMillis() - startTime;
        for (int i = 0; i < 3; i++) {
            // Each bar swings between a quarter and the full height, a third of a cycle apart.
            float level = animating ? 0.625f + 0.375f * (float) Math.sin(t / 150.0 + i * 2.1) : 0.5f;
            canvas.drawRect(i * 2 * bar, getHeight() * (1 - level), i * 2 * bar + bar, getHeight(), paint);
        }
        if (animating)
            postInvalidateDelayed(50);
    }
}
