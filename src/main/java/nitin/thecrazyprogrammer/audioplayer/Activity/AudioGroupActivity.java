/*
 * Shows one group of audio items under a collapsing header with cover art and an item count. The
 * intent carries the items as a list of ids, plus a title, subtitle and art URI. getTitleText
 * reads the intent and fills album and itemIds, so it must run before populateHeader and
 * createHeaderFragment, which both read them. The id list is passed to SelectedSongsFragment as
 * its "list" argument. The activity also receives the artwork colours through ArtworkLoadTask's
 * callback and uses them to tint the toolbar and status bar.
 */
package nitin.thecrazyprogrammer.audioplayer.Activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.Fragment.SelectedSongsFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.models.Album;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.Task.ArtworkLoadTask;
import nitin.thecrazyprogrammer.activity.CollapsingToolbarActivity;
import nitin.thecrazyprogrammer.fragment.BaseFragment;

public class AudioGroupActivity extends CollapsingToolbarActivity implements ArtworkLoadTask.ArtworkCallback {
    /**
     * Bound in populateHeader; nothing in this class writes text to it.
     */
    public TextView timeView;
    private Album album;
    private ArrayList<Integer> itemIds=new ArrayList<>();

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.audio_group_collapsing_header;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void populateHeader(FrameLayout header) {
        ImageView imageView = (ImageView) header.findViewById(R.id.imageView);
        TextView count = (TextView) header.findViewById(R.id.count);
        timeView=(TextView)header.findViewById(R.id.time);

        // With 12 ids the header shows "12", a space, then the R.string.items text.
        count.setText(itemIds.size() + " " + getString(R.string.items));

        //load cover art
        MediaUtils.loadImage(this, imageView, album.albumArt, R.drawable.audio_placeholder, 0);

        //load artwork and apply color to toolbar
        new ArtworkLoadTask(this, album.albumArt, this).execute();
    }

    @Override
    protected Fragment createHeaderFragment() {
        BaseFragment fragment;
        Bundle bundle;
        fragment = new SelectedSongsFragment();
        bundle = new Bundle();
        bundle.putIntegerArrayList("list", itemIds);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String getTitleText() {
        itemIds=getIntent().getIntegerArrayListExtra("list");
        // The song list stays empty, because the album only carries name, subtitle and art while
        // the items themselves travel as ids.
        ArrayList<Song> albumSongs = new ArrayList<>();
        album = new Album(getIntent().getStringExtra("title"), getIntent().getStringExtra("subtitle"), albumSongs);
        album.albumArt= Uri.parse(getIntent().getStringExtra("art"));

        return album.name;
    }

    @Override
    public void onArtworkReady(boolean available, int primaryColor, int primaryDarkColor) {
        // When no artwork is available, the toolbar and status bar keep their theme colours.
        if (available) {
            if (getCollapsingToolbar() != null)
                getCollapsingToolbar().setContentScrimColor(primaryColor);
            // Window.setStatusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(primaryDarkColor);
        }
    }
}
