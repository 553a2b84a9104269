/*
 * Lists songs in a RecyclerView and turns taps and popup-menu choices into playback, info,
 * sharing, ringtone, tag-editing and queue actions. It keeps two lists: songs, which is displayed,
 * and playlist, a copy taken at construction or in updateSongs, which is what gets handed to
 * PlayerService for playback. When the host is PlayerQueueFragment, it also marks the song that
 * PlayerService reports as current with an animated indicator.
 */
package nitin.thecrazyprogrammer.audioplayer.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioInfoActivity;
import nitin.thecrazyprogrammer.audioplayer.Activity.TagEditing;
import nitin.thecrazyprogrammer.audioplayer.Fragment.base.SortedListFragment;
import nitin.thecrazyprogrammer.audioplayer.Fragment.concrete.PlayerQueueFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.viewholder.ItemViewHolder;
import nitin.thecrazyprogrammer.device.ShareHelper;

public class AudioAdapter extends RecyclerView.Adapter<ItemViewHolder.AudioViewHolder> implements ItemViewHolder.ItemActionListener {
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Snapshot of songs taken when the data is set; playSong hands this copy, not the displayed
     * list, to the player.
     */
    private ArrayList<Song> playlist = new ArrayList<>();
    private Context context;
    private SortedListFragment listener;

    public AudioAdapter(Context context, ArrayList<Song> songs, SortedListFragment listener) {
        super();
        this.context = context;
        this.songs = songs;
        this.playlist = new ArrayList<>(songs);
        this.listener = listener;
    }

    /**
     * Replaces both lists together and redraws all rows, so songs and playlist again match in
     * order and contents.
     */
    public void updateSongs(ArrayList<Song> songs) {
        this.songs = songs;
        playlist = new ArrayList<>(songs);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder.AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_audio, parent, false);
        return new ItemViewHolder.AudioViewHolder(context, view, this);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder.AudioViewHolder holder, int position) {
        holder.setPosition(position);

        Song item = songs.get(position);
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.artist);

        MediaUtils.loadImage(context, holder.artView, item.artUri, R.drawable.audio_placeholder, 200);


        // Only the queue screen manages the indicator; elsewhere it stays GONE, as the holder
        // constructor left it.
        if (listener instanceof PlayerQueueFragment) {
            // Matching is by mediaId, so the current song's row is marked wherever it sits in the
            // list; the animation follows whether playback is running.
            if (PlayerService.instance.getCurrentSong().mediaId == item.mediaId) {
                holder.playingIndicator.setVisibility(View.VISIBLE);
                if (PlayerService.instance.isPlaying()) {
                    holder.playingIndicator.startAnimating();
                } else {
                    holder.playingIndicator.stopAnimating();
                }
            } else {
                // Resets recycled holders that last showed the current song.
                holder.playingIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onItemClick(int position, View v) {
        playSong(position);
    }

    @Override
    public boolean onMenuAction(final int position, MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.play) {
            playSong(position);
        } else if (menuItem.getItemId() == R.id.info) {
            Intent i = new Intent(context, AudioInfoActivity.class);
            i.putExtra("id", songs.get(position).mediaId);
            i.putExtra("title", songs.get(position).title);
            context.startActivity(i);
        } else if (menuItem.getItemId() == R.id.share) {
            ArrayList<File> fileArrayList = new ArrayList<>();
            fileArrayList.add(songs.get(position).getFile());
            ShareHelper.shareFiles(context, fileArrayList, "audio/*", context.getString(R.string.there_was_a_problem));
        } else if (menuItem.getItemId() == R.id.ringtone) {
            // Asks for confirmation first; only OK sets the ringtone, and Cancel just closes the
            // dialog.
            MediaUtils.buildTwoButtonDialog(context, context.getString(R.string.msg_set_ringtone) + " " + songs.get(position).title + " ?",
                    context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // position is final so this callback can read it; the song is looked
                            // up when OK is pressed, not when the menu item was chosen.
                            MediaUtils.setAsRingtone(context, songs.get(position));
                        }
                    }, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else if (menuItem.getItemId() == R.id.edit_tags) {
            Intent i = new Intent(context, TagEditing.class);
            i.putExtra("audio_object", songs.get(position));
            context.startActivity(i);
        } else if (menuItem.getItemId() == R.id.add_to_queue) {
            // Appended to the live queue, which the Playing tab then shows.
            PlayerService.instance.getPlaylist().add(songs.get(position));
            if (PlayerService.instance.fragment != null)
                PlayerService.instance.fragment.reloadData();
        }
        return true;
    }

    private void playSong(int position) {
        // Maps the tapped row to its index in playlist by mediaId, since the displayed list may
        // have changed order or contents after the copy was made. For example, songs [A, B, C]
        // against playlist [C, A, B] turns a tap on row 0 into index 1. With no match, the row
        // index is used as is.
        int pos = position;
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).mediaId == songs.get(pos).mediaId) {
                pos = i;
                break;
            }
        }
        // True when the displayed list and the copy hold different numbers of songs.
        boolean fromFolder = playlist.size() != songs.size();
        boolean isQue = listener instanceof PlayerQueueFragment;
        // The last flag is true only on the queue screen and only when both lists are the same
        // size.
        PlayerService.instance.playList(playlist, pos, true, isQue && !fromFolder);
    }
}
