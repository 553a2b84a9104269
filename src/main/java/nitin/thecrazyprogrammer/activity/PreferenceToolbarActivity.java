package nitin.thecrazyprogrammer.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Provides a preference activity with an app bar and a toolbar injected above the preference list.
 */
public abstract class PreferenceToolbarActivity extends AppCompatPreferenceActivity {

    public Toolbar toolbar;
    protected AppBarLayout appBarLayout;
    private LinearLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, as in the other base activities.
        Colorify.applyTheme(this);
        super.onCreate(savedInstanceState);

        // Inject appBarLayout for the app bar
        contentContainer = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        // Inflated with the container for its layout params but not attached; it is inserted at
        // index 0 below so it sits above the list.
        appBarLayout = (AppBarLayout) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, contentContainer, false);
        Colorify.applyAppBarTheme(this, appBarLayout);

        toolbar = (Toolbar) appBarLayout.findViewById(R.id.toolbar);

        toolbar.setPopupTheme(Colorify.getPopupOverlayTheme(this));

        contentContainer.addView(appBarLayout, 0);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns false for every item, home included, so none is reported as consumed.
        return false;
    }

    @Override
    public void onBackPressed() {
        // The title is reset on every back press, before super, whether or not the activity then
        // closes.
        getSupportActionBar().setTitle(getToolbarTitle());
        super.onBackPressed();
    }

    /**
     * @return the title shown in the toolbar
     */
    public abstract String getToolbarTitle();

    /**
     * @return the names of the fragments, besides PreferenceFragment, that may be shown within this activity
     */
    public abstract ArrayList<String> getValidFragments();

    /**
     * Loads the headers from getPreferencesXmlRes()
     */
    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        loadHeadersFromResource(getPreferencesXmlRes(), target);
    }

    /**
     * The xml resource holding the headers of this activity
     */
    public abstract int getPreferencesXmlRes();

    /**
     * Allows PreferenceFragment and the fragments named by getValidFragments()
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Valid if the name is exactly PreferenceFragment's class name or equals one listed name;
        // an empty list allows PreferenceFragment alone.
        boolean toReturn = PreferenceFragment.class.getName().equals(fragmentName);
        for (String s : getValidFragments()) {
            toReturn = toReturn || s.equals(fragmentName);
        }
        return toReturn;
    }

    @Override
    public boolean onIsMultiPane() {
        // Two panes only on xlarge screens; large and smaller sizes stay single pane.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
