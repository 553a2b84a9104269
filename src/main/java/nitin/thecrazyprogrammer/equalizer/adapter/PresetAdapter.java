/*
 * Shows saved presets as RecyclerView rows. Creating a holder inflates the preset item layout and
 * hands it the delete listener given to the constructor. Binding fills that row from the preset at
 * its position: name, formatted creation date, and either a delete button or a system icon. The
 * adapter keeps the list it was given rather than copying it.
 */
package nitin.thecrazyprogrammer.equalizer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.equalizer.R;
import nitin.thecrazyprogrammer.equalizer.Views.PresetViewHolder;
import nitin.thecrazyprogrammer.equalizer.controller.DialogHelper;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;

public class PresetAdapter extends RecyclerView.Adapter<PresetViewHolder> {

    private PresetViewHolder.OnDeleteListener listener;

    private Context context;
    private ArrayList<Preset> presets;

    public PresetAdapter(Context context, ArrayList<Preset> presets, PresetViewHolder.OnDeleteListener listener){
        this.context = context;
        this.presets = presets;
        this.listener = listener;
    }


    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPresetHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PresetViewHolder viewHolder, int position) {
        bindPreset(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }


    public PresetViewHolder createPresetHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_preset,
                parent, false);
        return new PresetViewHolder(view, listener);
    }

    public void bindPreset(PresetViewHolder holder, int pos) {
        // The position is stored first because RecyclerView reuses holders across rows, so the
        // holder must report the row it shows now.
        holder.setPosition(pos);
        Preset p = presets.get(pos);
        holder.title.setText(p.name);
        holder.subTitle.setText(DialogHelper.formatDate(p.creationDate));
        // System presets hide the delete button and show the system icon, and user presets do the
        // opposite, so the two views are never visible together.
        holder.deleteButton.setVisibility(p.isSystem ? View.GONE : View.VISIBLE);
        holder.systemIcon.setVisibility(p.isSystem ? View.VISIBLE : View.GONE);
    }
}
