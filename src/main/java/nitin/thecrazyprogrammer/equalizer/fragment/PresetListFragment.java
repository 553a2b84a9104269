/*
 * Lists the presets inside the ManagePresets activity and handles delete requests from the rows.
 * onRetry reloads every preset from the activity's store, sets the empty-state image and message,
 * and installs a new adapter only when presets exist. A delete refuses the currently selected
 * preset. Otherwise it deletes through the store, flags the activity for reload on success, and
 * then rebuilds the list.
 */
package nitin.thecrazyprogrammer.equalizer.fragment;

import android.content.Context;
import android.support.design.widget.Snackbar;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.equalizer.Activity.ManagePresets;
import nitin.thecrazyprogrammer.equalizer.R;
import nitin.thecrazyprogrammer.equalizer.Views.PresetViewHolder;
import nitin.thecrazyprogrammer.equalizer.adapter.PresetAdapter;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;
import nitin.thecrazyprogrammer.fragment.RecyclerFragment;

public class PresetListFragment extends RecyclerFragment<PresetAdapter> implements PresetViewHolder.OnDeleteListener {

    private ManagePresets activity;
    private ArrayList<Preset> presets = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment can only be attached to a ManagePresets activity, whose store and settings
        // it uses directly.
        activity = (ManagePresets) context;
    }

    @Override
    protected void onRetry() {
        // A fresh list is built on every reload, so each new adapter gets its own list rather than
        // a stale one.
        presets = new ArrayList<>(activity.presetStore.loadAllPresets());
        boolean showText = !presets.isEmpty();
        getErrorView().setImage(R.drawable.equalizer);
        getErrorView().setImageTint(getContext(), Colorify.getTextColorSecondary(getContext()));
        showErrorWithAction(showText, getString(R.string.no_presets_found), false);
        if (showText) {
            logError("Setting adapter size " + presets.size());
            setAdapter(new PresetAdapter(getContext(), presets, this));
        }
    }

    @Override
    public void onDeleteClick(int position) {
        // The preset that is currently selected cannot be deleted, so this returns before the
        // store is touched.
        if (presets.get(position).presetId == activity.presetSettings.getPresetId()) {
            activity.showSnackbar(getString(R.string.msg_current_preset_cannot_be_deleted), Snackbar.LENGTH_SHORT);
            return;
        }

        if (activity.presetStore.deletePreset(presets.get(position).presetId)) {
            activity.showSnackbar(getString(R.string.msg_preset_deleted), Snackbar.LENGTH_SHORT);
            // This marks the activity so it knows presets were removed and can report that when it
            // returns.
            activity.reloadNeeded = true;
        } else
            activity.showSnackbar(getString(R.string.error_deleting_prest), Snackbar.LENGTH_SHORT);

        // The list is rebuilt even after a failed delete, so the rows always match what the store
        // holds.
        onRetry();
    }

    public void reloadPresets(Context context) {
        onRetry();
    }

}
