/*
 * Runs the share and view entry points against a local video site built from temporary files. Each
 * test drives a `ShareIntentActivity` or a `Player` through Robolectric and then checks the
 * playing path, the toolbar title, the toast or the history table. `setUp` starts the server and
 * `tearDown` stops it, so every test gets a fresh server. The shared `idle` helper interleaves
 * real sleeps with virtual main-looper time, so answers from other threads can reach the main
 * looper.
 */
package nitin.thecrazyprogrammer.vidplayer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import nitin.thecrazyprogrammer.vidplayer.Activity.Player;
import nitin.thecrazyprogrammer.vidplayer.Activity.ShareIntentActivity;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;
import site.VideoSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreamsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String site;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // Every media source reports a 10000 ms duration and a 50 ms preparation delay, so
        // playback can start on the 16-byte placeholder files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 50));
        app.getSharedPreferences("V_PLAYER", 0).edit().putBoolean("walkthrough_shown", true).commit();
        // The site holds a plain `a.mp4` and an `abc` folder with three numbered mp4 files and a
        // `title.txt` that the YouTube test expects as the toolbar title.
        File dir = Files.createTempDirectory("site").toFile();
        new File(dir, "abc").mkdir();
        for (String name : new String[]{"a.mp4", "abc/18.mp4", "abc/22.mp4", "abc/5.mp4"})
            Files.write(new File(dir, name).toPath(), new byte[16]);
        Files.write(new File(dir, "abc/title.txt").toPath(), "Test pattern".getBytes());
        // Port 0 lets the server take any free port.
        server = VideoSite.start(dir, 0);
        // Every link in the tests is built from this base URL, which is read only after the server
        // has started.
        site = System.getProperty("video.site");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aSharedPlainLinkPlaysAndGoesIntoNetworkHistory() {
        Player player = share(site + "/a.mp4");
        assertEquals(site + "/a.mp4", player.currentVideo.getPath());
        assertTrue(player.videoPlayer.isPlaying());
        player.finish();
        idle(100);
        // Only entries whose path starts with "http" are counted, and the test expects exactly one
        // after the player finishes.
        assertEquals(1, new VideoDatabaseHelper(app).getHistory(" WHERE path LIKE \"http%\" ORDER BY history_id DESC LIMIT 5").size());
    }

    @Test
    public void aSharedYouTubeLinkPlaysTheBestQualityWithItsTitle() {
        Player player = share("https://www.youtube.com/watch?v=abc");
        // Of the files 18, 22 and 5 under `abc`, the test expects `22.mp4` to be chosen.
        assertEquals(site + "/abc/22.mp4", player.currentVideo.getPath());
        assertEquals("Test pattern", player.views.toolbarTitle.getText().toString());
        assertTrue(player.videoPlayer.isPlaying());
    }

    @Test
    public void aLinkThatResolvesToNothingOrAHostThatDoesNotAnswerShowsTheErrorAndCloses() {
        // The first link names a folder the site lacks, so nothing resolves. For the second, the
        // server is stopped just before sharing, so the host does not answer.
        for (String link : new String[]{"https://youtu.be/none", "https://youtu.be/abc"}) {
            if (link.endsWith("abc")) server.stop(0);
            ShareIntentActivity share = Robolectric.buildActivity(ShareIntentActivity.class,
                    new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)).setup().get();
            idle(1000);
            assertEquals(app.getString(R.string.there_was_a_problem), ShadowToast.getTextOfLatestToast());
            assertTrue(share.isFinishing());
        }
    }

    @Test
    public void aBrowserLinkOrATypedLinkFromAnotherAppPlaysWithItsPortAndQuery() {
        for (Intent view : new Intent[]{new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/a.mp4?token=1")).addCategory(Intent.CATEGORY_BROWSABLE),
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(site + "/a.mp4?token=1"), "video/mp4")}) {
            // Pinning the package checks that this app's own manifest routes both the browsable
            // link and the typed link to `Player`.
            assertEquals(Player.class.getName(), app.getPackageManager().resolveActivity(view.setPackage(app.getPackageName()), 0).activityInfo.name);
            Player player = Robolectric.buildActivity(Player.class, view).setup().get();
            idle(300);
            assertEquals(site + "/a.mp4?token=1", player.currentVideo.getPath());
            assertTrue(player.videoPlayer.isPlaying());
        }
    }

    /**
     * Sends the text as `ACTION_SEND`, gives it 1000 ms of looper time to resolve, then builds the
     * `Player` from the intent the share activity started and lets it run 300 ms.
     */
    private Player share(String link) {
        Robolectric.buildActivity(ShareIntentActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)).setup();
        idle(1000);
        Intent started = shadowOf(app).getNextStartedActivity();
        Player player = Robolectric.buildActivity(Player.class, started).setup().get();
        idle(300);
        return player;
    }

    /**
     * Runs one round per 20 ms asked, rounding up. For example, `idle(100)` is 5 rounds: 25 ms of
     * real sleep and 100 ms of virtual looper time.
     */
    private static void idle(long millis) {
        for (int i = 0; i < millis; i += 20) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
