/*
 * Robolectric tests of the home screen's folder list and navigation drawer. A MediaDevice is built
 * from relative paths before start() opens the activity. The list fragment's adapter rows are then
 * read back through names(), text() and row(). The tests cover which files count as videos,
 * opening folders and the player, the storage-permission gate, the empty state, folder sorting
 * including ties, pull-to-refresh, screenshots, and the drawer's What's New and Theme entries.
 * Items launched from the screen are checked through the intents Robolectric records as started.
 */
package nitin.thecrazyprogrammer.videoplayer;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.fragment.FolderVideosFragment;
import nitin.thecrazyprogrammer.videoplayer.fragment.HomeVideosFragment;
import nitin.thecrazyprogrammer.videoplayer.fragment.ScreenshotsFragment;
import nitin.thecrazyprogrammer.vidplayer.media.MediaHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static nitin.thecrazyprogrammer.videoplayer.MediaDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void listsFoldersWithCountsAndOpensAFolderAndAVideo() throws Exception {
        new MediaDevice("Movies/a.mp4", "Movies/b.mkv", "Clips/c.mp4", "Music/song.mp3", "Movies/notes.txt");
        HomeScreen home = start();
        // Music holds only an mp3, so it is not listed as a video folder.
        assertEquals(Arrays.asList("Clips", "Movies"), names(home));
        // notes.txt is not counted, so Movies shows 2 rather than 3.
        assertEquals("2 videos", text(row(home, 1), R.id.sub_title));

        row(home, 1).findViewById(R.id.item).performClick();
        idle();
        assertTrue(list(home) instanceof FolderVideosFragment);
        assertEquals(Arrays.asList("a.mp4", "b.mkv"), names(home));
        // Inside a folder, the subtitle is the file size instead of a count.
        assertEquals("1000.00 B", text(row(home, 1), R.id.sub_title));
        assertEquals("00:00", text(row(home, 1), R.id.duration));

        row(home, 1).findViewById(R.id.item).performClick();
        idle();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals("nitin.thecrazyprogrammer.vidplayer.Activity.Player", player.getComponent().getClassName());
        // The player receives the clicked index plus the ids of every video in the folder, 2 here.
        assertEquals(1, player.getIntExtra("position", -1));
        assertEquals(2, ((ArrayList<?>) player.getSerializableExtra("ids")).size());

        home.onBackPressed();
        idle();
        // Back must return to exactly HomeVideosFragment, so an exact class match is required
        // rather than instanceof.
        assertEquals(HomeVideosFragment.class, list(home).getClass());
    }

    @Test
    public void asksForStorageBeforeListing() throws Exception {
        new MediaDevice("Movies/a.mp4");
        // The activity is built directly rather than through start(), so storage access has not
        // been granted yet.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle();
        // Without the permission, nothing is listed and the adapter stays null.
        assertNull(list(home).adapter);
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        allow(home);
        assertEquals(Arrays.asList("Movies"), names(home));
    }

    @Test
    public void anEmptyDeviceShowsTheEmptyView() throws Exception {
        new MediaDevice();
        HomeScreen home = start();
        View view = list(home).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.empty).getVisibility());
        // An empty scan hides the progress bar as well as showing the empty view.
        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());
        assertEquals("No videos found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortsTheFoldersAndPullToRefreshFindsNewOnes() throws Exception {
        MediaDevice device = new MediaDevice("b/1.mp4", "a/2.mp4", "c/3.mp4");
        HomeScreen home = start();
        assertEquals(Arrays.asList("a", "b", "c"), names(home));
        shadowOf(home).clickMenuItem(R.id.sort_latest);
        // sort_latest and sort_oldest give opposite orders here: c,a,b against b,a,c.
        assertEquals(Arrays.asList("c", "a", "b"), names(home));
        shadowOf(home).clickMenuItem(R.id.sort_oldest);
        assertEquals(Arrays.asList("b", "a", "c"), names(home));

        new File(device.folder, "d").mkdir();
        Files.write(new File(device.folder, "d/4.mp4").toPath(), new byte[10]);
        SwipeRefreshLayout refresh = list(home).getView().findViewById(R.id.swipeRefresh);
        // The private mListener field of SwipeRefreshLayout is fetched and called directly, which
        // runs the refresh with no pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        idle();
        // The new folder joins the list while the oldest-first order is kept, and the refresh
        // spinner is turned off.
        assertEquals(Arrays.asList("b", "a", "c", "d"), names(home));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void sortsFoldersOfTheSameAgeByLatest() throws Exception {
        String[] paths = new String[32];
        for (int i = 0; i < 32; i++)
            paths[i] = String.format("f%02d/v.mp4", i);
        MediaDevice device = new MediaDevice(paths);
        // Folders of two ages, in an order whose sort rejects a comparator that never returns 0.
        String ages = "01001111000110010110110000011101";
        for (int i = 0; i < 32; i++)
            new File(device.folder, paths[i]).getParentFile().setLastModified(1_600_000_000_000L + (ages.charAt(i) - '0') * 60_000L);
        HomeScreen home = start();
        shadowOf(home).clickMenuItem(R.id.sort_latest);
        // f01 is the lowest-numbered folder whose digit is 1, so among the newest folders the one
        // with the lowest name comes first.
        assertEquals("f01", names(home).get(0));
    }

    @Test
    public void screenshotsOpenShareAndDelete() throws Exception {
        new MediaDevice();
        // The screenshot is written into MediaHelper.screenshotDirectory, which is separate from
        // the device's video folder.
        File shot = new File(MediaHelper.screenshotDirectory, "shot.jpg");
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[10]);
        HomeScreen home = start();
        navigate(home, R.id.nav_screenshots);
        RecyclerView recycler = ((ScreenshotsFragment) fragment(home)).getRecyclerView();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        assertEquals("shot.jpg", text(recycler.getChildAt(0), R.id.title));
        // The row's view holder is itself the popup-menu listener, so menu choices are fed to it
        // directly as RoboMenuItems.
        PopupMenu.OnMenuItemClickListener menu = (PopupMenu.OnMenuItemClickListener) recycler.getChildViewHolder(recycler.getChildAt(0));

        menu.onMenuItemClick(new RoboMenuItem(R.id.open));
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        menu.onMenuItemClick(new RoboMenuItem(R.id.share));
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share wraps a single-stream send intent in a chooser.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        menu.onMenuItemClick(new RoboMenuItem(R.id.delete));
        assertFalse(shot.exists());
        // Deleting removes both the file and its row.
        assertEquals(0, recycler.getAdapter().getItemCount());
    }

    @Test
    public void whatsNewShowsItsPageAndThemeOpensTheChooser() throws Exception {
        new MediaDevice();
        HomeScreen home = start();
        navigate(home, R.id.nav_whats_new);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The What's New dialog's WebView loads a bundled asset page.
        assertEquals("file:///android_asset/whats_new.html", shadowOf(page).getLastLoadedUrl());
        navigate(home, R.id.nav_theme);
        assertEquals(Colorify.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the name text of each adapter row, in displayed order.
     */
    private static List<String> names(HomeScreen home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(home).adapter.getCount(); i++)
            names.add(text(row(home, i), R.id.name));
        return names;
    }
}
