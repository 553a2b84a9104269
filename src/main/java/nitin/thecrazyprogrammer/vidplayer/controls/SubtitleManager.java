/*
 * Shows the player's subtitles menu and routes each choice: picking a file, searching online
 * through SubtitleSearch, extracting with SubtitleDownloadTask, or turning subtitles on and off.
 * Results come back into this same object through its callbacks: onFileSelected from the file
 * list, onDone after extraction, onSubtitlesLoaded with search results, and onFileLoaded after a
 * file arrives. The field listDialog is shared state: showList sets it, and onFileSelected and
 * onSubtitleDownloaded dismiss it, so those two run only after a list dialog was opened here. The
 * sync dialog moves the subtitle delay in fixed steps, writes it to the current video and sends it
 * to the video player.
 */
package nitin.thecrazyprogrammer.vidplayer.controls;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;
import nitin.thecrazyprogrammer.vidplayer.R;
import nitin.thecrazyprogrammer.vidplayer.adapter.SubtitleDownloadAdapter;
import nitin.thecrazyprogrammer.vidplayer.adapter.SubtitleFileAdapter;
import nitin.thecrazyprogrammer.vidplayer.asyncsubtitles.SubtitleResult;
import nitin.thecrazyprogrammer.vidplayer.listeners.HoldRepeatListener;
import nitin.thecrazyprogrammer.vidplayer.media.SubtitleUtils;
import nitin.thecrazyprogrammer.vidplayer.playback.DoneCallback;
import nitin.thecrazyprogrammer.vidplayer.playback.FileSelectCallback;
import nitin.thecrazyprogrammer.vidplayer.playback.SubtitleLoadCallback;
import nitin.thecrazyprogrammer.vidplayer.task.SubtitleDownloadTask;
import nitin.thecrazyprogrammer.vidplayer.task.SubtitleSearch;
import nitin.thecrazyprogrammer.vidplayer.util.TimeUtils;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;

/**
 * The player's subtitles menu (a file from storage, an online search, the video's own tracks,
 * subtitles on or off) and its sync dialog. The sync delay is kept in the video's volume field,
 * which the database saves as subtitles_sync.
 */
public class SubtitleManager implements SubtitleLoadCallback, FileSelectCallback, DoneCallback {

    /**
     * One press or one hold repeat of the sync buttons moves the delay by this much, so ten
     * repeats of plus move it by 1000 ms.
     */
    private static final int SYNC_STEP_MS = 100;
    private PlayerActivity activity;
    /**
     * Set only when the online-search item is picked; onSubtitleDownloaded calls into it, so a
     * download must come after a search started from this manager.
     */
    private SubtitleSearch search;
    /**
     * Holds the last dialog opened by showList; each call replaces the reference, and the file and
     * download handlers dismiss whichever one it points to.
     */
    private AlertDialog listDialog;

    public SubtitleManager(PlayerActivity activity) {
        this.activity = activity;
    }

