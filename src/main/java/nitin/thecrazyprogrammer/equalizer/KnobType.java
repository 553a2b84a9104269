/*
 * Identifies which audio effect a knob controls.
 */
package nitin.thecrazyprogrammer.equalizer;

public enum KnobType {
    KNOB_TYPE_BASS,
    KNOB_TYPE_VIRTUALIZER,
    KNOB_TYPE_LOUDNESS_ENHANCER
}
