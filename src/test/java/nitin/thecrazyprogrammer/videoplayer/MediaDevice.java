package nitin.thecrazyprogrammer.videoplayer;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import mediastore.MediaStoreProvider;
import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.adapter.SelectableMediaAdapter;
import nitin.thecrazyprogrammer.videoplayer.fragment.BaseListFragment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The phone the video library tests run on: files in a folder, indexed by the MediaStore stand-in. */
class MediaDevice {
    final File folder;

    /** Each path gets a file of 1000 bytes, modified that many minutes after the first. */
    MediaDevice(String... paths) throws Exception {
        folder = Files.createTempDirectory("media").toFile();
        for (int i = 0; i < paths.length; i++) {
            File file = new File(folder, paths[i]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[1000]);
            file.setLastModified(1_600_000_000_000L + i * 60_000L);
            file.getParentFile().setLastModified(file.lastModified());
        }
        SelectableMediaAdapter.selectionMode = false;
        MediaStoreProvider.folder = folder;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    static HomeScreen start() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle();
        allow(home);
        return home;
    }

    /** The user allows the storage the home screen asked for. */
    static void allow(HomeScreen home) {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(home.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle();
    }

    /** Lets background tasks finish and the main looper run, as the start command does. */
    static void idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A task handed to the pool but not yet begun counts as active only in AsyncTask's serial queue.
            if (i > 2 && pool.getActiveCount() == 0 && ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null && shadowOf(Looper.getMainLooper()).isIdle())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static <T> T fragment(HomeScreen home) {
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    static BaseListFragment list(HomeScreen home) {
        return fragment(home);
    }

    static void navigate(HomeScreen home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigationView)).getMenu().findItem(item));
        idle();
    }

    static View row(HomeScreen home, int position) {
        BaseListFragment list = list(home);
        return list.adapter.getView(position, null, list.listView);
    }

    static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }
}
