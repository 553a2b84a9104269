/*
 * Shows every stored preset as a spinner entry. On selection it saves the chosen preset id to
 * settings and hands the preset to the callback. The presets list and the inherited labels list
 * are filled together in the same order, so a spinner position indexes both.
 */
package nitin.thecrazyprogrammer.equalizer.spinner;

import android.content.Context;

import nitin.thecrazyprogrammer.equalizer.callback.EqualizerCallback;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;

import java.util.ArrayList;

public class PresetSpinner extends SpinnerBase {

    private ArrayList<Preset> presets;

    public PresetSpinner(Context context, EqualizerCallback callback) {
        super(context, callback);
        loadPresets();
    }

    /**
     * Clears labels first so a reload does not duplicate entries; loadAllPresets may seed the
     * table with device presets when it is empty.
     */
    private void loadPresets() {
        labels.clear();

        presets = new ArrayList<>(database.loadAllPresets());
        for (Preset preset : presets)
            labels.add(preset.name);
    }

    @Override
    public void onItemChosen(int position) {
        // The id is narrowed to int because SettingsStore keeps the preset id as an int.
        int presetId = (int) presets.get(position).presetId;
        settings.setPresetId(presetId);

        Preset preset = null;
        for (Preset p : presets) {
            if (p.presetId == presetId) {
                preset = p;
                break;
            }
        }

        if (preset == null)
            return;

        callback.onPresetSelected(preset);
    }

    /**
     * Pass true after presets were added or removed so both lists are rebuilt. bindSpinner must
     * have run first, since adapter is created there; it wraps labels, so notifying it shows the
     * new names.
     */
    public void refresh(boolean isNew) {
        if (isNew)
            loadPresets();

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns 0 when no preset has this id, which is indistinguishable from a match on the first
     * entry.
     */
    public int indexOfPresetId(long id) {
        int index = 0;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == id) {
                index = i;
                break;
            }
        }
        return index;
    }

    public ArrayList<Preset> getPresets() {
        return presets;
    }
}
