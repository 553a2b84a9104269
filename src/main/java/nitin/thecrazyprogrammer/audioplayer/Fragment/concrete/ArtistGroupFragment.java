/*
 * Groups the activity library's songs into one Album tile per artist, for the grid in
 * GridFragment, with a song count as the subtitle.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment.concrete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Fragment.base.GridFragment;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.models.Album;
import nitin.thecrazyprogrammer.audioplayer.models.Library;
import nitin.thecrazyprogrammer.audioplayer.models.Song;

public class ArtistGroupFragment extends GridFragment {
    @Override
    protected ArrayList<Album> buildItems() {
        Library library = new Library(((AudioListActivity) getContext()).library);
        ArrayList<Album> artists = new ArrayList<>();
        HashMap<String, ArrayList<Song>> hashMap = new HashMap<>();

        // Songs are bucketed by their artist string, so spellings that differ in any way form
        // separate tiles.
        for (Song audio : library.getSongs()) {
            if (hashMap.containsKey(audio.artist)) {
                ArrayList<Song> songsList = hashMap.get(audio.artist);
                songsList.add(audio);
                hashMap.put(audio.artist, songsList);
            } else {
                ArrayList<Song> tempList = new ArrayList<>();
                tempList.add(audio);
                hashMap.put(audio.artist, tempList);
            }
        }

        // The tile takes its name from the first song's artist. The second field is the bucket
        // size joined with the lowercased items string, so an artist with 3 songs gets "3 "
        // followed by that text. HashMap order is arbitrary; GridFragment.onRetry sorts by name.
        for (Map.Entry<String, ArrayList<Song>> entry : hashMap.entrySet())
            artists.add(new Album(entry.getValue().get(0).artist,
                    entry.getValue().size() + " " + getString(R.string.items).toLowerCase(), entry.getValue()));

        return artists;
    }
}
