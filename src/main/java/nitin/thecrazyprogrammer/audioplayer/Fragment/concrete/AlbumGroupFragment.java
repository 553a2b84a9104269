/*
 * Groups the activity library's songs into one Album tile per album name, for the grid in
 * GridFragment.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment.concrete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Fragment.base.GridFragment;
import nitin.thecrazyprogrammer.audioplayer.models.Album;
import nitin.thecrazyprogrammer.audioplayer.models.Library;
import nitin.thecrazyprogrammer.audioplayer.models.Song;

public class AlbumGroupFragment extends GridFragment {
    @Override
    protected ArrayList<Album> buildItems() {
        Library library = new Library(((AudioListActivity) getContext()).library);
        ArrayList<Album> albums = new ArrayList<>();
        HashMap<String, ArrayList<Song>> hashMap = new HashMap<>();

        // Songs are bucketed by album name, so two albums with the same name but different artists
        // share one bucket. The tile takes its name and artist from the first song in the bucket.
        // For example, songs on albums A, A and B give two tiles, A with two songs and B with one.
        // HashMap order is arbitrary; GridFragment.onRetry sorts the tiles afterwards.
        for (Song audio : library.getSongs()) {
            if (hashMap.containsKey(audio.album)) {
                ArrayList<Song> songsList = hashMap.get(audio.album);
                songsList.add(audio);
                hashMap.put(audio.album, songsList);
            } else {
                ArrayList<Song> tempList = new ArrayList<>();
                tempList.add(audio);
                hashMap.put(audio.album, tempList);
            }
        }

        for (Map.Entry<String, ArrayList<Song>> entry : hashMap.entrySet())
            albums.add(new Album(entry.getValue().get(0).album,
                    entry.getValue().get(0).artist, entry.getValue()));

        return albums;
    }
}
