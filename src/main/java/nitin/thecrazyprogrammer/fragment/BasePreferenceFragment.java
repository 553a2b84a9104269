package nitin.thecrazyprogrammer.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import nitin.thecrazyprogrammer.activity.AppCompatPreferenceActivity;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.videoplayer.R;

/**
 * Base Preference Fragment Class.
 * Override abstract methods as per your need
 * <p>
 * Implement {@link #getPreferencesResId()} and {@link #getPreferencesName()}
 * <p>
 * Features :-
 * <p>
 * * Removes boilerplate code, ready to work even if {@link #getPreferencesName()} not specified
 * * Changes Toolbar Title using {@link #getToolbarTitle()}
 * * Resets Preferences via Options menu
 * <p>
 * Make sure all overridden methods are kept as it is. You can add your customization in them
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {

    protected Context context;
    protected SharedPreferences preferences;
    /**
     * Set this to false before the options menu is created to leave out the reset menu.
     */
    protected boolean showOptionsMenu = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the context from onAttach with the hosting Activity. resetPreferences later
        // casts it to AppCompatPreferenceActivity.
        context = getActivity();

        // With a null name, preferences stays null and the PreferenceManager keeps its default
        // file.
        if (getPreferencesName() != null) {
            // create preferences
            preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
            // create separate file in data/data/your.package.name/shared_prefs
            getPreferenceManager().setSharedPreferencesName(getPreferencesName());
        }

        // load settings fragment
        addPreferencesFromResource(getPreferencesResId());

        // override options menu
        setHasOptionsMenu(true);

        // Changing the toolbar title needs the host to be an AppCompatPreferenceActivity with an
        // action bar. Any failure is printed and fragment creation continues.
        try {
            ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar().setTitle(getToolbarTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (showOptionsMenu) {
            inflater.inflate(R.menu.settings_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reset) {
            AlertDialog alertDialog = new AlertDialog.Builder(context, Colorify.getAlertDialogTheme(context))
                    .setCancelable(true)
                    .setTitle(getString(R.string.apply_defaults))
                    .setMessage(getString(R.string.apply_defaults_desc))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            resetPreferences();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            // The buttons are coloured after show().
            alertDialog.show();
            int color = getAccentColor(context);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        }
        // Returns true for every menu item, so every selection counts as handled here, not only
        // reset.
        return true;
    }

    /**
     * Gets the colorAccent attribute color of the theme
     *
     * @return colorAccent color
     */
    public int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        // A new TypedValue has data 0, so the attribute is resolved from the context's theme.
        TypedArray arr =
                context.obtainStyledAttributes(value.data, new int[]{
                        R.attr.colorAccent});
        // Falls back to 0 (transparent) when the theme has no colorAccent. The array is recycled
        // only after it is read.
        int accentColor = arr.getColor(0, 0);
        arr.recycle();
        return accentColor;
    }

    /**
     * Set the enabled state of preference
     *
     * @param preference
     * @param enabled
     */
    protected void setPreferenceEnabled(Preference preference, boolean enabled) {
        preference.setEnabled(enabled);
    }

    /**
     * Clear preference and reload Fragment
     */
    protected void resetPreferences() {
        // apply() clears the in-memory values at once, so onCreate below already sees defaults. If
        // re-running onCreate throws, the host activity is closed with onBackPressed.
        // The manager's file is the named one, or the default file when no name is given.
        getPreferenceManager().getSharedPreferences().edit().clear().apply();
        try {
            onCreate(null);
        } catch (Exception e) {
            e.printStackTrace();
            ((AppCompatPreferenceActivity) context).onBackPressed();
        }
    }

    /**
     * Gets Toolbar Title
     *
     * @return toolbar title
     */
    protected abstract String getToolbarTitle();

    /**
     * Gets Preferences Resource Id
     *
     * @return preferences xml resource
     */
    protected abstract int getPreferencesResId();

    /**
     * Gets preferences shared preferences file name
     *
     * @return shared preferences file name like : preferences_update
     */
    protected abstract String getPreferencesName();
}
