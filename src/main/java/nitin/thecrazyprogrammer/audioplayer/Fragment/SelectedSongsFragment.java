/*
 * Lists the songs whose media ids arrive in the fragment arguments under "list", matched against
 * every song from AudioDbHelper, and writes their total duration into the hosting
 * AudioGroupActivity's time view.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.Activity.AudioGroupActivity;
import nitin.thecrazyprogrammer.audioplayer.Fragment.base.SortedListFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AudioDbHelper;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.device.Formatter;

public class SelectedSongsFragment extends SortedListFragment {

    private AudioDbHelper audioLibrary;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.audioLibrary = new AudioDbHelper(context);
        bottomMarginEnabled = false;
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        getRecyclerView().setNestedScrollingEnabled(false);
        getRecyclerView().setBackgroundColor(Colorify.getWindowBackgroundColor(getActivity()));
    }

    @Override
    protected ArrayList<Song> loadSongs() {
        ArrayList<Integer> ids;
        ArrayList<Song> selected = new ArrayList<>();

        if (getArguments() != null) {
            ids = getArguments().getIntegerArrayList("list");
            ArrayList<Song> allSongs = audioLibrary.getAllAudios();

            if (ids != null) {
                // The result follows the order of the ids, not the library; an id with no matching
                // song is skipped and a repeated id adds the same song again. Each id scans the
                // whole song list until it finds a match.
                for (int id : ids) {
                    for (Song song : allSongs) {
                        if (id == song.mediaId) {
                            selected.add(song);
                            break;
                        }
                    }
                }
            }
        }

        // With no arguments or no ids the list is empty and 0 is still written to the time view;
        // two songs of 180000 and 240000 give 420000 to formatDuration.
        long duration = 0;
        for (Song audio : selected)
            duration += audio.duration;

        ((AudioGroupActivity) getActivity()).timeView.setText(Formatter.formatDuration(duration));

        return selected;
    }

}
