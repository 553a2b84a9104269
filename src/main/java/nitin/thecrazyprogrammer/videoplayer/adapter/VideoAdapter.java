/*
 * Binds the watch history to rows built with FolderVideoAdapter's holder and row layout. The list
 * reference is kept, not copied, so removals here also change the caller's list. Binding fills the
 * name, a date formatted from each item's getPosition value and a duration label, then wires the
 * tap and options buttons. removeItem keeps the list, the database and the clear menu item in
 * step.
 */
package nitin.thecrazyprogrammer.videoplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.fileactions.MediaUtils;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;
import nitin.thecrazyprogrammer.vidplayer.util.TimeUtils;

/**
 * History rows with the time each video was last played. A tap plays it, the options button takes
 * it out of the history, and the clear item hides once the history is empty.
 */
public class VideoAdapter extends RecyclerView.Adapter<FolderVideoAdapter.VideoHolder> {

    private Context context;
    /**
     * The same list object the constructor got; its order is both the row order and the play
     * order.
     */
    private ArrayList<MediaFile> history;
    /**
     * Hidden by removeItem once the last row is removed.
     */
    private MenuItem clearItem;
    private MediaUtils formatter = new MediaUtils();

    public VideoAdapter(Context context, ArrayList<MediaFile> history, MenuItem clearItem) {
        this.context = context;
        this.history = history;
        this.clearItem = clearItem;
    }

    @Override
    public FolderVideoAdapter.VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderVideoAdapter.VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final FolderVideoAdapter.VideoHolder holder, int position) {
        MediaFile video = history.get(position);
        holder.nameText.setText(video.getName());
        holder.subTitleText.setText(TimeUtils.formatDate(video.getPosition()));
        holder.durationView.setText(formatter.formatDuration(video.getWidth()));
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the history in its order from the tapped video, as a folder plays.
                FolderVideoAdapter.play(context, history, holder.getAdapterPosition());
            }
        });
        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, not the bound position, because
                // removals shift later rows without rebinding them.
                removeItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    private void removeItem(int position) {
        // remove returns the dropped item, and its track number is the key deleteHistory gets; the
        // list shrinks before notifyItemRemoved so getItemCount already matches the change the
        // RecyclerView is told about.
        new VideoDatabaseHelper(context).deleteHistory(history.remove(position).getTrackNumber());
        notifyItemRemoved(position);
        // Only the empty case touches the clear item, and nothing here shows it again.
        if (history.isEmpty())
            clearItem.setVisible(false);
    }
}