    public void showSubtitlesMenu() {
        // Read once when the menu opens; the toggle flips this captured value, so the fourth
        // item's label and its action always agree.
        final boolean enabled = activity.preferences.isSubtitlesEnabled();
        String[] items = {activity.getString(R.string.open_subtitle_file), activity.getString(R.string.search_subtitles_online),
                activity.getString(R.string.extract_subtitles), activity.getString(enabled ? R.string.disable_subtitles : R.string.enable_subtitles)};
        new AlertDialog.Builder(activity, R.style.TransparentDialog)
                .setTitle(R.string.subtitles)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items: 0 file, 1 online search, 2 extraction, 3
                        // the on/off toggle that the final else handles.
                        if (which == 0) {
                            showFileBrowser();
                        } else if (which == 1) {
                            // The video's name is passed as the search text; results arrive in
                            // onSubtitlesLoaded.
                            search = new SubtitleSearch(activity, activity.currentVideo, activity.currentVideo.getName(), SubtitleManager.this);
                            search.search();
                        } else if (which == 2) {
                            // When extraction finishes, the task calls onDone, which opens the
                            // file browser.
                            new SubtitleDownloadTask(activity, activity.currentVideo, SubtitleManager.this).execute();
                        } else {
                            // Turning subtitles off clears them from the player but keeps the
                            // video's cache file, so turning them on again reloads that same file.
                            activity.preferences.setSubtitlesEnabled(!enabled);
                            if (enabled)
                                activity.videoPlayer.clearSubtitles();
                            else
                                activity.subtitles.loadSubtitleFile(activity.currentVideo.getCacheFile());
                        }
                    }
                }).show();
    }

    /**
     * The video's folder (a stream's: the storage), with the subtitles extracted from the video.
     */
    private void showFileBrowser() {
        RecyclerView list = showList();
        File start = activity.isStream ? Environment.getExternalStorageDirectory() : activity.currentVideo.getParentFolder();
        // The adapter is given this manager as its callback, so picking a file ends in
        // onFileSelected.
        list.setAdapter(new SubtitleFileAdapter(activity, list, activity.currentVideo, start, this));
    }

    private RecyclerView showList() {
        // Each list dialog (file browser or search results) is built from the same popup_filters
        // layout.
        listDialog = UiUtils.createTransparentDialog(activity, R.layout.popup_filters, Gravity.CENTER);
        listDialog.show();
        // The view is looked up after show(), once the dialog's content view is installed; the
        // layout must hold a RecyclerView with id recyclerView.
        RecyclerView list = listDialog.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(activity));
        return list;
    }

    private void load(File file) {
        // Storing the file on the video first lets the menu's enable toggle reload this file
        // later.
        activity.currentVideo.setCacheFile(file);
        activity.subtitles.loadSubtitleFile(file);
    }

    @Override
    public void onFileSelected(File file) {
        listDialog.dismiss();
        load(file);
    }

    /**
     * The extraction is done: the browser opens in the video's folder, where the extracted
     * subtitles are listed.
     */
    @Override
    public void onDone() {
        showFileBrowser();
    }

    /**
     * The flag tells success (SubtitleSearch passes true with the results, false on an error).
     */
    @Override
    public void onSubtitlesLoaded(boolean success, String message, ArrayList<SubtitleResult> results) {
        // Checked in this order, so results is only read when success is true.
        if (!success) {
            UiUtils.showToast(activity, message);
        } else if (results.isEmpty()) {
            UiUtils.showToast(activity, activity.getString(R.string.no_subtitles_found));
        } else {
            // The results dialog becomes listDialog, so a download from it dismisses this dialog.
            showList().setAdapter(new SubtitleDownloadAdapter(this, activity, results));
        }
    }

    /**
     * A result's download button: the file goes into the video's subtitles folder.
     */
    public void onSubtitleDownloaded(SubtitleResult result) {
        listDialog.dismiss();
        // The target path is the subtitle directory string followed directly by the result's name;
        // no separator is added here.
        search.onSubtitleSelected(SubtitleUtils.getSubtitleDirectory(activity, activity.currentVideo) + result.getName(), result);
    }

    @Override
    public void onFileLoaded(boolean success, File file) {
        // On success the file is loaded only when the apply-after-download setting is on;
        // otherwise nothing more happens.
        if (!success)
            UiUtils.showToast(activity, activity.getString(R.string.there_was_a_problem));
        else if (activity.preferences.isApplySubtitlesAfterDownload())
            load(file);
    }

    public void showSubtitleSyncDialog() {
        final AlertDialog alertDialog = UiUtils.createTransparentDialog(activity, R.layout.popup_sync_subtitles, Gravity.BOTTOM | Gravity.RIGHT);
        alertDialog.show();
        final TextView label = alertDialog.findViewById(R.id.text);
        // The starting delay comes from the video's volume field, so reopening the dialog shows
        // the last value set.
        label.setText(TimeUtils.formatMillis(activity.currentVideo.getVolume()));
        FloatingActionButton plus = alertDialog.findViewById(R.id.plus);
        FloatingActionButton minus = alertDialog.findViewById(R.id.minus);
        plus.setOnTouchListener(new HoldRepeatListener(activity) {
            @Override
            public void onRepeat(View view) {
                // Each repeat reads the current delay again: from 300, two repeats give 400, then
                // 500.
                setDelay(label, activity.currentVideo.getVolume() + SYNC_STEP_MS);
            }
        });
        minus.setOnTouchListener(new HoldRepeatListener(activity) {
            @Override
            public void onRepeat(View view) {
                // No lower bound is applied here: from 0, one repeat gives -100.
                setDelay(label, activity.currentVideo.getVolume() - SYNC_STEP_MS);
            }
        });
    }

    /**
     * Stores the delay on the video, applies it to the player, then shows it, so the label always
     * shows what the player uses.
     */
    private void setDelay(TextView label, int delay) {
        activity.currentVideo.setVolume(delay);
        activity.videoPlayer.setSubDelay(delay);
        label.setText(TimeUtils.formatMillis(delay));
    }
}
