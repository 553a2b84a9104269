/*
 * A RecyclerView row holder that exposes its sub-views as public fields, which adapters set
 * directly.
 */
package nitin.thecrazyprogrammer.videoplayer.ui.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Holds the views of one folder or video row so binding doesn't repeat the id lookups.
 */
public class ListItemHolder extends RecyclerView.ViewHolder {

    /**
     * The whole row view, the same object as itemView.
     */
    public View root;
    public ViewGroup itemContainer;
    public TextView nameText;
    public TextView subTitleText;
    public TextView newLabel;
    public ImageView imageView;
    public ImageView checkView;

    /**
     * Each lookup yields null when the inflated row layout has no view with that id, so code
     * binding a layout without, for example, a check mark must test checkView before using it.
     */
    public ListItemHolder(View itemView) {
        super(itemView);
        root = itemView;
        itemContainer = itemView.findViewById(R.id.item);
        nameText = itemView.findViewById(R.id.name);
        subTitleText = itemView.findViewById(R.id.sub_title);
        newLabel = itemView.findViewById(R.id.new_label);
        imageView = itemView.findViewById(R.id.image);
        checkView = itemView.findViewById(R.id.check);
    }
}
