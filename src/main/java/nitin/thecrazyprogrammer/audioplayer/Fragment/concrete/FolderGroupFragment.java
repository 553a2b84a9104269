/*
 * Groups the activity library's songs into one Album tile per containing folder, for the grid in
 * GridFragment, with a song count as the subtitle.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment.concrete;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Fragment.base.GridFragment;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.models.Album;
import nitin.thecrazyprogrammer.audioplayer.models.Library;
import nitin.thecrazyprogrammer.audioplayer.models.Song;

public class FolderGroupFragment extends GridFragment {

    @Override
    protected ArrayList<Album> buildItems() {
        Library library = new Library(((AudioListActivity) getContext()).library);
        ArrayList<Album> folders = new ArrayList<>();
        HashMap<File, ArrayList<Song>> hashMap = new HashMap<>();

        // Keys are File objects, which compare by path, so each distinct folder path gets its own
        // bucket.
        for (Song audio : library.getSongs()) {
            if (hashMap.containsKey(audio.getFolder())) {
                ArrayList<Song> songsList = hashMap.get(audio.getFolder());
                songsList.add(audio);
                hashMap.put(audio.getFolder(), songsList);
            } else {
                ArrayList<Song> tempList = new ArrayList<>();
                tempList.add(audio);
                hashMap.put(audio.getFolder(), tempList);
            }
        }

        // The title is only the folder's last path component, so two folders with the same name in
        // different places appear as separate tiles with the same title. The subtitle is the song
        // count joined with the lowercased items string, for example "4 " and that text for four
        // songs.
        for (Map.Entry<File, ArrayList<Song>> entry : hashMap.entrySet())
            folders.add(new Album(entry.getValue().get(0).getFolder().getName(),
                    entry.getValue().size() + " " + getString(R.string.items).toLowerCase(), entry.getValue()));

        return folders;
    }
}
