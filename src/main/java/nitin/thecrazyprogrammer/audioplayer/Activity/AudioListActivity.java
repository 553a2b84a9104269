/*
 * Hosts AudioListTabsFragment with a PlayerBottomSheet and starts or restores playback through
 * PlayerService.instance. onCreate reads preferences, sets the toolbar's scroll behaviour, builds
 * the sheet hidden and prepares an interstitial ad. resumePlayback first tries an audio VIEW
 * intent, which queues the library songs in the opened file's folder. Otherwise it mirrors a live
 * player session, or rebuilds a queue from the saved "now_playing" playlist or from the whole
 * library.
 */
package nitin.thecrazyprogrammer.audioplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import nitin.thecrazyprogrammer.audioplayer.Fragment.AudioListTabsFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AppPreferences;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AudioDbHelper;
import nitin.thecrazyprogrammer.audioplayer.models.Library;
import nitin.thecrazyprogrammer.audioplayer.models.Playlist;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.Player.ui.PlayerBottomSheet;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.moneyhelper.AdManager;
import nitin.thecrazyprogrammer.activity.BaseFragmentActivity;
import nitin.thecrazyprogrammer.fragment.BaseFragment;

public class AudioListActivity extends BaseFragmentActivity {
    /**
     * Public; handleViewIntent and resumePlayback use its songs as the pool for every queue they
     * build.
     */
    public Library library = new Library();
    public PlayerBottomSheet playerSheet;
    private AppPreferences settings;
    private AudioDbHelper audioStore;
    private AudioListTabsFragment queueFragment;
    private AdManager adManager;
    private InterstitialAd adRequest;

    @Override
    protected BaseFragment createFragment() {
        return createQueueFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before enableScrollFlags, which reads it.
        settings = new AppPreferences(this);
        audioStore = new AudioDbHelper(this);

        enableScrollFlags();

        playerSheet = new PlayerBottomSheet(this, findViewById(R.id.bottomSheet));
        playerSheet.hideSheet();

        adManager=new AdManager(this,getResources().getBoolean(R.bool.status),getString(R.string.id));
        adRequest=adManager.createAd("ca-app-pub-0000000000000000/0000000000");
    }

    public void showAd(){
        adManager.showAd(adRequest);
    }

    /**
     * With no super call, the default saving of view and fragment state is skipped, so a recreated
     * activity starts from scratch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // instance state is deliberately not saved
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded player sheet; only a second press leaves the screen.
        if (playerSheet.isExpanded())
            playerSheet.collapse();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Assumes createFragment has run, since queueFragment is only set in createQueueFragment.
        queueFragment.releaseResources();

        super.onDestroy();
    }

    /**
     * Returns true for an audio VIEW intent that was played or could not be read, so the caller
     * skips resuming. An unreadable file shows a toast and finishes the activity.
     */
    private boolean handleViewIntent() {
        Intent i = getIntent();
        String action = i.getAction();
        String type = i.getType();

        // All four checks must hold. Any other intent, including one without data, returns false
        // and lets normal resuming go ahead.
        if (Intent.ACTION_VIEW.equals(action) && type != null && type.startsWith("audio/") && i.getData() != null) {
            String filePath = MediaUtils.getFilePathFromUri(this, i.getData());

            if (filePath != null && new File(filePath).exists()) {
                ArrayList<Song> queue = new ArrayList<>();

                Song audio = new Song(filePath);
                Song temp;

                //build queue if audio folder contains other audios
                for (int j = 0; j < library.getSongs().size(); j++) {
                    temp = library.getSongs().get(j);

                    // Songs are matched by folder path string, so the queue holds the library
                    // songs that sit beside the opened file, and the opened file's own library
                    // entry lends it its mediaId.
                    if (temp.getFolder().getPath().equals(audio.getFolder().getPath())) {
                        queue.add(temp);

                        if (temp.getPath().equals(audio.getPath()))
                            audio.mediaId = temp.mediaId;
                    }
                }

                // A file outside the library leaves the queue empty: that is said, and the last
                // queue is resumed instead.
                if (queue.size() > 0) {
                    // Example: if the sorted queue is a, b, c and the opened file is c, the loop
                    // finds c's mediaId at index 2 and playback starts there; with no match it
                    // starts at 0.
                    Collections.sort(queue, MediaUtils.songNameComparator());

                    int startPosition = 0;
                    for (int j = 0; j < queue.size(); j++) {
                        if (queue.get(j).mediaId == audio.mediaId) {
                            startPosition = j;
                            break;
                        }
                    }

                    PlayerService.instance.playList(queue, startPosition, true, false);
                    playerSheet.showSheet();

                    return true;
                }
                AppUtils.showToast(this, getString(R.string.msg_not_in_library));
                return false;
            } else {
                AppUtils.showToast(this, getString(R.string.there_was_a_problem));
                finish();
            }

            return true;
        }

        return false;
    }

