/*
 * Shows the played-video history, or in recent mode only the newest network streams, and lets the
 * user clear it from the options menu. The "is_network_history" argument picks the mode in
 * onAttach, and onInitView builds the database and preference helpers and hides the list. onRetry
 * starts LoadHistoryTask, which queries and sorts on a background thread and then shows either a
 * message or a VideoAdapter. onCreateOptionsMenu must have run before the task finishes, since the
 * result step uses the menu and clearItem it stores.
 */
package nitin.thecrazyprogrammer.videoplayer.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import nitin.thecrazyprogrammer.fragment.RecyclerFragment;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.adapter.VideoAdapter;
import nitin.thecrazyprogrammer.videoplayer.fileactions.UiHelper;
import nitin.thecrazyprogrammer.vidplayer.storage.PlayerPreferences;
import nitin.thecrazyprogrammer.vidplayer.storage.VideoDatabaseHelper;

public class HistoryFragment extends RecyclerFragment<VideoAdapter> {
    // Network streams only, newest five
    String query = " WHERE path LIKE \"http%\" ORDER BY history_id DESC LIMIT 5";
    public VideoDatabaseHelper historyDatabase;
    public PlayerPreferences historySettings;
    private ArrayList<MediaFile> history = new ArrayList<>();
    /**
     * True only when the argument bundle sets is_network_history; with no arguments the full
     * history is loaded.
     */
    private boolean recentOnly = false;
    private Menu menu;
    private MenuItem clearItem;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();

        if (bundle != null)
            recentOnly = bundle.getBoolean("is_network_history");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }



    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);

        historyDatabase = new VideoDatabaseHelper(getActivity());
        historySettings = new PlayerPreferences(getActivity());

        getErrorView().getImageView().setPadding(20, 20, 20, 20);
        getErrorView().setImageTint(getActivity(), R.color.gray);
        getErrorView().setImage(R.drawable.history_big);

        // Kept invisible until LoadHistoryTask finds at least one entry.
        getRecyclerView().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRetry() {
        new LoadHistoryTask().execute();
    }

    private class LoadHistoryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A fixed 250 ms pause before the query; an interrupt is only logged, and loading
                // goes on.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Recent mode passes the http filter query; otherwise an empty string is passed.
            history = historyDatabase.getHistory(recentOnly ? query : "");

            Collections.sort(history, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile t1, MediaFile t2) {
                    // Sorts by position, largest first: positions 10 and 30 come out as 30, then
                    // 10.
                    return Long.compare(t2.getPosition(), t1.getPosition());
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);

            try {
                // The keep-history setting is checked first, so when it is off the disabled
                // message shows even if rows exist.
                if (!historySettings.isKeepHistory())
                    showErrorWithAction(false, getString(R.string.history_disabled), false);
                else if (history.size() < 1) {
                    // With no entries the whole menu is cleared, which removes the clear action as
                    // well.
                    menu.clear();
                    showErrorWithAction(false, getString(R.string.no_history), false);
                } else {
                    clearItem.setVisible(true);
                    getRecyclerView().setVisibility(View.VISIBLE);
                    setAdapter(new VideoAdapter(getActivity(), history, clearItem));
                    setContentLoaded(true);
                }
            } catch (Exception e) {
                // Any exception in these UI steps is printed, and the screen stays as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The activity's items are cleared first so only history_menu's items show; menu and
        // clearItem are kept for LoadHistoryTask.
        menu.clear();
        inflater.inflate(R.menu.history_menu, menu);
        clearItem = menu.findItem(R.id.action_clear);
        ((HomeScreen) getActivity()).tintMenuItem(clearItem, getResources().getColor(Colorify.getPrimaryTextColorRes(getActivity())));
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            showClearDialog();
        }
        // Returns true for every item, so the selection counts as handled whichever item it was.
        return true;
    }

    private void showClearDialog() {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), Colorify.getAlertDialogTheme(getActivity())))
                .setCancelable(true)
                .setTitle(getString(recentOnly ? R.string.clear_recent : R.string.clear_history))
                .setMessage(getString(R.string.msg_clear_history))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (recentOnly) {
                            // Recent mode calls trimHistory(5) instead of clearing the whole
                            // table; either way the list is then reloaded.
                            historyDatabase.trimHistory(5);
                        } else {
                            historyDatabase.clearTable("videos_history");
                        }
                        reloadHistory();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();

        // The dialog is shown before its buttons are fetched, because AlertDialog creates them
        // only when it is first shown.
        dialog.show();

        int color = new UiHelper().getAccentColor(getActivity());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
    }

    public void reloadHistory() {
        reload();
    }
}
