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
import com.hookedonplay.decoviewlib.a.i;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.equalizer.KnobType;
import nitin.thecrazyprogrammer.equalizer.R;

/**
 * One effect knob: the rotor with the arc over it in a FrameLayout, and a label below, all in a
 * vertical container.
 */
public class Knob {

    /**
     * This is a resource id, not a pixel width. createDecoView converts it to pixels.
     */
    private static final int dpSpacing = R.dimen._4dp; // arc line width

    private DecoView decoView;
    private int rotorSeriesIndex;

    public TextView label;
    public LinearLayout container;
    public RotaryKnobView rotor;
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
        // The params object is already set on the container and is reused for the label, so both
        // get these margins.
        params.setMargins(knobMargins,knobMargins,knobMargins,knobMargins);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.label = new TextView(context);
        this.label.setLayoutParams(params);
        this.label.setTextSize(13);
        this.label.setText(label);

        this.decoView = createDecoView(context);

        // The rotor is added first, so the arc is drawn over it.
        frameLayout.addView(this.rotor);
        frameLayout.addView(decoView);

        container.addView(frameLayout);
        container.addView(this.label);
    }

    private DecoView createDecoView(Context context) {
        int arcThickness = context.getResources().getDimensionPixelSize(dpSpacing);
        DecoView decoView = new DecoView(context);
        // Uses the same knob_size as the rotor, so the arc and the rotor share bounds.
        int size = context.getResources().getDimensionPixelSize(R.dimen.knob_size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        decoView.setPadding(10, 5, 0, 2);
        decoView.setLayoutParams(params);
        decoView.a(270, 0);

        i.a_2 seriesItem1 = new i.a_2(context.getResources().getColor(R.color.gray_highlight))
                .a(0f, 100f, 100f)
                .a(true)
                .a((float) arcThickness);

        int backIndex = decoView.a(seriesItem1.a());
        decoView.a(new com.hookedonplay.decoviewlib.b.a_2.a_3(100f).a(backIndex).a(0L).a());

        i.a_2 seriesItem2 = new i.a_2(context.getResources().getColor(Colorify.getPrimaryColorRes(context)))
                .a(0f, 100f, 0f)
                .a(new com.hookedonplay.decoviewlib.a.e(com.hookedonplay.decoviewlib.a.e.a_2.EDGE_OUTER,Color.parseColor("#22000000"), 0.4f))
                .a((float) arcThickness)
                .a(101L)
                .a(false);

        rotorSeriesIndex = decoView.a(seriesItem2.a());

        decoView.a(new com.hookedonplay.decoviewlib.b.a_2.a_3(100f).a(backIndex).a(0L).a());
        decoView.a(new com.hookedonplay.decoviewlib.b.a_2.a_3(0f).a(rotorSeriesIndex).a(0L).a());

        return decoView;
    }

    /**
     * value uses the 0–100 scale passed from EqualizerView.createKnob.
     */
    public void setValue(int value) {
        decoView.a(new com.hookedonplay.decoviewlib.b.a_2.a_3(value).a(rotorSeriesIndex).a(0L).a());
    }

    /**
     * Inactive knobs drop to 60% opacity and get a struck-through label. Activating resets the
     * paint flags to anti-alias only, which also clears the strike-through.
     */
    public void setActive(boolean state) {
        container.setAlpha(state ? 1 : 0.6f);
        if (state) label.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        else label.setPaintFlags(label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Hides only the arc; the rotor stays visible.
     */
    public void setArcVisible(boolean visible){
        decoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
