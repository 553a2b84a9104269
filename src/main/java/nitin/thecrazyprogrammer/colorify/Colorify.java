/*
 * Lets the user pick an app theme and a separate extra color, stores each as an index through
 * ThemePreferences, and exposes static helpers that turn those stored indexes into style and color
 * resources for any activity. Indexes 0–18 are the plain variants and 19–37 the darker ones, and
 * the same positions drive both the grid adapters and the switch tables. A tap in either grid
 * saves the index, finishes the activity and relaunches it with the same intent, so onCreate runs
 * applyTheme again with the new value. applyTheme has to run after super.onCreate and before
 * setContentView, or the inflated views keep the old style.
 */
package nitin.thecrazyprogrammer.colorify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.PopupMenu;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import nitin.thecrazyprogrammer.core.ThemeColors;

/**
 * Screen hosting the theme grid, the extra color row and the navigation key switch; it also serves
 * as the home of the shared theme helpers used by other screens.
 */
public class Colorify extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to true just before every self-restart in this class and never cleared here, so any code
     * that reads it must reset it itself.
     */
    public static boolean restartRequested = false;

    Toolbar toolbar;
    GridView colorGrid;
    LinearLayout extraColorLayout;
    LinearLayout themeLayout;
    TextView extraColorText;
    View extraColorView;
    TextView primaryText;
    TextView secondaryText;
    Switch navigationKeysSwitch;
    AppBarLayout appBar;

    /**
     * Milliseconds each picker dialog waits, through Handler.postDelayed, after its row is
     * clicked.
     */
    private final int popupDelayMillis = 50;
    private ThemePreferences prefs;

    /**
     * Shared instance whose primary color applyTheme paints into the status bar and the navigation
     * bar.
     */
    static ThemeColors statusBarColors = new ThemeColors();
    // Theme indexes whose colors are light enough to need dark text and icons
    static int[] lightColorIndexes = new int[]{11, 12, 13, 30, 31, 32};

    /**
     * 38 entries: the same 19 colors twice. A grid position is the stored theme index, so position
     * 5 and position 24 both show blue but map to AppTheme_Blue and AppTheme_Blue_Dark in
     * getThemeRes.
     */
    int[] themeColors = new int[]{R.color.red, R.color.pink, R.color.purple, R.color.deep_purple, R.color.indigo, R.color.blue, R.color.light_blue, R.color.cyan, R.color.teal, R.color.green, R.color.light_green, R.color.lime, R.color.yellow, R.color.amber, R.color.orange, R.color.deep_orange, R.color.brown, R.color.gray, R.color.blue_gray, R.color.red, R.color.pink, R.color.purple, R.color.deep_purple, R.color.indigo, R.color.blue, R.color.light_blue, R.color.cyan, R.color.teal, R.color.green, R.color.light_green, R.color.lime, R.color.yellow, R.color.amber, R.color.orange, R.color.deep_orange, R.color.brown, R.color.gray, R.color.blue_gray};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the layout below is inflated with the stored style
        // rather than the manifest default.
        applyTheme(this);
        prefs = new ThemePreferences(this);
        setContentView(R.layout.customise);

        extraColorView = findViewById(R.id.view_extra_color);
        extraColorText = (TextView) findViewById(R.id.extra_color);

        // Optional label override passed by the launching intent; when it is absent, the text from
        // the layout stays.
        final String extra_color = getIntent().getStringExtra("extra_color");

        if (extra_color != null) {
            extraColorText.setText(extra_color);
        }

        extraColorLayout = (LinearLayout) findViewById(R.id.ll_extra_color);
        themeLayout = (LinearLayout) findViewById(R.id.ll_theme);
        colorGrid = (GridView) findViewById(R.id.customise_gridView);
        primaryText = (TextView) findViewById(R.id.text_primary);
        secondaryText = (TextView) findViewById(R.id.text_secondary);
        navigationKeysSwitch = (Switch) findViewById(R.id.switch_navigation_keys);

        // Black text for the light theme indexes and white for every other index, so the labels
        // stay readable on the toolbar color.
        primaryText.setTextColor(getResources().getColor(getPrimaryTextColorRes(this)));
        secondaryText.setTextColor(getResources().getColor(getSecondaryTextColorRes(this)));

        ((ImageView) findViewById(R.id.options_button)).setColorFilter(ContextCompat.getColor(this, getPrimaryTextColorRes(this)), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.nav_button)).setColorFilter(ContextCompat.getColor(this, getPrimaryTextColorRes(this)), PorterDuff.Mode.MULTIPLY);

        extraColorLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        // The saved state is applied before the listener is attached, so this initial setChecked
        // cannot trigger the restart below.
        navigationKeysSwitch.setChecked(prefs.isNavigationKeysColored());
        navigationKeysSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saves the preference, then finishes and relaunches with the same intent and no
                // animation. Window bar colors are set only in applyTheme, so only a fresh
                // onCreate shows the change.
                prefs.setNavigationKeysColored(isChecked);
                finish();
                restartRequested = true;
                startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        toolbar = (Toolbar) findViewById(R.id.customise_toolbar);
        appBar = (AppBarLayout) findViewById(R.id.appBar);

        applyAppBarTheme(this, appBar);
        // Passing 0 inflates no menu resource, so the call only sets the popup theme and
        // invalidates the options menu.
        applyToolbarTheme(this, toolbar, 0);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.customise));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // This main-screen grid applies a theme on a single tap, just like the grid in the theme
        // dialog.
        colorGrid.setAdapter(new ThemeColorAdapter(themeColors, this, 1));

        // Swatch showing the currently stored extra color, resolved through the same table the
        // rest of the app uses.
        extraColorView.setBackgroundColor(getResources().getColor(getPrimaryColorRes(this)));

    }

    @Override
    public void onClick(View v) {
        // Each row posts its own delayed runnable; the two ids differ, so at most one picker opens
        // per click.
        if (v.getId() == R.id.ll_extra_color) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showExtraColorPicker();
                }
            }, popupDelayMillis);
        }
        if (v.getId() == R.id.ll_theme) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showThemePicker();
                }
            }, popupDelayMillis);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. Returning true for every item stops any item from being passed on to
        // the superclass.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }


    private void showExtraColorPicker() {

        // 19 base colors followed by their 19 _status variants. The order matches the switch in
        // getPrimaryColorRes case by case, so position 19 is stored and later resolved as
        // red_status.
        final int[] colors = new int[]{R.color.red, R.color.pink, R.color.purple, R.color.deep_purple, R.color.indigo, R.color.blue, R.color.light_blue, R.color.cyan, R.color.teal, R.color.green, R.color.light_green, R.color.lime, R.color.yellow, R.color.amber, R.color.orange, R.color.deep_orange, R.color.brown, R.color.gray, R.color.blue_gray, R.color.red_status, R.color.pink_status, R.color.purple_status, R.color.deep_purple_status, R.color.indigo_status, R.color.blue_status, R.color.light_blue_status, R.color.cyan_status, R.color.teal_status, R.color.green_status, R.color.light_green_status, R.color.lime_status, R.color.yellow_status, R.color.amber_status, R.color.orange_status, R.color.deep_orange_status, R.color.brown_status, R.color.gray_status, R.color.blue_gray_status};

        final AlertDialog dialog = createPickerDialog(this, getString(R.string.pick_a_color), R.layout.popup_color, getString(R.string.done), null);

        dialog.show();

        prefs.getExtraColor();

        // Looked up only after the dialog has been shown, because the popup_color content set
        // through setView exists only once the dialog has built its views.
        GridView gridView = (GridView) dialog.findViewById(R.id.color_gridView);

        gridView.setAdapter(new ExtraColorAdapter(colors, this, 0));

    }

    private void showThemePicker() {

        prefs.getTheme();
        final AlertDialog dialog = createPickerDialog(this, getString(R.string.pick_a_color), R.layout.popup_color, getString(R.string.done), null);

        dialog.show();

        GridView gridView = (GridView) dialog.findViewById(R.id.color_gridView);

        // Reuses the main grid's adapter, so a tap here saves the theme and restarts the activity
        // the same way.
        gridView.setAdapter(new ThemeColorAdapter(themeColors, this, 0));

    }

    /**
     * Maps the stored extra color index to a color resource. Indexes 0–37 each have a case, for
     * example 24 gives blue_status. Any other value, such as -1 or 38, matches no case and returns
     * the amber default.
     */
    public static int getPrimaryColorRes(Context context) {
        int primaryColor = R.color.amber;

        int selected_extra_color = new ThemePreferences(context).getExtraColor();

        switch (selected_extra_color) {
            case 0:
                primaryColor = R.color.red;
                break;
            case 1:
                primaryColor = R.color.pink;
                break;
            case 2:
                primaryColor = R.color.purple;
                break;
            case 3:
                primaryColor = R.color.deep_purple;
                break;
            case 4:
                primaryColor = R.color.indigo;
                break;
            case 5:
                primaryColor = R.color.blue;
                break;
            case 6:
                primaryColor = R.color.light_blue;
                break;
            case 7:
                primaryColor = R.color.cyan;
                break;
            case 8:
                primaryColor = R.color.teal;
                break;
            case 9:
                primaryColor = R.color.green;
                break;
            case 10:
                primaryColor = R.color.light_green;
                break;
            case 11:
                primaryColor = R.color.lime;
                break;
            case 12:
                primaryColor = R.color.yellow;
                break;
            case 13:
                primaryColor = R.color.amber;
                break;
            case 14:
                primaryColor = R.color.orange;
                break;
            case 15:
                primaryColor = R.color.deep_orange;
                break;
            case 16:
                primaryColor = R.color.brown;
                break;
            case 17:
                primaryColor = R.color.gray;
                break;
            case 18:
                primaryColor = R.color.blue_gray;
                break;
            case 19:
                primaryColor = R.color.red_status;
                break;
            case 20:
                primaryColor = R.color.pink_status;
                break;
            case 21:
                primaryColor = R.color.purple_status;
                break;
            case 22:
                primaryColor = R.color.deep_purple_status;
                break;
            case 23:
                primaryColor = R.color.indigo_status;
                break;
            case 24:
                primaryColor = R.color.blue_status;
                break;
            case 25:
                primaryColor = R.color.light_blue_status;
                break;
            case 26:
                primaryColor = R.color.cyan_status;
                break;
            case 27:
                primaryColor = R.color.teal_status;
                break;
            case 28:
                primaryColor = R.color.green_status;
                break;
            case 29:
                primaryColor = R.color.light_green_status;
                break;
            case 30:
                primaryColor = R.color.lime_status;
                break;
            case 31:
                primaryColor = R.color.yellow_status;
                break;
            case 32:
                primaryColor = R.color.amber_status;
                break;
            case 33:
                primaryColor = R.color.orange_status;
                break;
            case 34:
                primaryColor = R.color.deep_orange_status;
                break;
            case 35:
                primaryColor = R.color.brown_status;
                break;
            case 36:
                primaryColor = R.color.gray_status;
                break;
            case 37:
                primaryColor = R.color.blue_gray_status;
                break;
        }
        return primaryColor;
    }

    /**
     * Maps the stored theme index to a style: 0–18 give the base styles and 19–37 the _Dark
     * styles, so 13 gives AppTheme_Amber and 32 gives AppTheme_Amber_Dark. An index with no case
     * falls back to AppTheme.
     */
    public static int getThemeRes(Context context) {

        int theme = R.style.AppTheme;

        int selected_theme = new ThemePreferences(context).getTheme();

        switch (selected_theme) {
            case 0:
                theme = R.style.AppTheme_Red;

                break;
            case 1:
                theme = R.style.AppTheme_Pink;
                break;
            case 2:
                theme = R.style.AppTheme_Purple;
                break;
            case 3:
                theme = R.style.AppTheme_DeepPurple;
                break;
            case 4:
                theme = R.style.AppTheme_Indigo;
                break;
            case 5:
                theme = R.style.AppTheme_Blue;
                break;
            case 6:
                theme = R.style.AppTheme_LightBlue;
                break;
            case 7:
                theme = R.style.AppTheme_Cyan;
                break;
            case 8:
                theme = R.style.AppTheme_Teal;
                break;
            case 9:
                theme = R.style.AppTheme_Green;
                break;
            case 10:
                theme = R.style.AppTheme_LightGreen;
                break;
            case 11:
                theme = R.style.AppTheme_Lime;
                break;
            case 12:
                theme = R.style.AppTheme_Yellow;
                break;
            case 13:
                theme = R.style.AppTheme_Amber;
                break;
            case 14:
                theme = R.style.AppTheme_Orangle;
                break;
            case 15:
                theme = R.style.AppTheme_DeepOrange;
                break;
            case 16:
                theme = R.style.AppTheme_Brown;
                break;
            case 17:
                theme = R.style.AppTheme_GRAY;
                break;
            case 18:
                theme = R.style.AppTheme_Blue_Gray;
                break;
            case 19:
                theme = R.style.AppTheme_Red_Dark;
                break;
            case 20:
                theme = R.style.AppTheme_Pink_Dark;
                break;
            case 21:
                theme = R.style.AppTheme_Purple_Dark;
                break;
            case 22:
                theme = R.style.AppTheme_DeepPurple_Dark;
                break;
            case 23:
                theme = R.style.AppTheme_Indigo_Dark;
                break;
            case 24:
                theme = R.style.AppTheme_Blue_Dark;
                break;
            case 25:
                theme = R.style.AppTheme_LightBlue_Dark;
                break;
            case 26:
                theme = R.style.AppTheme_Cyan_Dark;
                break;
            case 27:
                theme = R.style.AppTheme_Teal_Dark;
                break;
            case 28:
                theme = R.style.AppTheme_Green_Dark;
                break;
            case 29:
                theme = R.style.AppTheme_LightGreen_Dark;
                break;
            case 30:
                theme = R.style.AppTheme_Lime_Dark;
                break;
            case 31:
                theme = R.style.AppTheme_Yellow_Dark;
                break;
            case 32:
                theme = R.style.AppTheme_Amber_Dark;
                break;
            case 33:
                theme = R.style.AppTheme_Orangle_Dark;
                break;
            case 34:
                theme = R.style.AppTheme_DeepOrange_Dark;
                break;
            case 35:
                theme = R.style.AppTheme_Brown_Dark;
                break;
            case 36:
                theme = R.style.AppTheme_GRAY_Dark;
                break;
            case 37:
                theme = R.style.AppTheme_Blue_Gray_Dark;
                break;
        }

        return theme;

    }

    /**
     * Chooses the popup overlay style from the same light/dark split that isPrimaryTheme computes.
     */
    public static int getPopupOverlayTheme(Context context) {
        if (isPrimaryTheme(context))
            return R.style.AppTheme_PopupOverlay;
        else
            return R.style.AppTheme_PopupOverlay_Dark;
    }

    /**
     * Dialog style used by createPickerDialog; it follows the same split as the popup overlay.
     */
    public static int getAlertDialogTheme(Context context) {

        if (isPrimaryTheme(context))
            return R.style.AppTheme_AlertDialog;
        else
            return R.style.AppTheme_AlertDialog_Dark;
    }

    // Theme indexes from 19 on are the dark variants
    public static boolean isPrimaryTheme(Context context) {
        // Any value below 19 counts as primary, including a negative index that getThemeRes would
        // send to AppTheme.
        int selected_theme = new ThemePreferences(context).getTheme();
        return selected_theme < 19;
    }

    /**
     * White unless the stored theme index appears in lightColorIndexes; for example 12 gives black
     * and 14 gives white. The loop has no break, but a match only ever sets black, so the result
     * is the same.
     */
    public static int getPrimaryTextColorRes(Context context) {
        int primaryTextColorRes = R.color.white;
        int selected_theme = new ThemePreferences(context).getTheme();
        for (int i : lightColorIndexes) {
            if (selected_theme == i) {
                primaryTextColorRes = R.color.black;
            }
        }
        return primaryTextColorRes;
    }

    /**
     * Same membership test as getPrimaryTextColorRes, giving the 99 variants of white and black
     * for secondary text.
     */
    public static int getSecondaryTextColorRes(Context context) {
        int secondaryTextColorRes = R.color.white_99;
        int selected_theme = new ThemePreferences(context).getTheme();
        for (int i : lightColorIndexes) {
            if (selected_theme == i) {
                secondaryTextColorRes = R.color.black_99;
            }
        }
        return secondaryTextColorRes;
    }

    /**
     * Sets the stored style, then adjusts the window bars. Light text color, API 23 or later and
     * an Activity context together turn on dark status bar icons and color the status bar. A
     * separate preference colors the navigation bar on API 21 or later.
     */
    public static void applyTheme(Context context) {
        final ThemePreferences prefs = new ThemePreferences(context);

        context.setTheme(getThemeRes(context));

        boolean isLightTheme = false;

        // getPrimaryTextColorRes returning black is the test for a light theme color; the same
        // test picks the dark icon flags below.
        if (getPrimaryTextColorRes(context) == R.color.black && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
            isLightTheme = true;
            Activity activity = (Activity) context;
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            activity.getWindow().setStatusBarColor(statusBarColors.getPrimaryColor(context));
        }

        if (prefs.isNavigationKeysColored() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No instanceof check on this branch, so when the navigation-key preference is on,
            // callers must pass an Activity.
            Activity activity = (Activity) context;
            activity.getWindow().setNavigationBarColor(statusBarColors.getPrimaryColor(context));

            if (getPrimaryTextColorRes(context) == R.color.black && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // setSystemUiVisibility replaces all flags at once. The light status bar flag set
                // earlier is therefore combined back in, or this call would clear it.
                activity.getWindow().getDecorView().setSystemUiVisibility(isLightTheme ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    /**
     * Chooses the app bar overlay: AppTheme_AppBarOverlay_Dark for the light color indexes, the
     * plain overlay otherwise. It is set on the app bar's own context.
     */
    public static void applyAppBarTheme(Context context, AppBarLayout appBar) {

        int appBarTheme = R.style.AppTheme_AppBarOverlay;

        int selected_theme = new ThemePreferences(context).getTheme();

        for (int i : lightColorIndexes) {
            if (selected_theme == i) {
                appBarTheme = R.style.AppTheme_AppBarOverlay_Dark;
            }
        }

        appBar.getContext().setTheme(appBarTheme);

    }

    /**
     * Builds a standalone menu from a PopupMenu, inflates pref_menu_id into it when that id is
     * non-zero, tints every icon with the primary text color, then asks the activity to rebuild
     * its options menu. context must be an AppCompatActivity because of the final cast.
     */
    public static void applyToolbarTheme(Context context, Toolbar toolbar, int pref_menu_id) {

        Menu menu = new PopupMenu(context, null).getMenu();

        if (pref_menu_id != 0) {
            ((Activity) context).getMenuInflater().inflate(pref_menu_id, menu);

        }
        // The popup style follows isPrimaryTheme, so overflow menus match the light or dark
        // variant.
        toolbar.setPopupTheme(getPopupOverlayTheme(context));
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    // Wrapping lets DrawableCompat.setTint work on platform versions whose
                    // drawables lack native tint support.
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(context, getPrimaryTextColorRes(context)));
                    menu.getItem(i).setIcon(drawable);
                }
            }
        }
        ((AppCompatActivity) context).invalidateOptionsMenu();

    }

    /**
     * Reads colorAccent from the context's theme attributes; 0 is returned when the attribute
     * resolves to no color.
     */
    public static int getAccentColor(Context context) {

        TypedValue typedValue = new TypedValue();

        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        int color = a.getColor(0, 0);

        // The TypedArray has to be recycled after reading so it can be reused; the same pattern
        // repeats in the getters below.
        a.recycle();

        return color;

    }

    /**
     * Same single-attribute read, for the platform textColorPrimary, with 0 as the fallback.
     */
    public static int getTextColorPrimary(Context context) {

        TypedValue typedValue = new TypedValue();

        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimary});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;

    }

    /**
     * Same single-attribute read, for textColorSecondary.
     */
    public static int getTextColorSecondary(Context context) {
        TypedValue typedValue = new TypedValue();

        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorSecondary});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    /**
     * Same single-attribute read, for colorPrimaryDark.
     */
    public static int getPrimaryDarkColor(Context context) {

        TypedValue typedValue = new TypedValue();

        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimaryDark});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;

    }

    /**
     * Same single-attribute read, for the platform colorBackground.
     */
    public static int getWindowBackgroundColor(Context context) {

        TypedValue typedValue = new TypedValue();

        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.colorBackground});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;

    }

    /**
     * Builds a cancelable dialog styled by getAlertDialogTheme, with the given layout and positive
     * button, and returns it already showing. The listener may be null, in which case the button
     * only dismisses.
     */
    public static AlertDialog createPickerDialog(Context context, String title, int view, String positiveButton, DialogInterface.OnClickListener listener) {

        // The ContextThemeWrapper applies the light or dark dialog style without changing the
        // activity's own theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, getAlertDialogTheme(context)))

                .setCancelable(true)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(positiveButton, listener);

        final AlertDialog dialog = builder.create();

        // Shown here because the dialog buttons are created only when the dialog is shown, and
        // they are needed for the recoloring below.
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getAccentColor(context));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getAccentColor(context));

        return dialog;

    }


    /**
     * Inner, non-static class so its clicks can read and write prefs and call finish and
     * startActivity on the enclosing activity.
     */
    private class ThemeColorAdapter extends BaseAdapter {
        int[] colors;
        Context context;
        int variant;

        ThemeColorAdapter(int[] colors, Context context, int variant) {
            this.colors = colors;
            this.context = context;
            this.variant = variant;
        }

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // A fresh cell is inflated on every call rather than reusing convertView, so each cell
            // gets its own listener bound to its position. With 38 entries the extra inflation
            // stays small.
            convertView = inflater.inflate(R.layout.item_color, null);
            ImageView color = (ImageView) convertView.findViewById(R.id.color_circle);
            ImageView doneImage = (ImageView) convertView.findViewById(R.id.done);
            RelativeLayout buttonLayout = (RelativeLayout) convertView.findViewById(R.id.color_button_LL);
            RelativeLayout filterView = (RelativeLayout) convertView.findViewById(R.id.filter);


            // The check mark appears only on the cell whose position equals the stored theme
            // index.
            if (position == prefs.getTheme())
                doneImage.setVisibility(View.VISIBLE);
            else
                doneImage.setVisibility(View.INVISIBLE);
            color.setColorFilter(context.getResources().getColor(colors[position]), PorterDuff.Mode.MULTIPLY);


            // Positions 19 and up are the dark variants, and the overlay marks them even though
            // their swatch color repeats a base color.
            if (position > 18)
                filterView.setVisibility(View.VISIBLE);
            else
                filterView.setVisibility(View.INVISIBLE);



            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the theme index, then finishes and relaunches so applyTheme in the new
                    // onCreate applies the style to the whole window.
                    prefs.setTheme(position);

                    ThemeColorAdapter.this.notifyDataSetChanged();

                    finish();
                    restartRequested = true;
                    startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

                }
            });
            return convertView;
        }
    }

    /**
     * Same cell layout and restart flow as ThemeColorAdapter, but tied to the extra color
     * preference and without the dark overlay.
     */
    private class ExtraColorAdapter extends BaseAdapter {
        int[] colors;
        Context context;
        int variant;

        ExtraColorAdapter(int[] colors, Context context, int variant) {
            this.colors = colors;
            this.context = context;
            this.variant = variant;
        }

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_color, null);
            ImageView color = (ImageView) convertView.findViewById(R.id.color_circle);
            ImageView doneImage = (ImageView) convertView.findViewById(R.id.done);
            RelativeLayout buttonLayout = (RelativeLayout) convertView.findViewById(R.id.color_button_LL);


            // Compared against the stored extra color index, which lines up with the 38-entry list
            // built in showExtraColorPicker.
            if (position == prefs.getExtraColor())
                doneImage.setVisibility(View.VISIBLE);
            else
                doneImage.setVisibility(View.INVISIBLE);
            color.setColorFilter(context.getResources().getColor(colors[position]), PorterDuff.Mode.MULTIPLY);


            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored position is later resolved by getPrimaryColorRes, for example 30
                    // gives lime_status. The restart then refreshes the swatch in onCreate.
                    prefs.setExtraColor(position);

                    ExtraColorAdapter.this.notifyDataSetChanged();

                    finish();
                    restartRequested = true;
                    startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

                }
            });
            return convertView;
        }
    }
}
