package nitin.thecrazyprogrammer.activity;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

import nitin.thecrazyprogrammer.fragment.TabbedFragment;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Simple activity for displaying a navigation drawer
 */
public abstract class NavigationDrawerActivity extends BaseToolbarActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Reference views
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    FloatingActionButton fab;
    Fragment currentFragment;
    protected Fragment homeFragment; // set from getHomeFragment()

    protected boolean returnToHomeEnabled = false; // used to send the user back to navigation drawer's home fragment

    @Override
    protected final int getLayoutResId() {
        return R.layout.nav_drawer_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reference views
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        navigationView.setNavigationItemSelectedListener(this);

        // The two string ids are the toggle's accessibility descriptions for opening and closing.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                NavigationDrawerActivity.this.onDrawerClosed();
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Inflate the menu from the subclass
        navigationView.inflateMenu(getNavMenuId());

        // Pass a reference to the navigation drawer's header
        if(getHeaderLayoutId() != 0) {
            onNavHeaderReady(navigationView.inflateHeaderView(getHeaderLayoutId()));
        }

        // Set the initial fragment to be the designated navigation drawer home fragment
        homeFragment = getHomeFragment();
        // With a null home fragment nothing is shown and currentFragment stays null.
        if(homeFragment != null) {
            // A null title keeps the title the base class already set.
            showFragment(null, homeFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and does nothing else.
        if(closeDrawerIfOpen()) {
            return;
        }
        // With returnToHomeEnabled, back from any other fragment goes to the home fragment; only
        // back on the home fragment, or with no home fragment, leaves.
        if(!returnToHomeEnabled) {
            super.onBackPressed();
            return;
        }
        if(homeFragment == null || currentFragment.equals(homeFragment)) {
            super.onBackPressed();
            return;
        }
        // Return to the home fragment
        showFragment(getCurrentTitle().toString(), homeFragment);
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // Made checkable before being checked, so items declared uncheckable in the menu still
        // show as selected.
        menuItem.setCheckable(true);
        navigationView.setCheckedItem(menuItem.getItemId());

        return onNavItemSelected(menuItem);
    }

    // onNavItemSelected is called after the selected item has been checked
    protected abstract boolean onNavItemSelected(MenuItem item);

    /**
     * @return the layout id of the view to be inflated as the nav drawer's header
     */
    protected int getHeaderLayoutId() {
        return 0;
    }

    /**
     * Called with the inflated navigation drawer header
     */
    protected void onNavHeaderReady(View headerView) {
    }

    protected void onDrawerClosed() {
    }

    // call launchActivity(new Intent(this, MyActivity.class), true)
    protected void launchActivity(Intent intent, boolean closeDrawer) {
        startActivity(intent);
        if(closeDrawer) {
            closeDrawerIfOpen();
        }
    }

    // Shows the fragment and sets the toolbar title if one is given
    protected void showFragment(String title, Fragment fragment) {
        // do nothing if the user is clicking on the item selected
        if(title != null && title.equals(getSupportActionBar().getTitle())) {
            closeDrawerIfOpen();
            return;
        }
        // Set the current fragment
        currentFragment = fragment;

        // Attempt to commit gracefully
        try {
            // If the first commit throws, the same replace is retried with a different call; an
            // exception from the retry is not caught.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, fragment)
                    .commit();
        } catch (Exception ignored) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, fragment)
                    .commitAllowingStateLoss();
        }

        // Set the title
        if(title != null) {
            getToolbar().setTitle(title);
        }
        // Tabbed fragments get no app bar shadow, others get it back if it was removed
        if (fragment instanceof TabbedFragment) {
            getAppBarLayout().setTargetElevation(0);
        } else if(Build.VERSION.SDK_INT >= 21 && getAppBarLayout().getTargetElevation() == 0) {
            StateListAnimator stateAnimator = new StateListAnimator();
            // An empty state array matches every state, so this elevation holds in all of them.
            stateAnimator.addState(new int[]{}, ObjectAnimator.ofFloat(getAppBarLayout(), "elevation", getResources().getDimensionPixelOffset(R.dimen.appbar_elevation)));
            getAppBarLayout().setStateListAnimator(stateAnimator);
        }
        closeDrawerIfOpen();
    }

    protected boolean closeDrawerIfOpen() {
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    protected void showFab() {
        fab.show();
    }

    protected void hideFab() {
        fab.hide();
    }

    /**
     * Add an action to the floating action button
     */
    protected void setFabAction(int icon, View.OnClickListener clickListener) {
        // Zero keeps the current image; the fab is made visible either way.
        if(icon != 0) {
            fab.setImageResource(icon);
        }
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(clickListener);
    }

    /**
     * The menu resource inflated into the navigation drawer.
     */
    protected abstract int getNavMenuId();

    /**
     * The fragment shown first, or null to show none.
     */
    protected abstract Fragment getHomeFragment();
}
