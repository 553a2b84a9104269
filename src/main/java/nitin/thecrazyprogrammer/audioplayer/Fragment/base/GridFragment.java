/*
 * Shows groups of songs as a grid of Album tiles, filled by a subclass's buildItems and searched
 * by name through SearchableFragment. onRetry builds the items, sorts the displayed list by name
 * and hands it to a new AlbumAdapter. The column count follows the display width and is recomputed
 * on each configuration change.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment.base;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.adapter.AlbumAdapter;
import nitin.thecrazyprogrammer.audioplayer.models.Album;

public abstract class GridFragment extends SearchableFragment<AlbumAdapter, Album> {
    /**
     * The query comes in already lowercased from onQueryTextChange, so lowercasing the name makes
     * the match case-insensitive; an empty query matches every album.
     */
    @Override
    protected boolean matchesQuery(String query, Album item) {
        return item.name.toLowerCase().contains(query);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        updateGridColumns();
        getRecyclerView().addItemDecoration(new SpacingDecoration(1));
    }

    /**
     * A rotation changes the display width, so a new layout manager with a fresh column count
     * replaces the old one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridColumns();
    }

    /**
     * Divides the display width in pixels by the pixel width of 170 dp and drops the remainder. If
     * dpToPx gives 510 for 170, a 1080-pixel-wide display yields 1080 / 510 = 2.1, so 2 columns.
     */
    private void updateGridColumns() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int cols = (int) (displaymetrics.widthPixels / MediaUtils.dpToPx(getActivity(), 170));
        getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), cols));
    }

    @Override
    protected void onRetry() {
        displayedItems = new ArrayList<>(buildItems());
        // Copied before the sort, so allItems keeps buildItems order and search results follow
        // that order.
        allItems = new ArrayList<>(displayedItems);
        Collections.sort(displayedItems, new Comparator<Album>() {
            @Override
            public int compare(Album o1, Album o2) {
                return compareByTitle(o1, o2);
            }

            public int compareByTitle(Album o1, Album o2) {
                return o1.name.compareTo(o2.name);
            }
        });
        showErrorWithAction(displayedItems.size() > 0, getString(R.string.msg_no_files), false);
        setAdapter(new AlbumAdapter(getContext(), displayedItems));
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // One pixel on every side of each tile puts neighbouring tiles two pixels apart.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    protected abstract ArrayList<Album> buildItems();
}
