/*
 * Shows one row per folder File on top of SelectableMediaAdapter, counting each folder's videos
 * from the list held by AppController. A tapped folder opens as a FolderVideosFragment on the home
 * screen's back stack.
 */
package nitin.thecrazyprogrammer.videoplayer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.videoplayer.Activity.AppController;
import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.fragment.FolderVideosFragment;
import nitin.thecrazyprogrammer.videoplayer.ui.holders.ListItemHolder;

/**
 * The video folders with their video counts. A tap opens the folder's videos in the home screen.
 */
public class FolderAdapter extends SelectableMediaAdapter<ListItemHolder> {

    private ArrayList<File> folders;

    public FolderAdapter(Context context, ArrayList<File> folders) {
        super(context);
        // The caller's list is kept as it is, not copied, and one false selection entry is then
        // seeded for each folder.
        this.folders = folders;
        for (int i = 0; i < countItems(); i++)
            selected.add(i, false);
    }

    @Override
    public void bindHolder(int position, ListItemHolder holderRef) {
        File folder = folders.get(position);
        int count = 0;
        // Each bind scans every loaded video, and File.equals compares paths. With 3 videos of
        // which 2 sit in this folder, the row shows 2 followed by the lowercased videos string.
        for (MediaFile video : AppController.getInstance().mediaList.getMediaFiles())
            if (video.getParentFolder().equals(folder))
                count++;
        holderRef.nameText.setText(folder.getName());
        holderRef.subTitleText.setText(count + " " + context.getString(R.string.videos).toLowerCase());
    }

    @Override
    public ListItemHolder createHolder(View v) {
        return new ListItemHolder(v);
    }

    @Override
    public void addFileAt(ArrayList<File> files, int position) {
        // Selection actions receive the folder itself, not the videos inside it.
        files.add(folders.get(position));
    }

    @Override
    public int countItems() {
        return folders.size();
    }

    @Override
    public void openItem(int position) {
        Fragment fragment = new FolderVideosFragment();
        Bundle arguments = new Bundle();
        // The fragment reads the folder's path under the "folder" key. The context must be the
        // HomeScreen, because it is cast to one for the transaction.
        arguments.putString("folder", folders.get(position).getPath());
        fragment.setArguments(arguments);
        // Back returns to the folders.
        ((HomeScreen) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment).addToBackStack(null).commit();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_folder;
    }
}
