/*
 * onRetry lists the screenshot directory, then either shows the no-screenshots message or installs
 * a ScreenshotAdapter over the files and marks the content loaded.
 */
package nitin.thecrazyprogrammer.videoplayer.fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import nitin.thecrazyprogrammer.fragment.RecyclerFragment;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.adapter.ScreenshotAdapter;
import nitin.thecrazyprogrammer.vidplayer.media.MediaHelper;

/**
 * The screenshots saved by the player.
 */
public class ScreenshotsFragment extends RecyclerFragment<ScreenshotAdapter> {

    @Override
    protected void onRetry() {
        File[] files = new File(MediaHelper.screenshotDirectory).listFiles();
        // listFiles gives null when the directory is missing or can't be read, so that case and an
        // empty folder both end in the message.
        if (files == null || files.length == 0) {
            showErrorWithAction(false, getString(R.string.no_screenshots), false);
            return;
        }
        // Arrays.asList is fixed-size; copying it into an ArrayList lets the list change size.
        // listFiles returns the files in no set order.
        setAdapter(new ScreenshotAdapter(getContext(), new ArrayList<>(Arrays.asList(files)), null));
        setContentLoaded(true);
    }
}
