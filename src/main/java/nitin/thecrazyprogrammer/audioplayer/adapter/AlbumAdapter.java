/*
 * Feeds a grid of albums into a RecyclerView and turns taps on them into actions. Binding fills
 * each cell's title, artist and art. A tap opens AudioGroupActivity with the album's display
 * fields and its songs' media ids. The popup menu can play the album through PlayerService, open
 * that same screen, or append the album's songs to the service's queue.
 */
package nitin.thecrazyprogrammer.audioplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioGroupActivity;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.models.Album;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.viewholder.ItemViewHolder;

public class AlbumAdapter extends RecyclerView.Adapter<ItemViewHolder.AlbumViewHolder> implements
        ItemViewHolder.ItemActionListener {
    private Context context;
    private ArrayList<Album> albums;

    public AlbumAdapter(Context context, ArrayList<Album> albums) {
        super();
        this.context = context;
        this.albums = albums;
    }

    @Override
    public ItemViewHolder.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false);
        return new ItemViewHolder.AlbumViewHolder(context, view, this);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder.AlbumViewHolder holder, int position) {
        // The holder keeps this index so its click and menu callbacks can find the album in albums
        // later.
        holder.setPosition(position);

        Album item = albums.get(position);
        holder.titleView.setText(item.name);
        // Holders are recycled, so visibility is set on both branches; otherwise a holder reused
        // for an album with an artist could keep a subtitle hidden for an earlier album without
        // one.
        if (item.artist == null || item.artist.equals("")){
            holder.subtitleView.setVisibility(View.GONE);
        }else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(item.artist);
        }

        MediaUtils.loadImage(context, holder.artView, item.albumArt, R.drawable.audio_placeholder, 400);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onItemClick(int position, View v) {
        Intent intent = new Intent(context, AudioGroupActivity.class);
        Album album = albums.get(position);
        intent.putExtra("title", album.name);
        intent.putExtra("subtitle", album.artist);
        intent.putExtra("art", album.albumArt.toString());
        // Only media ids travel in the intent, so the receiving screen gets the songs as a list of
        // integers rather than Song objects.
        ArrayList<Integer> list = new ArrayList<>();
        for (Song song : album.songs) {
            list.add(song.mediaId);
        }
        intent.putExtra("list", list);

        context.startActivity(intent);
        // The ad is shown only when this adapter is hosted by AudioListActivity; other hosts just
        // start the screen.
        if (context instanceof AudioListActivity) {
            ((AudioListActivity) context).showAd();
        }
    }

    @Override
    public boolean onMenuAction(final int position, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.play) {
            PlayerService.instance.playList(albums.get(position).songs, 0, true, false);
        } else if (menuItem.getItemId() == R.id.info) {
            // Reuses the tap path; the view is passed as null, which onItemClick never reads.
            onItemClick(position, null);
        } else if (menuItem.getItemId() == R.id.add_to_queue) {
            // Appends every song of the album to the end of the live queue; the queue fragment is
            // refreshed only if one is attached to the service.
            PlayerService.instance.getPlaylist().addAll(albums.get(position).songs);
            if (PlayerService.instance.fragment != null)
                PlayerService.instance.fragment.reloadData();
        }
        return true;
    }
}
