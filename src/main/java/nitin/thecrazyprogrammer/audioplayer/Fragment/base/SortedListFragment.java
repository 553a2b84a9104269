/*
 * List of songs sorted by name and searched either by title only or, with deep search on, also by
 * album, artist and lyrics. Subclasses supply the songs through loadSongs.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment.base;

import java.util.ArrayList;
import java.util.Collections;

import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.adapter.AudioAdapter;
import nitin.thecrazyprogrammer.audioplayer.models.Song;

public abstract class SortedListFragment extends SearchableFragment<AudioAdapter, Song> {
    @Override
    protected boolean matchesQuery(String query, Song item) {
        boolean condition = true;

        // Deep search matches if any of title, album or artist contains the query; lyrics are
        // checked only when present.
        if (settings.isDeepSearch()) {
            condition = item.title.toLowerCase().contains(query) || item.album.toLowerCase().contains(query) || item.artist.toLowerCase().contains(query);
            if (item.lyrics != null)
                condition = condition || item.lyrics.toLowerCase().contains(query);
        } else {
            condition = item.title.toLowerCase().contains(query);
        }

        return condition;
    }

    @Override
    protected void onRetry() {
        displayedItems = new ArrayList<>(loadSongs());
        // Sorting before the copy means allItems is sorted too, so filtered results stay in name
        // order.
        Collections.sort(displayedItems, MediaUtils.songNameComparator());
        allItems = new ArrayList<>(displayedItems);
        setAdapter(new AudioAdapter(getContext(), displayedItems, this));
        showError(displayedItems.size() > 0, getString(R.string.msg_no_files));
    }

    protected abstract ArrayList<Song> loadSongs();
}
