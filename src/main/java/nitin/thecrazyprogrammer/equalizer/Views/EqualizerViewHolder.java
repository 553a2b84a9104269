/*
 * Looks up the equalizer panel's controls by id in whichever layout EqualizerView inflates, so
 * both layouts must define these ids. The knobs list starts empty and is filled by
 * EqualizerView.bind.
 */
package nitin.thecrazyprogrammer.equalizer.Views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.equalizer.R;

public class EqualizerViewHolder {
    public Spinner presetSpinner;
    public Spinner reverbSpinner;
    public TextView frequencyLabel;
    public LinearLayout bandsLayout;
    public LinearLayout knobsLayout;
    public LinearLayout parentLayout;
    public Button disablerButton;
    /**
     * Insertion order is the order in which the knobs are added to knobsLayout.
     */
    public ArrayList<Knob> knobs = new ArrayList<>();

    EqualizerViewHolder(View view) {
        presetSpinner = view.findViewById(R.id.eqspinner);
        reverbSpinner = view.findViewById(R.id.reverbSpinner);
        frequencyLabel = view.findViewById(R.id.frequency_tv);
        bandsLayout = view.findViewById(R.id.ll_bars);
        knobsLayout = view.findViewById(R.id.ll_knobs);
        parentLayout = view.findViewById(R.id.ll_parent);
        disablerButton = view.findViewById(R.id.disabler);
    }
}