    public void resumePlayback() {
        //play audio from view action request
        if (handleViewIntent())
            return;

        // Assumes PlayerService.instance already exists. When it is not active a queue is built
        // and handed to it; otherwise the sheet only mirrors its state.
        if (!PlayerService.instance.active) {
            ArrayList<Song> resumeQueue = new ArrayList<>();

            //retrieve queue depending on presence of saved queue
            Playlist nowPlaying = audioStore.getPlaylist("now_playing");
            int startPosition = 0;

            if (nowPlaying != null) {
                // Saved songs whose files no longer exist are dropped. If none remain, the whole
                // library is used with startPosition left at 0, since the search below then runs
                // on an empty list.
                for (Song audio : nowPlaying.songs) {
                    if (audio.getFile().exists())
                        resumeQueue.add(audio);
                }

                //set start position as last played song
                for (int i = 0; i < resumeQueue.size(); i++) {
                    // The start is found by matching mediaId against the last played id; with no
                    // match playback starts at the first song.
                    if (resumeQueue.get(i).mediaId == settings.getLastPlayedAudioId()) {
                        startPosition = i;
                        break;
                    }
                }

                //if found no songs in saved queue
                if (resumeQueue.size() < 1)
                    resumeQueue = new ArrayList<>(library.getSongs());
            }
            //if there is no saved queue
            else {
                resumeQueue = new ArrayList<>(library.getSongs());

                for (int i = 0; i < resumeQueue.size(); i++) {
                    if (resumeQueue.get(i).mediaId == settings.getLastPlayedAudioId()) {
                        startPosition = i;
                        break;
                    }
                }
            }

            // An empty library leaves nothing to play, yet the sheet is still shown below.
            if (resumeQueue.size() > 0) {
                PlayerService.instance.playList(resumeQueue, startPosition, false, false);
            }
        } else {
            // A live session is not restarted: the sheet shows its current song, with a pause icon
            // while playing or a play icon when paused.
            playerSheet.setTrack(PlayerService.instance.getCurrentSong());

            if (PlayerService.instance.isPlaying())
                playerSheet.showPauseIcon();
            else
                playerSheet.showPlayIcon();
        }

        playerSheet.showSheet();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_audio_list;
    }

    protected AudioListTabsFragment createQueueFragment() {
        queueFragment = new AudioListTabsFragment();
        return queueFragment;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.electron_player);
    }

    private void enableScrollFlags() {
        // Only runs when the hide-on-scroll preference is on; otherwise the toolbar keeps its
        // layout flags.
        if (!settings.isHideToolbarOnScrolling())
            return;

        //add scroll flags to toolbar
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) getToolbar().getLayoutParams();
        // SCROLL lets the toolbar scroll off with the content, ENTER_ALWAYS brings it back on any
        // downward scroll, and SNAP settles it fully shown or hidden. The cast requires the
        // toolbar to sit inside an AppBarLayout.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS |
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        getToolbar().setLayoutParams(params);
    }
}
