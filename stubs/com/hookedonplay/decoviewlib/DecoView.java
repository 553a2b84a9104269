// Stand-in for DecoView (the arc chart library, not served by Maven Central), under the names Knob
// calls: a view that draws each series as an arc from its minimum to its position, and moves a
// series at once when an event names it (no animation).
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;

public class DecoView extends View {
    private final ArrayList<SeriesItem> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int totalAngle = 360;
    private int rotateAngle = 0;

    public DecoView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The arcs span totalAngle degrees, the gap centred at the bottom, turned by rotateAngle.
     */
    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    /** Returns the index events use to name the series. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    /** Moves the named series to the event's position. */
    public void addEvent(DecoEvent event) {
        series.get(event.index).position = event.position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = 90 + (360 - totalAngle) / 2f + rotateAngle;
        for (SeriesItem item : series) {
            float sweep = totalAngle * (item.position - item.min) / (item.max - item.min);
            float inset = item.lineWidth / 2;
            bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                    getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
            paint.setColor(item.color);
            paint.setStrokeWidth(item.lineWidth);
            paint.setStrokeCap(item.roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            canvas.drawArc(bounds, start, sweep, false, paint);
            if (item.edge != null) {
                // The outer edge: its ratio of the line width, in its own colour.
                float edgeWidth = item.lineWidth * item.edge.ratio;
                bounds.inset(-(item.lineWidth - edgeWidth) / 2, -(item.lineWidth - edgeWidth) / 2);
                paint.setColor(item.edge.color);
                paint.setStrokeWidth(edgeWidth);
                canvas.drawArc(bounds, start, sweep, false, paint);
            }
        }
    }
}
