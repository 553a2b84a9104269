/*
 * Shows the details of one song under a collapsing header whose cover art and toolbar colours come
 * from the song's art URI. getTitleText loads the Song from AudioDbHelper by the intent's "id"
 * extra, so it must run before populateHeader, which reads audio.artUri. AudioInfoFragment fills
 * the body. The menu offers tag editing, which hands the loaded Song to TagEditing.
 */
package nitin.thecrazyprogrammer.audioplayer.Activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;

import nitin.thecrazyprogrammer.audioplayer.Fragment.AudioInfoFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AudioDbHelper;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.Task.ArtworkLoadTask;
import nitin.thecrazyprogrammer.activity.CollapsingToolbarActivity;

public class AudioInfoActivity extends CollapsingToolbarActivity {
    /**
     * Public and set in getTitleText; it is null until then.
     */
    public Song audio;

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.audio_info_collapsing_header;
    }

    @Override
    protected void populateHeader(FrameLayout header) {
        //load cover art
        MediaUtils.loadImage(this, (ImageView) header.findViewById(R.id.imageView), audio.artUri, R.drawable.audio_placeholder, 0);

        //load artwork and apply color to toolbar
        new ArtworkLoadTask(this, audio.artUri, new ArtworkLoadTask.ArtworkCallback() {
            @Override
            public void onArtworkReady(boolean available, int primaryColor, int primaryDarkColor) {
                // Colours are applied only when the artwork yielded them, and the status bar
                // colour only on API 21 and up.
                if (available) {
                    if (getCollapsingToolbar() != null)
                        getCollapsingToolbar().setContentScrimColor(primaryColor);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        getWindow().setStatusBarColor(primaryDarkColor);
                }
            }
        }).execute();
    }

    @Override
    protected Fragment createHeaderFragment() {
        return new AudioInfoFragment();
    }

    @Override
    protected String getTitleText() {
        // A missing "id" extra falls back to 0, and the shown title comes from the intent, not
        // from the loaded song.
        audio = new AudioDbHelper(this).getAudioById(getIntent().getIntExtra("id", 0));
        return getIntent().getStringExtra("title");
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_audio_info;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit_tags) {
            Intent i = new Intent(this, TagEditing.class);
            i.putExtra("audio_object", audio);
            startActivity(i);
        }

        // Returned even after handling edit_tags, so the base class still sees every item.
        return super.onOptionsItemSelected(item);
    }
}
