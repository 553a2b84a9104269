/*
 * Drives the Colorify settings screen under Robolectric. pick() clicks a row, waits for the picker
 * dialog and taps a swatch in its 38-entry grid. The choice is stored in the "COLORIFY" shared
 * preferences, and the screen finishes and starts itself again; restarted() follows that intent to
 * build the new instance. Each test checks both the stored value and what the restarted screen or
 * Colorify's static getters derive from it. The tests pin theme 18 as a light theme and 19 as a
 * dark one, and they check that the dark theme keeps AboutActivity's title readable.
 */
package nitin.thecrazyprogrammer.colorify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import nitin.thecrazyprogrammer.videoplayer.Activity.AboutActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorifyTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same store the screen writes, so tests can read back saved choices or seed one before
     * building the screen.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("COLORIFY", Context.MODE_PRIVATE);

    private Colorify start() {
        return Robolectric.buildActivity(Colorify.class).setup().get();
    }

    /** Opens a picker from its row and taps the swatch at the given grid position. */
    private void pick(Colorify activity, int row, int position) {
        activity.findViewById(row).performClick();
        // Advances the main looper by 100 ms before looking for the dialog the click opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.color_gridView);
        // Every picker, theme or extra colour, offers 38 swatches.
        assertEquals(38, grid.getAdapter().getCount());
        // getView builds a fresh cell for the position; clicking its color_button_LL is the tap
        // the dialog reacts to.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.color_button_LL).performClick();
    }

    /** The screen finishes and starts itself again; the new one is what the user sees. */
    private Colorify restarted(Colorify old) {
        assertTrue(old.isFinishing());
        Intent next = shadowOf(old).getNextStartedActivity();
        assertEquals(Colorify.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Colorify.class, next).setup().get();
    }

    @Test
    public void pickedThemeIsSavedAndApplied() {
        Colorify activity = start();
        // With nothing stored, the theme reads as 4.
        assertEquals(4, new ThemePreferences(context).getTheme());
        // Theme 21 after restart gives the purple_status dark colour, AppTheme_Purple_Dark and the
        // dark alert-dialog theme.
        pick(activity, R.id.ll_theme, 21);
        assertEquals(21, prefs.getInt("theme", -1));
        Colorify again = restarted(activity);
        assertEquals(context.getColor(R.color.purple_status), Colorify.getPrimaryDarkColor(again));
        assertEquals(R.style.AppTheme_Purple_Dark, Colorify.getThemeRes(again));
        assertEquals(R.style.AppTheme_AlertDialog_Dark, Colorify.getAlertDialogTheme(again));
    }

    @Test
    public void pickedExtraColourIsSavedAndShown() {
        Colorify activity = start();
        // Extra colour 24 shows as the blue_status background of the swatch view after restart.
        pick(activity, R.id.ll_extra_color, 24);
        assertEquals(24, prefs.getInt("extra_color", -1));
        View swatch = restarted(activity).findViewById(R.id.view_extra_color);
        assertEquals(context.getColor(R.color.blue_status), ((ColorDrawable) swatch.getBackground()).getColor());
    }

    @Test
    public void navigationKeysSwitchIsSavedAndColoursTheBar() {
        Colorify activity = start();
        ((Switch) activity.findViewById(R.id.switch_navigation_keys)).setChecked(true);
        // The switch saves at once, and the restarted screen keeps it checked and colours the
        // navigation bar indigo.
        assertTrue(prefs.getBoolean("color_navigation_keys", false));
        Colorify again = restarted(activity);
        assertTrue(((Switch) again.findViewById(R.id.switch_navigation_keys)).isChecked());
        assertEquals(context.getColor(R.color.indigo), again.getWindow().getNavigationBarColor());
    }

    @Test
    public void onlyThemesFromNineteenOnAreDark() {
        // commit() writes synchronously, so the static getters below already read 18.
        prefs.edit().putInt("theme", 18).commit();
        assertTrue(Colorify.isPrimaryTheme(context));
        assertEquals(R.style.AppTheme_Blue_Gray, Colorify.getThemeRes(context));
        GridView grid = start().findViewById(R.id.customise_gridView);
        // In the customise grid, the filter overlay is hidden on cell 18 and shown on cell 19.
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(18, null, grid).findViewById(R.id.filter).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(19, null, grid).findViewById(R.id.filter).getVisibility());
        prefs.edit().putInt("theme", 19).commit();
        assertEquals(R.style.AppTheme_Red_Dark, Colorify.getThemeRes(context));
        assertEquals(R.style.AppTheme_PopupOverlay_Dark, Colorify.getPopupOverlayTheme(context));
    }

    @Test
    public void aboutIsBuiltInTheChosenDarkTheme() {
        prefs.edit().putInt("theme", 19).commit();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int background = ((ColorDrawable) about.getWindow().getDecorView().getBackground()).getColor();
        int title = ((TextView) about.findViewById(R.id.title)).getCurrentTextColor();
        // Readable means the luminance of the background and the title colour differ by more than
        // 0.5.
        assertTrue(Math.abs(Color.luminance(background) - Color.luminance(title)) > 0.5f);
    }
}
