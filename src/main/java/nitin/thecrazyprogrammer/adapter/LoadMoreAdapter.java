package nitin.thecrazyprogrammer.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ProgressBar;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.activity.BaseToolbarActivity;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Simple Recycler View Adapter to show Load More Progress Bar
 *
 * <ul>
 * <li>Set limit using {@link #setVisibleCount(int)}</li>
 * <li>{@link #items} Stores all the items to be shown in the recycler view</li>
 * <li>Set Menu Item to show progress on toolbar using {@link #setProgressMenuItem(MenuItem)}</li>
 * </ul>
 *
 * @param <Data> Type of Item
 * @param <VH>   View Holder
 */
public abstract class LoadMoreAdapter<Data, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected ArrayList<Data> items;
    protected RecyclerView recyclerView;
    private int visibleCount;
    private MenuItem progressItem;

    /**
     * Keeps its own copy of the list, so later changes to the caller's list are not seen here. The
     * page size starts at 15.
     */
    public LoadMoreAdapter(Context context, ArrayList<Data> items) {
        visibleCount = 15;
        this.context = context;
        this.items = new ArrayList<>(items);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the delayed task below can scroll to the row after the last one that was
        // visible.
        this.recyclerView = recyclerView;
    }

    /**
     * Set MenuItem used to show loading progressBar
     *
     * @param progressItem Menu Item
     */
    protected void setProgressMenuItem(MenuItem progressItem) {
        this.progressItem = progressItem;
    }

    /**
     * Set Limit of items visible at a time
     *
     * @param visibleCount visible items count
     */
    protected void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    @Override
    public void onBindViewHolder(final VH vh, final int position) {
        // position is 0 indexed, so the last visible item is at visibleCount - 1
        if (position == visibleCount - 1 && items.size() > visibleCount) {
            if (context instanceof BaseToolbarActivity) {
                ((BaseToolbarActivity) context).showSnackbar(context.getString(R.string.loading_more), 500);
            }
            // add progressbar
            if (progressItem != null) {
                ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
                progressBar.setPadding(15, 15, 15, 15);
                progressItem.setActionView(progressBar);
            }
            // Doubles the limit each time the last visible row binds while more items remain, e.g.
            // 15 → 30 → 60. Once the limit reaches items.size() the condition above stays false.
            visibleCount += visibleCount;
            // update data
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted rather than called directly because RecyclerView does not allow
                    // adapter change notifications during a bind pass. The 500 ms delay matches
                    // the snackbar duration.
                    notifyDataSetChanged();
                    if (progressItem != null) {
                        progressItem.setActionView(null);
                    }
                    recyclerView.smoothScrollToPosition(position + 1);
                }
            }, 500);
        }
    }

    @Override
    public int getItemCount() {
        // At most visibleCount rows are shown. A shorter list shows every item.
        if (items.size() <= visibleCount) {
            return items.size();
        } else {
            return visibleCount;
        }
    }

}
