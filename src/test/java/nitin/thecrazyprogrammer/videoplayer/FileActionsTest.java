/*
 * Robolectric tests of the actions on a long-press selection, driven through the home screen's
 * options menu. Each test builds a MediaDevice holding the named files, then selects a folder row
 * or, through openFirstFolderAndSelect, a video inside the first folder. act() clicks a menu item,
 * idles, and returns the newest dialog, whose views or buttons the test then drives. The tests
 * check the files on disk, toasts, the visible rows and SelectableMediaAdapter.selectionMode,
 * which must be false again once an action finishes.
 */
package nitin.thecrazyprogrammer.videoplayer;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.adapter.SelectableMediaAdapter;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static nitin.thecrazyprogrammer.videoplayer.MediaDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The actions on a selection, started by a long press and run from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class FileActionsTest {

    @Test
    public void deletingASelectedFolderRemovesItsVideos() throws Exception {
        MediaDevice device = new MediaDevice("Movies/a.mp4", "Movies/b.mp4", "Clips/c.mp4");
        HomeScreen home = start();
        // Folders are listed by name, so row 1 is Movies, behind Clips.
        row(home, 1).findViewById(R.id.item).performLongClick();
        assertTrue(SelectableMediaAdapter.selectionMode);
        // While selection mode is on, the action bar title is emptied.
        assertEquals("", home.getSupportActionBar().getTitle());

        Dialog dialog = act(home, R.id.delete);
        // The text is compared exactly, spacing included: one selected folder holding two videos.
        assertEquals("1 folders , 2 videos", text(dialog.getWindow().getDecorView(), R.id.contains));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(device.folder, "Movies/a.mp4").exists());
        assertFalse(new File(device.folder, "Movies/b.mp4").exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // Only Clips is left of the two folders.
        assertEquals(1, list(home).adapter.getCount());
        assertFalse(SelectableMediaAdapter.selectionMode);
    }

    @Test
    public void renameRefusesAnEmptyNameAndKeepsTheExtension() throws Exception {
        MediaDevice device = new MediaDevice("Movies/a.mp4", "Movies/b.mp4");
        HomeScreen home = openFirstFolderAndSelect();
        // The name field opens with the file name minus its extension.
        EditText name = act(home, R.id.rename).findViewById(R.id.name);
        assertEquals("a", name.getText().toString());
        name.setText("");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("The name can't be empty", ShadowToast.getTextOfLatestToast());
        // A refused rename leaves the file on disk untouched.
        assertTrue(new File(device.folder, "Movies/a.mp4").exists());

        // The dialog is opened again before the second attempt, and the field is read from the new
        // dialog.
        name = act(home, R.id.rename).findViewById(R.id.name);
        name.setText("Trip");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only the base name was typed, and the .mp4 extension is added back.
        assertTrue(new File(device.folder, "Movies/Trip.mp4").exists());
        assertEquals("Trip.mp4", text(row(home, 1), R.id.name));
    }

    @Test
    public void infoOfAVideoWithoutAStoredRow() throws Exception {
        new MediaDevice("Movies/a.mp4");
        HomeScreen home = openFirstFolderAndSelect();
        // The stored rows are wiped after listing, so the info dialog must work from the file
        // alone.
        new VideoDatabaseHelper(home).clearTable("videos");
        View info = act(home, R.id.info).getWindow().getDecorView();
        idle();
        assertEquals("a.mp4", text(info, R.id.name));
        // The format comes from the file extension, and a sample rate with no stored row shows
        // "-".
        assertEquals("mp4", text(info, R.id.format));
        assertEquals("1000.00 B", text(info, R.id.size));
        assertEquals("-", text(info, R.id.sample_rate));
    }

    @Test
    public void selectAllThenShareSendsEveryFile() throws Exception {
        new MediaDevice("Movies/a.mp4", "Movies/b.mp4");
        HomeScreen home = openFirstFolderAndSelect();
        shadowOf(home).clickMenuItem(R.id.select_all);
        assertEquals(View.VISIBLE, row(home, 1).findViewById(R.id.check).getVisibility());
        shadowOf(home).clickMenuItem(R.id.share);
        // The started activity is a chooser, and the actual send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Sharing ends selection mode, as deleting does.
        assertFalse(SelectableMediaAdapter.selectionMode);

        row(home, 0).findViewById(R.id.item).performLongClick();
        shadowOf(home).clickMenuItem(R.id.select_all);
        // A second select_all deselects everything, which also leaves selection mode.
        shadowOf(home).clickMenuItem(R.id.select_all);
        assertFalse(SelectableMediaAdapter.selectionMode);
    }

    /**
     * Needs a MediaDevice built first: a click opens the first folder, and a long press on its
     * first video starts selection.
     */
    private static HomeScreen openFirstFolderAndSelect() {
        HomeScreen home = start();
        row(home, 0).findViewById(R.id.item).performClick();
        idle();
        row(home, 0).findViewById(R.id.item).performLongClick();
        return home;
    }

    /**
     * If the action opens no dialog, the result is whichever dialog was shown last.
     */
    private static Dialog act(HomeScreen home, int action) {
        shadowOf(home).clickMenuItem(action);
        idle();
        return ShadowDialog.getLatestDialog();
    }
}
