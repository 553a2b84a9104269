/*
 * The home activity, built on NavigationDrawerActivity. Drawer entries either launch other screens
 * or swap the fragment in R.id.fragment. The options menu and the back key depend on whether that
 * fragment is a BaseListFragment and whether SelectableMediaAdapter's static selectionMode is on.
 * Sorting stores the order in SettingsStore and refreshes the list, while selection actions go to
 * the list's adapter.
 */
package nitin.thecrazyprogrammer.videoplayer.Activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import nitin.thecrazyprogrammer.activity.NavigationDrawerActivity;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.equalizer.Activity.EqualizerActivity;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.adapter.SelectableMediaAdapter;
import nitin.thecrazyprogrammer.videoplayer.enums.SortOrder;
import nitin.thecrazyprogrammer.videoplayer.fileactions.SettingsStore;
import nitin.thecrazyprogrammer.videoplayer.fragment.BaseListFragment;
import nitin.thecrazyprogrammer.videoplayer.fragment.HistoryFragment;
import nitin.thecrazyprogrammer.videoplayer.fragment.HomeVideosFragment;
import nitin.thecrazyprogrammer.videoplayer.fragment.ScreenshotsFragment;
import nitin.thecrazyprogrammer.videoplayer.ui.WhatsNewDialog;

/**
 * The launcher: the video folders, and a drawer to history, network history, screenshots, what's
 * new, the theme, settings and about. On a list its menu sorts, or acts on the selection while one
 * is active.
 */
public class HomeScreen extends NavigationDrawerActivity {
    public SettingsStore preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The store and the double-back-to-exit flag are set before super.onCreate, so they
        // already hold values while the base activity sets itself up.
        preferences = new SettingsStore(this);
        exitConfirmEnabled = preferences.doubleBackToExit();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A theme chosen in Colorify shows once this screen is built again.
        if (Colorify.restartRequested) {
            // The flag is cleared before recreate; otherwise the rebuilt screen would see it in
            // its own onResume and recreate again without end.
            Colorify.restartRequested = false;
            recreate();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.app_name);
    }

    @Override
    protected int getNavMenuId() {
        return R.menu.home_drawer;
    }

    @Override
    protected Fragment getHomeFragment() {
        return new HomeVideosFragment();
    }

    @Override
    protected boolean onNavItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_whats_new) {
            new WhatsNewDialog(this).show();
        } else if (id == R.id.nav_audio_player) {
            launchActivity(new Intent(this, AudioListActivity.class), true);
        } else if (id == R.id.nav_equalizer) {
            launchActivity(new Intent(this, EqualizerActivity.class), true);
        } else if (id == R.id.nav_theme) {
            launchActivity(new Intent(this, Colorify.class), true);
        } else if (id == R.id.nav_settings) {
            launchActivity(new Intent(this, SettingsActivity.class), true);
        } else if (id == R.id.nav_about) {
            launchActivity(new Intent(this, AboutActivity.class), true);
        } else {
            // Leaves an opened folder first.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Videos reuses the home fragment, screenshots gets a new fragment, and every other id
            // gets a HistoryFragment. For example, nav_network_history sets is_network_history to
            // true, and plain history sets it to false.
            Fragment fragment = homeFragment;
            if (id == R.id.nav_screenshots)
                fragment = new ScreenshotsFragment();
            else if (id != R.id.nav_videos) {
                fragment = new HistoryFragment();
                Bundle arguments = new Bundle();
                arguments.putBoolean("is_network_history", id == R.id.nav_network_history);
                fragment.setArguments(arguments);
            }
            // The videos list keeps the app name as its title; other entries use the drawer item's
            // text.
            showFragment(id == R.id.nav_videos ? getTitleText() : item.getTitle().toString(), fragment);
            // The menu follows the fragment shown.
            getSupportFragmentManager().executePendingTransactions();
            // Once pending transactions have run, onCreateOptionsMenu finds the new fragment and
            // picks the sort menu, the selection menu or no menu for it.
            invalidateOptionsMenu();
        }
        // Returning true marks every drawer choice as handled.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only list fragments get a menu; selectionMode chooses the selection actions over the
        // sort entries.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof BaseListFragment)
            getMenuInflater().inflate(SelectableMediaAdapter.selectionMode ? R.menu.home_selection : R.menu.home_sort, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Other fragments leave every item to the base activity.
        if (!(fragment instanceof BaseListFragment))
            return super.onOptionsItemSelected(item);
        BaseListFragment list = (BaseListFragment) fragment;
        // Sort entries save the order and reload the list; the rest act on the items the list's
        // adapter has selected, and unknown ids fall through to the base.
        switch (item.getItemId()) {
            case R.id.sort_name:
                sort(list, SortOrder.NAME);
                return true;
            case R.id.sort_latest:
                sort(list, SortOrder.LATEST);
                return true;
            case R.id.sort_oldest:
                sort(list, SortOrder.OLDEST);
                return true;
            case R.id.share:
                list.adapter.shareSelected();
                return true;
            case R.id.delete:
                list.adapter.deleteSelected();
                return true;
            case R.id.rename:
                list.adapter.renameSelected();
                return true;
            case R.id.info:
                list.adapter.showSelectedInfo();
                return true;
            case R.id.select_all:
                list.adapter.selectAll();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sort(BaseListFragment list, SortOrder order) {
        // The order is stored first, then updateList rebuilds the shown list.
        preferences.setVideosSort(order);
        list.updateList();
    }

    @Override
    public void onBackPressed() {
        // Back first ends a selection.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        // When no selection is active, or the fragment is not a list, the base activity handles
        // back.
        if (SelectableMediaAdapter.selectionMode && fragment instanceof BaseListFragment)
            ((BaseListFragment) fragment).adapter.onAction();
        else
            super.onBackPressed();
    }

    public void tintMenuItem(MenuItem item, int color) {
        // Items without an icon are skipped; SRC_ATOP paints the color over the icon's own shape
        // and keeps its transparency.
        if (item.getIcon() != null)
            item.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
