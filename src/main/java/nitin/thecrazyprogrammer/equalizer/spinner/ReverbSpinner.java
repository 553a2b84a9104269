/*
 * Offers a fixed list of reverb choices; the chosen position is saved as the reverb preset and
 * passed to the callback.
 */
package nitin.thecrazyprogrammer.equalizer.spinner;

import android.content.Context;

import nitin.thecrazyprogrammer.equalizer.callback.EqualizerCallback;

public class ReverbSpinner extends SpinnerBase {

    public ReverbSpinner(Context context, EqualizerCallback callback) {
        super(context, callback);

        // The position in this list is the value that gets stored, so reordering entries changes
        // what saved settings mean.
        labels.add("None");
        labels.add("Small room");
        labels.add("Medium room");
        labels.add("Large room");
        labels.add("Medium hall");
        labels.add("Large hall");
        labels.add("Plate");
    }

    @Override
    public void onItemChosen(int position) {
        settings.setReverbPreset(position);
        callback.onReverbChanged(position);
    }
}
