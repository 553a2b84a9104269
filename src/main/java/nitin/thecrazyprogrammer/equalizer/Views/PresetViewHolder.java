/*
 * Holds one preset row's views for a RecyclerView. A tap on the row's delete button becomes an
 * onDeleteClick call carrying the row position. The position is not read from the adapter: it
 * starts at -1 and must be set with setPosition each time the row is bound.
 */
package nitin.thecrazyprogrammer.equalizer.Views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import nitin.thecrazyprogrammer.equalizer.R;

public class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public ImageView icon;
    public ImageView systemIcon;
    public TextView title;
    public TextView subTitle;
    public ImageButton deleteButton;
    private OnDeleteListener listener;
    private int position = -1;

    public PresetViewHolder(View itemView, OnDeleteListener listener) {
        super(itemView);
        this.listener = listener;

        icon = itemView.findViewById(R.id.imageView);
        systemIcon = itemView.findViewById(R.id.system);
        title = itemView.findViewById(R.id.title);
        subTitle = itemView.findViewById(R.id.subTitle);
        deleteButton = itemView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Passes -1 if setPosition was never called for this row.
        listener.onDeleteClick(position);
    }

    public interface OnDeleteListener {
        void onDeleteClick(int position);
    }
}
