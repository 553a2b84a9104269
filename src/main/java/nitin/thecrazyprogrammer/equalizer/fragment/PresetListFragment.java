package nitin.thecrazyprogrammer.equalizer.fragment;

import android.content.Context;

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
        activity = (ManagePresets) context;
    }

    @Override
    protected void loadData() {
        presets = new ArrayList<>(activity.presetStore.getPresets());
        boolean showText = !presets.isEmpty();
        getErrorView().setIcon(R.drawable.equalizer);
        getErrorView().setIconTint(getContext2(), Colorify.getTextColorSecondary(getContext2()));
        showErrorWithAction(showText, a(R.string.no_presets_found), false);
        if (showText) {
            logError("Setting adapter size " + presets.size());
            setAdapter(new PresetAdapter(getContext2(), presets, this));
        }
    }

    @Override
    public void onDeleteClick(int position) {
        if (presets.get(position).presetId == activity.presetSettings.getCurrentPresetId()) {
            activity.showSnackbar(a(R.string.msg_current_preset_cannot_be_deleted), -1);
            return;
        }

        if (activity.presetStore.deletePreset(presets.get(position).presetId)) {
            activity.showSnackbar(a(R.string.msg_preset_deleted), -1);
            activity.reloadNeeded = true;
        } else
            activity.showSnackbar(a(R.string.error_deleting_prest), -1);

        setAdapter(activity.f());
    }

}
