/*
 * Shows every song in the host activity's library, sorted and searchable through
 * SortedListFragment. The host must be an AudioListActivity, because loadSongs casts it.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment.concrete;

import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Fragment.base.SortedListFragment;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.models.Library;
import nitin.thecrazyprogrammer.audioplayer.models.Song;

public class SongListFragment extends SortedListFragment {

    @Override
    protected ArrayList<Song> loadSongs() {
        return new Library(((AudioListActivity) getContext()).library).getSongs();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.recyclerview_in_cardview;
    }


    @Override
    protected void onRetry() {
        super.onRetry();
        // Runs the alpha animation on the list after the base class has set the new adapter.
        animator.animateAlpha(getRecyclerView(), 200, 0, new LinearInterpolator(), 0, 1);
    }
}
