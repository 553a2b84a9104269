/*
 * Shows the player's current playlist in play order and keeps the playing song in view. On attach
 * it registers itself on the shared PlayerService instance, which must already exist. reloadData
 * refreshes the list from the service, scrollToCurrent redraws it and can scroll to the current
 * song, and highlightCurrent redraws only that song's row.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment.concrete;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.Fragment.base.SortedListFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.adapter.AudioAdapter;
import nitin.thecrazyprogrammer.audioplayer.models.Song;

public class PlayerQueueFragment extends SortedListFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores this fragment on the service instance; a null instance here throws.
        PlayerService.instance.fragment = this;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.recyclerview_in_cardview;
    }

    public void reloadData() {
        // Unlike SortedListFragment.onRetry, there is no sort, and the adapter must already be set
        // because it receives the new list through updateSongs.
        displayedItems = new ArrayList<>(loadSongs());
        allItems = new ArrayList<>(displayedItems);
        ((AudioAdapter) getAdapter()).updateSongs(displayedItems);
    }

    @Override
    protected void onRetry() {
        // super.onRetry sorts the queue by name. reloadData puts it back in the order it plays.
        super.onRetry();
        reloadData();
        // Runs after reloadData so the position is looked up in play order.
        scrollToCurrent(true);
    }

    public void scrollToCurrent(boolean isSongChanged) {
        try {
            getAdapter().notifyDataSetChanged();
            if (isSongChanged) {
                int margin = getResources().getDimensionPixelOffset(R.dimen.player_bottom_view_height);
                // With a 1920-pixel-high display and a 168-pixel margin, the current song lands
                // 960 - 336 = 624 pixels from the top. Any exception in this block is printed and
                // otherwise ignored.
                int offset = (MediaUtils.getDisplayMetrics(getContext()).heightPixels / 2) - (2 * margin);
                ((LinearLayoutManager) getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(findCurrentPosition(), offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void highlightCurrent() {
        getAdapter().notifyItemChanged(findCurrentPosition());
    }

    /**
     * Linear search by mediaId over the shown, possibly filtered, list; returns 0 when no item
     * matches, including when the list is empty.
     */
    private int findCurrentPosition() {
        int position = 0;
        for (int i = 0; i < displayedItems.size(); i++) {
            if (PlayerService.instance.getCurrentSong().mediaId == displayedItems.get(i).mediaId) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    protected ArrayList<Song> loadSongs() {
        return new ArrayList<>(PlayerService.instance.getPlaylist());
    }
}
