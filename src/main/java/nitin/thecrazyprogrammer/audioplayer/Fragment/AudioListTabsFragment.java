/*
 * Drives the main library screen. It asks for storage and internet permissions, and once they are
 * granted it starts a PlaybackMonitor, whose finish callback connects a PlayerServiceController to
 * the activity's player sheet and launches AudioLoadTask. The loaded Library comes back through
 * onLoaded, which stores it on AudioListActivity, resumes playback and builds the five tabs.
 * Selecting a tab rewrites the tab titles so the selected one carries its page's item count, and
 * leaving a tab collapses that page's search view. releaseResources takes down the player
 * connection and the monitor.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment;

import android.Manifest;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.error.ErrorType;
import nitin.thecrazyprogrammer.audioplayer.Fragment.base.SearchableFragment;
import nitin.thecrazyprogrammer.audioplayer.Fragment.concrete.AlbumGroupFragment;
import nitin.thecrazyprogrammer.audioplayer.Fragment.concrete.ArtistGroupFragment;
import nitin.thecrazyprogrammer.audioplayer.Fragment.concrete.FolderGroupFragment;
import nitin.thecrazyprogrammer.audioplayer.Fragment.concrete.PlayerQueueFragment;
import nitin.thecrazyprogrammer.audioplayer.Fragment.concrete.SongListFragment;
import nitin.thecrazyprogrammer.audioplayer.interfaces.LoadListener;
import nitin.thecrazyprogrammer.audioplayer.models.Library;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerServiceController;
import nitin.thecrazyprogrammer.audioplayer.Task.AudioLoadTask;
import nitin.thecrazyprogrammer.audioplayer.Task.PlaybackMonitor;
import nitin.thecrazyprogrammer.activity.BaseToolbarActivity;
import nitin.thecrazyprogrammer.fragment.TabbedFragment;
import nitin.thecrazyprogrammer.item.Item;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.core.PermissionHelper;

public class AudioListTabsFragment extends TabbedFragment implements TabLayout.OnTabSelectedListener, PermissionHelper.PermissionCallback, LoadListener {

    /**
     * Created only in onPermissionGranted, so it stays null until permissions are granted;
     * releaseResources checks for that.
     */
    private PlaybackMonitor libraryLoader;
    /**
     * Created inside the monitor's finish callback and null before it runs, which releaseResources
     * checks before disconnecting.
     */
    private PlayerServiceController playerHelper;
    /**
     * Tab pages in display order; each Item pairs a title with a fragment that the tab listeners
     * cast to SearchableFragment, so every page added here has to be one.
     */
    private ArrayList<Item> pages = new ArrayList<>();
    private PermissionHelper permissionHelper;
    /**
     * The same set is passed to the helper at creation and requested again in onRetry.
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so onRequestPermissionsResult and onRetry can use it; this fragment is
        // passed in as the callback that receives onPermissionGranted.
        permissionHelper = new PermissionHelper((BaseToolbarActivity) getActivity(),
                Colorify.getAlertDialogTheme(getActivity()),
                Colorify.getAccentColor(getActivity()),
                this,
                permissions,
                getString(R.string.msg_need_for_storage));

        ((BaseToolbarActivity) getActivity()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on to the helper, which has this fragment registered as its callback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted() {
        libraryLoader = new PlaybackMonitor(getActivity(), new PlaybackMonitor.PlaybackListener() {
            @Override
            public void onPlaybackFinished() {
                assert getActivity() != null;

                // The player connection and the library load start only after the monitor reports
                // finished; the load result comes back to this fragment through onLoaded or
                // onError.
                playerHelper = new PlayerServiceController(getActivity(), ((AudioListActivity) getActivity()).playerSheet);
                playerHelper.connect();
                new AudioLoadTask(getActivity(), AudioListTabsFragment.this).execute();
            }
        });
        libraryLoader.start();
    }

    /**
     * The player connection is dropped only when the service exists and is not playing, so ongoing
     * playback keeps running, and only if this screen connected it.
     */
    public void releaseResources() {
        if (PlayerService.instance != null && !PlayerService.instance.isPlaying() && playerHelper != null)
            playerHelper.disconnect();

        if (libraryLoader != null)
            libraryLoader.stop();
    }

    @Override
    protected void onRetry() {
        // Asks again with request code 101; the helper is null only before onCreate has run.
        if (permissionHelper != null)
            permissionHelper.requestPermissions(permissions, 101, true, this);
    }

    @Override
    protected void setupFloatingButton() {
        // Configures the tab strip rather than a button: scrollable mode fits all five tabs,
        // unselected titles use the secondary text color and the selected one the primary.
        getTabLayout().setTabMode(TabLayout.MODE_SCROLLABLE);
        tabConfig.unselectedTextColor = ContextCompat.getColor(getActivity(), Colorify.getSecondaryTextColorRes(getActivity()));
        tabConfig.selectedTextColor = ContextCompat.getColor(getActivity(), Colorify.getPrimaryTextColorRes(getActivity()));
    }

    @Override
    public void onLoaded(Library library) {
        ((AudioListActivity) getActivity()).library = library;
        ((AudioListActivity) getActivity()).resumePlayback();
        showError(true, getString(R.string.success));

        // Tab positions follow this order: 0 playing queue, 1 all songs, 2 artists, 3 albums, 4
        // folders.
        PlayerQueueFragment playerQueueFragment = new PlayerQueueFragment();
        pages.add(new Item(getString(R.string.playing), playerQueueFragment));
        pages.add(new Item(getString(R.string.all), new SongListFragment()));
        pages.add(new Item(getString(R.string.artists), new ArtistGroupFragment()));
        pages.add(new Item(getString(R.string.albums), new AlbumGroupFragment()));
        pages.add(new Item(getString(R.string.folders), new FolderGroupFragment()));
        setupTabs(pages);

        // The listener is added only once pages is filled, since every callback looks up pages by
        // tab position.
        getTabLayout().addOnTabSelectedListener(this);
    }

    @Override
    public void onError(ErrorType error) {
        showErrorWithAction(false, getString(error.getMessageRes()), true);
    }

    /**
     * Resets every tab title from pages, then appends the count to the selected one; for example
     * itemSize 42 on the albums tab gives its title followed by " (42)". With itemSize 0 nothing
     * changes unless force is true.
     */
    public void updateTabTitles(int itemSize, boolean force) {
        // Read before titles are reset; -1 when no tab is selected, for which getTabAt returns
        // null and the count is not appended.
        int position = getTabLayout().getSelectedTabPosition();
        if (itemSize != 0 || force) {
            for (int i = 0; i < pages.size(); i++) {
                TabLayout.Tab tab = getTabLayout().getTabAt(i);
                // Resetting every title removes any count suffix left on the tab selected before.
                if (tab != null) tab.setText(pages.get(i).getTitle());
            }

            // Custom title for selected tab
            TabLayout.Tab activeTab = getTabLayout().getTabAt(position);
            if (activeTab != null)
                activeTab.setText(pages.get(position).getTitle() + " (" + itemSize + ")");
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The count is the new page's adapter item count, with force false, so a page with zero
        // items leaves every title as it was.
        updateTabTitles(((SearchableFragment) pages.get(tab.getPosition()).getData()).getAdapter().getItemCount(), false);
    }

    /**
     * Collapses the search view of the page being left, so it is closed when the user comes back
     * to it.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ((SearchableFragment) pages.get(tab.getPosition()).getData()).searchView.setIconified(true);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
