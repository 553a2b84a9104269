/*
 * Backs a selectable list of video files: each MediaFile fills a VideoHolder with its name,
 * formatted size, duration, a caption marker, a new-label and a Glide thumbnail. Selection,
 * highlighting and click routing come from SelectableMediaAdapter, which calls bindHolder,
 * countItems, addFileAt and openItem by position. Opening an item sends every video's track number
 * and the tapped position to the Player activity.
 */
package nitin.thecrazyprogrammer.videoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.ui.holders.ListItemHolder;
import nitin.thecrazyprogrammer.vidplayer.Activity.Player;
import nitin.thecrazyprogrammer.vidplayer.util.TimeUtils;

public class FolderVideoAdapter extends SelectableMediaAdapter<FolderVideoAdapter.VideoHolder> {

    private ArrayList<MediaFile> videos;
    public FolderVideoAdapter(Context context, ArrayList<MediaFile> videos){
        super(context);
        // Copies the caller's list, so later changes to it do not reach the adapter; the copy must
        // be set before the loop below, since countItems reads it.
        this.videos = new ArrayList<MediaFile>(videos);
        // Seeds one false flag per video, so the base class's selected list matches the data
        // length and getView and getSelectedFiles can index it by position.
        for(int i=0;i<countItems();i++)
            selected.add(i,false);
    }

    @Override
    public void bindHolder(int position, VideoHolder holderRef) {
        MediaFile file = videos.get(position);
        holderRef.nameText.setText(file.getName());
        holderRef.subTitleText.setVisibility(View.VISIBLE);
        // The album field is parsed as a number and shown as a size; a non-numeric album string
        // makes Double.parseDouble throw.
        holderRef.subTitleText.setText(sizeFormatter.formatSize(Double.parseDouble(file.getAlbum())));
        if (file.getCacheFile() != null)
            holderRef.ccView.setVisibility(View.VISIBLE);
        else holderRef.ccView.setVisibility(View.GONE);
        // The label shows only when getPosition() is 0 and the file changed within the last 7 days.
        if (file.getPosition() == 0 && TimeUtils.isOlderThanHours(file.getFile().lastModified(), 7))
            holderRef.newLabel.setVisibility(View.VISIBLE);
        else holderRef.newLabel.setVisibility(View.GONE);
        // The thumbnail is decoded from the video file's URI at 200x140 and center-cropped, with
        // the resized result cached on disk; the placeholder shows while loading and on failure.
        Glide.with(context).load(Uri.fromFile(file.getFile()))
                .override(200, 140).crossFade().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.video_placeholder)
                .error(R.drawable.video_placeholder).into(holderRef.imageView);
        // The width field is passed to formatDuration, so here it is read as a duration.
        holderRef.durationView.setText(sizeFormatter.formatDuration(file.getWidth()));
    }

    @Override
    public ListItemHolder createHolder(View v) {
        return new VideoHolder(v);
    }

    @Override
    public void addFileAt(ArrayList<File> files, int position) {
        files.add(videos.get(position).getFile());
    }

    @Override
    public int countItems() {
        return videos.size();
    }

    @Override
    public void openItem(int position) {
        play(context, videos, position);
    }

    /**
     * Collects each video's track number into the id list, so Player receives the whole folder and
     * position picks the start; tapping the third of five videos sends five ids and position 2.
     */
    static void play(Context context, ArrayList<MediaFile> videos, int position) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (MediaFile file : videos)
            ids.add(file.getTrackNumber());
        Intent i = new Intent(context, Player.class);
        i.putExtra("ids", ids);
        i.putExtra("position",position);
        context.startActivity(i);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_video;
    }

    public static class VideoHolder extends ListItemHolder {
        ImageButton optionsButton;
        TextView ccView;
        public TextView durationView;

        VideoHolder(View v) {
            super(v);
            durationView = (TextView) v.findViewById(R.id.duration);
            ccView = (TextView) v.findViewById(R.id.cc);
            optionsButton = (ImageButton) v.findViewById(R.id.options);
        }
    }


}
