/*
 * Keeps the equalizer's user settings in a private SharedPreferences file, with one getter and one
 * setter per value. Getters fall back to defaults when a key was never written: false for the
 * enabled flags, 0 for numbers and true for showing the deco view. Most setters write with commit,
 * which blocks until stored. The three effect-enabled setters use apply, which writes in the
 * background.
 */
package nitin.thecrazyprogrammer.equalizer.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    /**
     * The file name and keys are what is persisted on the device; renaming any of them makes
     * previously saved values unreachable, and getters fall back to their defaults.
     */
    private final String prefsName = "EQUALIZER";
    // const variables
    private final String keyEnabled = "enabled";
    private final String keyPresetId = "eq_preset_id";
    private final String keyBass = "bass";
    private final String keyVirtualizer = "virtualizer";
    private final String keyLoudnessEnhancer = "loudness_enhancer";
    private final String keyBassEnabled = "bass_enabled";
    private final String keyVirtualizerEnabled = "virtualizer_enabled";
    private final String keyLoudnessEnhancerEnabled = "loudness_enhancer_enabled";
    private final String keyReverbPreset = "reverb_preset";
    private final String keyShowDecoView = "show_deco_view";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // One editor is kept for the object's lifetime; each setter puts a single key and commits
        // or applies it straight away.
        editor = preferences.edit();
    }

    public boolean isEnabled() {
        return preferences.getBoolean(keyEnabled, false);
    }

    public void setEnabled(boolean isEnabled) {
        editor.putBoolean(keyEnabled, isEnabled).commit();
    }

    public int getPresetId() {
        // Defaults to 0 when nothing was chosen; PresetSpinner.indexOfPresetId also maps an
        // unknown id to position 0.
        return preferences.getInt(keyPresetId, 0);
    }

    public void setPresetId(int presetId) {
        editor.putInt(keyPresetId, presetId).commit();
    }

    public int getReverbPreset() {
        // Holds a ReverbSpinner position, so the default 0 is its first entry, None.
        return preferences.getInt(keyReverbPreset, 0);
    }

    public void setReverbPreset(int reverbPreset) {
        editor.putInt(keyReverbPreset, reverbPreset).commit();
    }

    public boolean isBassEnabled() {
        return preferences.getBoolean(keyBassEnabled, false);
    }

    public void setBassEnabled(boolean bassEnabled) {
        editor.putBoolean(keyBassEnabled, bassEnabled).apply();
    }

    public int getBass() {
        return preferences.getInt(keyBass, 0);
    }

    public void setBass(int bass) {
        editor.putInt(keyBass, bass).commit();
    }

    public boolean isVirtualizerEnabled() {
        return preferences.getBoolean(keyVirtualizerEnabled, false);
    }

    public void setVirtualizerEnabled(boolean virtualizerEnabled) {
        editor.putBoolean(keyVirtualizerEnabled, virtualizerEnabled).apply();
    }

    public int getVirtualizer() {
        return preferences.getInt(keyVirtualizer, 0);
    }

    public void setVirtualizer(int virtualizer) {
        editor.putInt(keyVirtualizer, virtualizer).commit();
    }

    public boolean isLoudnessEnhancerEnabled() {
        return preferences.getBoolean(keyLoudnessEnhancerEnabled, false);
    }

    public void setLoudnessEnhancerEnabled(boolean loudnessEnhancerEnabled) {
        editor.putBoolean(keyLoudnessEnhancerEnabled, loudnessEnhancerEnabled).apply();
    }

    public int getLoudnessEnhancer() {
        return preferences.getInt(keyLoudnessEnhancer, 0);
    }

    public void setLoudnessEnhancer(int loudnessEnhancer) {
        editor.putInt(keyLoudnessEnhancer, loudnessEnhancer).commit();
    }

    public boolean isShowDecoView() {
        return preferences.getBoolean(keyShowDecoView, true);
    }

    public void setShowDecoView(boolean showDecoView) {
        editor.putBoolean(keyShowDecoView, showDecoView).commit();
    }
}
