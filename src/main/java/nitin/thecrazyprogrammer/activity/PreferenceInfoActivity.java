/*
 * Puts an app bar with a toolbar on top of an AppCompat preference activity's content frame. After
 * a short delay it adds a container below the bar and fills it with the subclass's preference
 * fragment. The toolbar becomes the support action bar, titled by getToolbarTitle, and its home
 * button goes back.
 */
package nitin.thecrazyprogrammer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.ContentFrameLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.fragment.BasePreferenceFragment;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Preference activity with an injected toolbar that shows a single preference fragment below it.
 */
public abstract class PreferenceInfoActivity extends AppCompatPreferenceActivity {

    // Reference some main views
    public Toolbar toolbar;
    /**
     * Inflated from settings_toolbar without attaching, then added at index 0 of the content frame
     * so it is the frame's first child.
     */
    protected AppBarLayout appBarLayout;

    private ContentFrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reference the content frame
        contentFrame = (ContentFrameLayout) findViewById(android.R.id.content);

        // Inject the toolbar using appBarLayout
        appBarLayout = (AppBarLayout) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, contentFrame, false);
        toolbar = (Toolbar) appBarLayout.findViewById(R.id.toolbar);

        Colorify.applyAppBarTheme(this, appBarLayout);
        contentFrame.addView(appBarLayout, 0);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Add a container below the app bar to hold the preferences
        new Handler().postDelayed(new Runnable() {
            // Runs 20 ms later so the app bar has been laid out. Before layout its height is 0,
            // and the container's top margin would then not clear it.
            @Override
            public void run() {
                LinearLayout preferenceContainer = new LinearLayout(PreferenceInfoActivity.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, appBarLayout.getHeight(), 0, 0);
                preferenceContainer.setLayoutParams(params);
                // The commit below targets this id, so the container must carry it and be in the
                // frame before the transaction runs.
                preferenceContainer.setId(R.id.settings_info_content);
                contentFrame.addView(preferenceContainer);
                // Inflate the initial settings fragments
                getFragmentManager().beginTransaction()
                        .replace(R.id.settings_info_content, getInfoFragment())
                        .commit();
            }
        }, 20);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Returns true for every item, so no menu selection is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public abstract String getToolbarTitle();

    public abstract BasePreferenceFragment getInfoFragment();
}
