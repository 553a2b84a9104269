/*
 * Receives the choices made in the equalizer UI; the spinner classes call it with the chosen
 * preset or reverb position right after saving that choice.
 */
package nitin.thecrazyprogrammer.equalizer.callback;

import nitin.thecrazyprogrammer.equalizer.Views.Knob;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;

public interface EqualizerCallback {

    void onKnobRotated(Knob knob, int value);

    void onKnobToggled(Knob knob, boolean value);

    void onPresetSelected(Preset preset);

    void onReverbChanged(int value);

    void onBandLevelChanged(int bandIndex, int level);
}
