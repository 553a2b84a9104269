/*
 * Checks that reloading the video library after a file's modification time changes updates that
 * file's stored row instead of adding a second one. The test builds a one-file MediaDevice and
 * runs LoadVideosTask twice through load(). It then compares the row fetched by path, and the
 * task's result, against the id taken after the first load.
 */
package nitin.thecrazyprogrammer.videoplayer;

import android.content.Context;

import java.io.File;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.core.MediaList;
import nitin.thecrazyprogrammer.videoplayer.tasks.LoadVideosTask;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoadVideosTaskTest {
    private Context context;
    private MediaList loaded;

    @Test
    public void aChangedFileUpdatesItsStoredRowAndKeepsItsId() throws Exception {
        MediaDevice device = new MediaDevice("Movies/a.mp4");
        context = RuntimeEnvironment.getApplication();
        File file = new File(device.folder, "Movies/a.mp4");
        load();
        VideoDatabaseHelper database = new VideoDatabaseHelper(context);
        int id = database.getVideoByPath(file.getPath()).getTrackNumber();

        // This time differs from the one MediaDevice gave the file, so the second load sees a
        // changed file; the test expects the row's getDuration to carry it.
        file.setLastModified(1_700_000_000_000L);
        load();
        MediaFile stored = database.getVideoByPath(file.getPath());
        assertEquals(id, stored.getTrackNumber());
        assertEquals(1_700_000_000_000L, stored.getDuration());
        assertEquals(1, database.getAllVideos().size());
        assertEquals(id, loaded.getMediaFiles().get(0).getTrackNumber());
        // getFiles lists folders, so its entry is the Movies folder holding the file.
        assertEquals(file.getParentFile(), loaded.getFiles().get(0));
    }

    private void load() {
        // Clearing first means a result left over from the previous load cannot satisfy the
        // assertion below; only this run's callback can fill it.
        loaded = null;
        new LoadVideosTask(context, (noVideos, message, folders) -> loaded = folders).execute();
        MediaDevice.idle();
        assertNotNull(loaded);
    }
}
