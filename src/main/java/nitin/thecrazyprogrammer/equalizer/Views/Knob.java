/*
 * Wraps a RotaryKnobView with a DecoView arc drawn over it and a text label below, and records
 * which effect the knob controls. The arc has two series: a grey background series filled to 100,
 * and a colored rotor series whose level setValue moves on the same 0 to 100 range. setActive dims
 * a disabled knob and strikes through its label. setArcVisible hides the arc without touching the
 * rotor.
 */
package nitin.thecrazyprogrammer.equalizer.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.EdgeDetail;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.equalizer.KnobType;
import nitin.thecrazyprogrammer.equalizer.R;

public class Knob {

    private static final int arcWidthRes = R.dimen._4dp; // arc line width

    private DecoView decoView;
    /**
     * Index of the colored series in decoView. Every setValue event targets it.
     */
    private int rotorSeriesIndex;

    public TextView label;
    public LinearLayout container;
    public RotaryKnobView rotor;
    /**
     * Read by EqualizerView.setEnabledState to decide which setting drives the rotor state.
     */
    public KnobType knobType;

    Knob(Context context, RotaryKnobView rotor, String label, KnobType knobType) {
        this.knobType = knobType;
        this.rotor = rotor;

        container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        int knobMargins = context.getResources().getDimensionPixelOffset(R.dimen.knob_margin);
        // params is shared by the container and the label below. These margins therefore apply to
        // both, even though they are set after setLayoutParams.
        params.setMargins(knobMargins,knobMargins,knobMargins,knobMargins);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.label = new TextView(context);
        this.label.setLayoutParams(params);
        this.label.setTextSize(13);
        this.label.setText(label);

        this.decoView = createDecoView(context);

        // The arc is added after the rotor, so the FrameLayout draws it on top.
        frameLayout.addView(this.rotor);
        frameLayout.addView(decoView);

        container.addView(frameLayout);
        container.addView(this.label);
    }

    private DecoView createDecoView(Context context) {
        int arcThickness = context.getResources().getDimensionPixelSize(arcWidthRes);
        DecoView decoView = new DecoView(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.knob_size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        decoView.setPadding(10, 5, 0, 2);
        decoView.setLayoutParams(params);
        decoView.configureAngles(270, 0);

        SeriesItem.Builder backSeries = new SeriesItem.Builder(context.getResources().getColor(R.color.gray_highlight))
                .setRange(0f, 100f, 100f)
                .a(true)
                .setLineWidth(arcThickness);

        int backIndex = decoView.addSeries(backSeries.build());
        // Fills the grey track to its full range, so the whole scale shows behind the colored arc.
        decoView.addEvent(new DecoEvent.Builder(100f).setIndex(backIndex).a(0L).build());

        SeriesItem.Builder rotorSeries = new SeriesItem.Builder(context.getResources().getColor(Colorify.getPrimaryColorRes(context)))
                .setRange(0f, 100f, 0f)
                .addEdgeDetail(new EdgeDetail(EdgeDetail.EdgeType.EDGE_OUTER,Color.parseColor("#22000000"), 0.4f))
                .setLineWidth(arcThickness)
                .setSpinDuration(101L)
                .a(false);

        // Added after the background series so that it draws over it.
        rotorSeriesIndex = decoView.addSeries(rotorSeries.build());

        decoView.addEvent(new DecoEvent.Builder(100f).setIndex(backIndex).a(0L).build());
        // Starts the colored arc at 0; the caller's setValue supplies the real level.
        decoView.addEvent(new DecoEvent.Builder(0f).setIndex(rotorSeriesIndex).a(0L).build());

        return decoView;
    }

    public void setValue(int value) {
        // value uses the 0 to 100 range set on the rotor series. EqualizerView passes the stored
        // strength divided by 10.
        decoView.addEvent(new DecoEvent.Builder(value).setIndex(rotorSeriesIndex).a(0L).build());
    }

    public void setActive(boolean state) {
        container.setAlpha(state ? 1 : 0.6f);
        // Setting the flags to anti-alias alone also clears any strike-through left by an earlier
        // inactive call.
        if (state) label.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        else label.setPaintFlags(label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setArcVisible(boolean visible){
        decoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
