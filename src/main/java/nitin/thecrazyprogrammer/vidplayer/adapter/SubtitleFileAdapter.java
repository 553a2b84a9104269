/*
 * Lets the user browse folders, starting from a given folder, and pick a subtitle file. loadFiles
 * fills entries with the current folder's subfolders and subtitle files, and refresh reloads them
 * and redraws the list whenever a click changes currentDir. Row 0 is always a Back row and row n
 * shows entries[n-1], so getItemCount, binding and clicks all shift positions by one. Picking a
 * file goes to the FileSelectCallback; picking a folder or Back only changes currentDir.
 */
package nitin.thecrazyprogrammer.vidplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.vidplayer.media.SubtitleUtils;
import nitin.thecrazyprogrammer.vidplayer.playback.FileSelectCallback;
import nitin.thecrazyprogrammer.vidplayer.R;

public class SubtitleFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<File> entries = new ArrayList<>();
    private RecyclerView recyclerView;
    private FileSelectCallback listener;
    /**
     * Folder being shown; it changes only on clicks, and each change is followed by refresh.
     */
    private File currentDir;
    private MediaFile storageRoot;

    public SubtitleFileAdapter(Context context, RecyclerView recyclerView, MediaFile storageRoot, File startDir, FileSelectCallback playbackListener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.storageRoot = storageRoot;
        this.currentDir = startDir;
        this.listener = playbackListener;
        loadFiles();
    }

    private void loadFiles() {
        entries.clear();
        entries = new ArrayList<>();
        File[] files = currentDir.listFiles();
        // listFiles returns null when the path is not a readable directory; entries then stays
        // empty and only the Back row shows.
        if (files == null) return;

        for (File file : files) {
            // Keeps every directory and only the files SubtitleUtils accepts; they appear in
            // whatever order listFiles returns.
            if ((file.isDirectory()) || (!file.isDirectory() && SubtitleUtils.isSubtitleFile(context, file))) {
                entries.add(file);
            }
        }
        // in the media's own folder, also list the app's subtitle directory
        if (currentDir.getPath().equals(storageRoot.getParentFolder().getPath())) {
            File subtitleDir = new File(SubtitleUtils.getSubtitleDirectory(context, storageRoot));
            // If the subtitle directory is missing, this returns before adding anything from it;
            // the folder's own entries are already in the list.
            if (!subtitleDir.exists()) {
                return;
            }
            for (File subtitle : subtitleDir.listFiles()) {
                if ((subtitle.isDirectory()) || (!subtitle.isDirectory() && SubtitleUtils.isSubtitleFile(context, subtitle))) {
                    entries.add(subtitle);
                }
            }
        }
    }

    private void refresh() {
        loadFiles();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FileViewHolder viewHolder = new FileViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_subtitle, parent, false));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // position 0 is the "Back" entry leading to the parent folder
                if (position == 0) {
                    // Going up stops at the file-system root and at a parent whose contents cannot
                    // be listed, so the view never moves to a folder loadFiles cannot read.
                    if (currentDir == null || currentDir.getParentFile() == null || currentDir.getParentFile().listFiles() == null) {
                        return;
                    }
                    currentDir = currentDir.getParentFile();
                    refresh();
                } else {
                    // Rows after Back map to entries[position - 1]: a folder becomes the new
                    // currentDir, and anything else is passed to the listener without reloading.
                    if (entries.get(position - 1).isDirectory()) {
                        currentDir = entries.get(position - 1);
                        refresh();
                    } else {
                        listener.onFileSelected(entries.get(position - 1));
                    }
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder viewHolder = (FileViewHolder) holder;
        if (position == 0) {
            // The Back row shows the path of the folder it leads to.
            viewHolder.name.setText("Back ("+currentDir.getParent()+")");
            viewHolder.icon.setImageResource(R.drawable.back);
        } else {
            File file = entries.get(position - 1);
            if (file.isDirectory()) {
                viewHolder.icon.setImageResource(R.drawable.folder);
            } else {
                viewHolder.icon.setImageResource(R.drawable.subtitles);
            }
            viewHolder.name.setText(file.getName());
        }
    }

    @Override
    public int getItemCount() {
        // One more than entries for the Back row, so an empty or unreadable folder still shows one
        // row.
        return entries.size() + 1;
    }

    private class FileViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView icon;

        public FileViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text);
            icon = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
