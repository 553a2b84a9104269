package nitin.thecrazyprogrammer.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Base activity with an app bar layout and a toolbar
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private Snackbar snackbar;

    private String title;
    private String className = getClass().getSimpleName();

    /**
     * When enabled, back has to be pressed twice within a second to leave the activity.  This is disabled by default but may be enabled
     * or disabled as needed from any class extending this base activity.
     */
    protected boolean exitConfirmEnabled = false;
    /**
     * Set by the first back press and cleared one second later; a second press while it is set
     * leaves the activity.
     */
    private boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView; a theme set later would
        // not reach views already inflated.
        Colorify.applyTheme(this);
        super.onCreate(savedInstanceState);
        // The layout must contain the toolbar and appBar ids, or the theming calls below get null
        // views.
        setContentView(getLayoutResId());

        // Set the toolbar & app bar layout
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        Colorify.applyAppBarTheme(this, appBarLayout);
        Colorify.applyToolbarTheme(this, toolbar, getMenuResId());

        setSupportActionBar(toolbar);

        // Set the toolbar title
        title = getTitleText();
        getSupportActionBar().setTitle(title);

        configureActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle the up action bar button
        if(item.getItemId() == android.R.id.home) {
            // After handling up, the item still goes to super, whose result is returned.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuRes = getMenuResId();
        // Zero means no menu, so nothing is inflated.
        if(menuRes != 0) {
            getMenuInflater().inflate(menuRes, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onBackPressed() {
        if (!exitConfirmEnabled) {
            super.onBackPressed();
            return;
        }
        if (exitPending) {
            super.onBackPressed();
            return;
        }
        exitPending = true;
        Toast.makeText(this, "Press BACK again to exit.", Toast.LENGTH_SHORT).show();
        // With presses at 0 s and 0.8 s the activity exits; with 0 s and 1.2 s the second press
        // shows the toast again.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                exitPending = false;
            }
        }, 1000);
    }

    /**
     * Sets up the action bar's home button, override to change it
     */
    protected void configureActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * The layout xml file to use for the activity.
     * Set the inflated id to be R.id.toolbar to allow this activity to use the toolbar correctly.
     */
    protected abstract int getLayoutResId();

    /**
     * The title to set for the toolbar.
     */
    protected abstract String getTitleText();

    /**
     * The menu for the toolbar, this will usually be declared as R.menu.{menu_name_here}.
     */
    protected int getMenuResId() {
        return 0;
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    /**
     * Returns the title set on the toolbar when the activity was created
     */
    public String getCurrentTitle() {
        return title;
    }

    /**
     * Tints the snackbar's message text
     */
    private void tintSnackbarText(int color) {
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(color);
    }

    /**
     * Shows a message through a snackbar
     */
    public void showSnackbar(String text, int duration) {
        // Made with the title and then given the real text, so the title never shows.
        snackbar = Snackbar.make(findViewById(android.R.id.content), title, duration);
        snackbar.setText(text);
        tintSnackbarText(Color.WHITE);
        snackbar.show();
    }
}
