/*
 * Checks the online subtitle search against a local subtitle service. The test class is itself the
 * `SubtitleLoadCallback`, so each answer lands in its fields. `search` resets `success` to null,
 * starts a `SubtitleSearch`, and `await` pumps the main looper until a callback sets it. The tests
 * cover one-language and all-language listing, downloading a result into the cache, an empty
 * result, and an unreachable service.
 */
package nitin.thecrazyprogrammer.vidplayer;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

import nitin.thecrazyprogrammer.vidplayer.asyncsubtitles.SubtitleResult;
import nitin.thecrazyprogrammer.vidplayer.playback.SubtitleLoadCallback;
import nitin.thecrazyprogrammer.vidplayer.task.SubtitleSearch;
import subtitles.SubtitleService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubtitleSearchTest implements SubtitleLoadCallback {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private File dir;
    private HttpServer server;
    /**
     * Null means no callback has answered yet. `await` relies on this to know when to stop.
     */
    private Boolean success;
    private String message;
    private ArrayList<SubtitleResult> results;
    private File file;

    @Before
    public void setUp() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        dir = Files.createTempDirectory("subtitles").toFile();
        // Two subtitle files are in `eng` and one is in `fra`. Each holds a single cue whose text
        // is its own path.
        for (String name : new String[]{"eng/Big Buck Bunny.srt", "fra/big.buck.bunny.720p.srt", "eng/Other.srt"}) {
            new File(dir, name).getParentFile().mkdirs();
            Files.write(new File(dir, name).toPath(), ("1\n00:00:01,000 --> 00:00:02,000\n" + name + "\n").getBytes());
        }
        server = SubtitleService.start(dir, 0);
        // The service listens on a free port, and its URL is stored under "subtitle_server" in
        // "player_settings" so the search uses it.
        activity.getSharedPreferences("player_settings", 0).edit().putString("subtitle_server", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aSearchInOneLanguageOrAllListsTheVideosSubtitlesAndDownloadsOne() throws Exception {
        SubtitleSearch search = search("Big_Buck_Bunny.mp4");
        assertTrue(success);
        // In one-language mode only the `eng` match is listed. `eng/Other.srt` does not match the
        // video name.
        assertEquals(1, results.size());
        // The size is expected as the decimal string of the file's length in bytes.
        assertArrayEquals(new String[]{"Big Buck Bunny.srt", "eng", "" + new File(dir, "eng/Big Buck Bunny.srt").length()},
                new String[]{results.get(0).getName(), results.get(0).getLanguage(), results.get(0).getSize()});

        File path = new File(activity.getExternalCacheDir(), "subtitles/Big_Buck_Bunny/Big Buck Bunny.srt");
        search.onSubtitleSelected(path.getPath(), results.get(0));
        // Reset before waiting, because `onFileLoaded` sets this same field to report the
        // download.
        success = null;
        await();
        assertTrue(success);
        assertEquals(path, file);
        assertArrayEquals(Files.readAllBytes(new File(dir, "eng/Big Buck Bunny.srt").toPath()), Files.readAllBytes(path.toPath()));

        activity.getSharedPreferences("player_settings", 0).edit().putBoolean("search_subtitles_for_all_languages", true).commit();
        search("Big_Buck_Bunny.mp4");
        // With all languages on, the `fra` file `big.buck.bunny.720p.srt` is listed too, giving 2
        // results.
        assertEquals(2, results.size());
        search("Sintel.mp4");
        assertTrue(success);
        // A name with no match still reports success, with an empty list.
        assertEquals(0, results.size());
    }

    @Test
    public void aServiceThatDoesNotAnswerIsAProblem() throws Exception {
        server.stop(0);
        search("Big_Buck_Bunny.mp4");
        assertFalse(success);
        assertEquals("There was a problem", message);
        // A failed search reports null results rather than an empty list.
        assertNull(results);
    }

    private SubtitleSearch search(String name) throws Exception {
        // The second constructor argument is passed as null in every test here.
        SubtitleSearch search = new SubtitleSearch(activity, null, name, this);
        success = null;
        search.search();
        await();
        return search;
    }

    private void await() throws Exception {
        // Waits at most 400 rounds of 25 ms, about 10 s of real time. Each round runs whatever
        // callbacks other threads have posted to the main looper.
        for (int i = 0; i < 400 && success == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void onSubtitlesLoaded(boolean success, String message, ArrayList<SubtitleResult> results) {
        this.success = success;
        this.message = message;
        this.results = results;
    }

    @Override
    public void onFileLoaded(boolean success, File file) {
        this.success = success;
        this.file = file;
    }
}
