/*
 * Robolectric tests of the history screens, filled through VideoDatabaseHelper rather than by
 * playing anything. playedVideoAndStream stores one local video and one stream URL and adds both
 * to history, local first. Tests navigate to the full or the network history, then lay out the
 * fragment's RecyclerView so its rows exist before clicking or reading them. The checks cover row
 * counts, the started player's position, and database contents after clearing or removing entries.
 */
package nitin.thecrazyprogrammer.videoplayer;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.fragment.HistoryFragment;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static nitin.thecrazyprogrammer.videoplayer.MediaDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @Test
    public void historyListsPlayedVideosAndClears() throws Exception {
        HomeScreen home = playedVideoAndStream();
        navigate(home, R.id.nav_history);
        RecyclerView recycler = shown(home);
        // Full history holds both the local video and the stream.
        assertEquals(2, recycler.getAdapter().getItemCount());
        recycler.getChildAt(0).findViewById(R.id.item).performClick();
        // Clicking the first row starts the player at index 0.
        assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("position", -1));

        shadowOf(home).clickMenuItem(R.id.action_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the clear empties the stored history as well as the list, and the empty-state
        // text appears.
        assertTrue(new VideoDatabaseHelper(home).getHistory("").isEmpty());
        assertNotNull(findText(home.findViewById(R.id.fragment), "No videos played yet"));
    }

    @Test
    public void networkHistoryListsStreamsAndRemovesOne() throws Exception {
        HomeScreen home = playedVideoAndStream();
        navigate(home, R.id.nav_network_history);
        RecyclerView recycler = shown(home);
        // Only the stream entry counts as network history.
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("live.m3u8", text(recycler.getChildAt(0), R.id.name));
        // Tapping options removes the entry straight away, with no dialog.
        recycler.getChildAt(0).findViewById(R.id.options).performClick();
        // The local video's history entry survives the removal.
        assertEquals(1, new VideoDatabaseHelper(home).getHistory("").size());
        assertEquals(0, recycler.getAdapter().getItemCount());
    }

    @Test
    public void historyOfVideosPlayedAtTheSameTimesLoads() throws Exception {
        new MediaDevice();
        HomeScreen home = start();
        VideoDatabaseHelper database = new VideoDatabaseHelper(home);
        // Each digit minus '0' becomes one video's position, so many of the 32 videos share a
        // position.
        String times = "01001111000110010110110000011101";
        for (int i = 0; i < times.length(); i++) {
            MediaFile video = new MediaFile("/videos/" + i + ".mp4");
            video.setPosition(times.charAt(i) - '0');
            database.upsertVideo(video);
            // The track number is read after upsertVideo, the same order playedVideoAndStream
            // uses.
            database.addHistory(video.getTrackNumber());
        }
        navigate(home, R.id.nav_history);
        // All 32 entries must load despite the equal positions.
        assertEquals(32, shown(home).getAdapter().getItemCount());
    }

    private static HomeScreen playedVideoAndStream() throws Exception {
        new MediaDevice("Movies/a.mp4");
        HomeScreen home = start();
        VideoDatabaseHelper database = new VideoDatabaseHelper(home);
        MediaFile stream = new MediaFile("http://example.com/live.m3u8");
        database.upsertVideo(stream);
        // The local video is first in getAllVideos because it is the only one besides the stream,
        // which was upserted directly.
        database.addHistory(database.getAllVideos().get(0).getTrackNumber());
        database.addHistory(stream.getTrackNumber());
        return home;
    }

    private static RecyclerView shown(HomeScreen home) {
        RecyclerView recycler = ((HistoryFragment) fragment(home)).getRecyclerView();
        // A RecyclerView creates no child views until measured and laid out, so getChildAt would
        // return null without these calls.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    /**
     * Returns the first matching view under the given view, or null if there is none.
     */
    private static View findText(View view, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
