package nitin.thecrazyprogrammer.equalizer.callback;

import nitin.thecrazyprogrammer.equalizer.Views.Knob;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;

/**
 * Implemented by the host to receive changes from knobs and spinners.
 */
public interface EqualizerCallback {

    void onBandSeekChanged(Knob knob, int value);

    void onBandToggled(Knob knob, boolean value);

    void onPresetSelected(Preset Preset);

    /**
     * Value is the reverb spinner position.
     */
    void onReverbChanged(int value);

    void onBandLevelChanged(int value, int pos);
}
