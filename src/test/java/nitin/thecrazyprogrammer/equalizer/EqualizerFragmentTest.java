/*
 * Runs the whole equalizer screen under Robolectric. Each test starts the home screen, selects its
 * drawer entry and builds the equalizer activity from the intent that produces. It then drives the
 * switch, band sliders, preset spinner, back-press dialogs and menu items. Results are checked in
 * the Equalizer objects the emulated device records, in SettingsStore and in PresetDatabase. Each
 * step ends with idle(), which keeps advancing the main looper until AsyncTask's pool is quiet, so
 * assertions see finished background work.
 */
package nitin.thecrazyprogrammer.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.hookedonplay.decoviewlib.DecoView;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import nitin.thecrazyprogrammer.equalizer.Activity.EqualizerActivity;
import nitin.thecrazyprogrammer.equalizer.Activity.ManagePresets;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;
import nitin.thecrazyprogrammer.equalizer.storage.PresetDatabase;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.start.AudioEffectsDevice;
import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The equalizer screen, from the home screen's drawer, over the sample it plays itself. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A separate store on the application context; the assertions rely on it reading what the
     * screen writes.
     */
    private final SettingsStore settings = new SettingsStore(context);
    private Activity activity;
    private HomeScreen home;

    @Before
    public void phone() {
        // Runs before every test body, so tests that change the device's options (see unsupported
        // below) do so after the install.
        AudioEffectsDevice.install(context);
    }

    /** The home screen's drawer item starts the equalizer's screen. */
    private void open() {
        // setup() takes the activity through create, start and resume, so the drawer's menu exists
        // for the lookup below.
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigationView)).getMenu().findItem(R.id.nav_equalizer));
        // Robolectric records the started intent instead of launching it, so the test builds the
        // equalizer activity from that intent itself.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(EqualizerActivity.class, started).setup().get();
        idle();
    }

    /** Runs the main looper until the home screen's background loading is done too. */
    private static void idle() {
        // The cast relies on THREAD_POOL_EXECUTOR being a ThreadPoolExecutor, which exposes its
        // active count and queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // do-while, so the looper always advances at least once by 50 ms. A finished pool task may
        // post back to the main thread, so the loop goes on until no task is running or queued.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
    }

    /** The equalizer the screen made last. */
    private android.media.audiofx.Equalizer equalizer() {
        // Keeps overwriting with each Equalizer found, so it returns the last one the device made,
        // or null if none exists.
        android.media.audiofx.Equalizer found = null;
        for (android.media.audiofx.AudioEffect effect : AudioEffectsDevice.effects)
            if (effect instanceof android.media.audiofx.Equalizer)
                found = (android.media.audiofx.Equalizer) effect;
        return found;
    }

    private void turn(boolean on) {
        ((SwitchCompat) activity.findViewById(R.id.switchCompat)).setChecked(on);
        idle();
    }

    private void pickPreset(String name) {
        Spinner spinner = activity.findViewById(R.id.eqspinner);
        // Compares every item with equals and selects each match, so the last match wins. An
        // unknown name selects nothing but still idles.
        for (int i = 0; i < spinner.getCount(); i++)
            if (name.equals(spinner.getItemAtPosition(i)))
                spinner.setSelection(i);
        idle();
    }

    private AlertDialog back() {
        activity.onBackPressed();
        idle();
        // Returns whatever dialog Robolectric saw last, which is the confirmation when the back
        // press raised one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Looks for a TextView whose text equals the string and returns its isShown. Because it stops
     * at the first match, a hidden match earlier in the tree gives false even if a later one is
     * shown.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view.isShown();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void switchTurnsTheEffectsOnAndOff() {
        open();
        // Before the switch is turned on, the equalizer exists but is disabled and the disabler
        // view is showing.
        assertFalse(equalizer().getEnabled());
        assertTrue(activity.findViewById(R.id.disabler).isShown());
        turn(true);
        assertTrue(settings.isEnabled());
        assertTrue(equalizer().getEnabled());
        assertFalse(activity.findViewById(R.id.disabler).isShown());
        turn(false);
        assertFalse(settings.isEnabled());
        // Turning off is checked on every effect the device made, not only the equalizer.
        for (android.media.audiofx.AudioEffect effect : AudioEffectsDevice.effects)
            assertFalse(effect.getEnabled());
    }

    @Test
    public void bandSliderSetsTheLevelAndLeavingAsksToSaveThenReturnsHome() {
        open();
        // With nothing changed, back finishes at once without asking anything.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        open();
        // Band sliders have ids equal to their band index, so id 2 is band 2.
        SeekBar band = activity.findViewById(2);
        // The slider at its maximum gives a band level of 1500.
        band.setProgress(band.getMax());
        assertEquals(1500, equalizer().getBandLevel((short) 2));
        AlertDialog dialog = back();
        assertTrue(shows(dialog.getWindow().getDecorView(), context.getString(R.string.msg_exit_without_saving)));
        // The negative button leaves without saving: the equalizer finishes while the home screen
        // below stays.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void presetsApplyAndAreSavedAsNewOrOverwritten() throws Exception {
        open();
        turn(true);
        // Rock sets band 2 to -100, the same level PresetDatabaseTest reads from the device's Rock
        // preset.
        pickPreset("Rock");
        assertEquals(-100, equalizer().getBandLevel((short) 2));

        ((SeekBar) activity.findViewById(0)).setProgress(0);
        // The positive button of the exit dialog leads to a second dialog that asks for a name.
        press(back(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.name)).setText("Deep");
        press(name, AlertDialog.BUTTON_POSITIVE);
        PresetDatabase database = new PresetDatabase(context);
        Preset deep = database.loadPreset(settings.getPresetId());
        assertEquals("Deep", deep.name);
        // Bands are stored in JSON keyed by the band index as a string.
        assertEquals(-1500, deep.bands.getInt("0"));
        assertEquals(500, deep.bands.getInt("4"));
        // After saving, the spinner moves to the new preset.
        assertEquals("Deep", ((Spinner) activity.findViewById(R.id.eqspinner)).getSelectedItem());

        ((SeekBar) activity.findViewById(4)).setProgress(0);
        // The current preset is now a custom one, so back shows a dialog with the new_preset text,
        // and its positive button overwrites Deep.
        AlertDialog changes = back();
        assertTrue(shows(changes.getWindow().getDecorView(), context.getString(R.string.new_preset)));
        press(changes, AlertDialog.BUTTON_POSITIVE);
        assertEquals(-1500, database.loadPreset(deep.presetId).bands.getInt("4"));
        // Six presets means the five device presets plus Deep; the overwrite added no row and the
        // activity stays open.
        assertEquals(6, database.loadAllPresets().size());
        assertFalse(activity.isFinishing());

        // Leaving Deep and picking it again reapplies it from storage, so band 4 at -1500 must
        // have been written.
        pickPreset("Flat");
        pickPreset("Deep");
        assertEquals(-1500, equalizer().getBandLevel((short) 4));
    }

    @Test
    public void missingBassAndVirtualizerAreTold() {
        // Set after the install and before open(), so the screen's effects are created with these
        // two missing.
        AudioEffectsDevice.unsupported = "bass,virtualizer";
        open();
        turn(true);
        assertTrue(shows(activity.getWindow().getDecorView(), context.getString(R.string.msg_bass_and_virtualizer_not_supported)));
    }

    @Test
    public void arcsHideAndShow() {
        open();
        // The menu item toggles: the first click hides the arcs and stores false, the second shows
        // all three DecoViews again.
        shadowOf(activity).clickMenuItem(R.id.show_deco_view);
        assertFalse(settings.isShowDecoView());
        assertEquals(0, count(activity.getWindow().getDecorView()));
        shadowOf(activity).clickMenuItem(R.id.show_deco_view);
        assertEquals(3, count(activity.getWindow().getDecorView()));
    }

    private static int count(View view) {
        // Counts each DecoView whose isShown is true, including nested ones.
        int shown = view instanceof DecoView && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shown += count(((ViewGroup) view).getChildAt(i));
        return shown;
    }

    @Test
    public void presetsDeletedInManagePresetsLeaveTheSpinner() {
        open();
        shadowOf(activity).clickMenuItem(R.id.manage_custom_presets);
        // Manage presets is started for a result. Here the test deletes preset id 5 itself, then
        // hands back RESULT_OK with reload set.
        Intent manage = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ManagePresets.class.getName(), manage.getComponent().getClassName());
        new PresetDatabase(context).deletePreset(5);
        shadowOf(activity).receiveResult(manage, Activity.RESULT_OK, new Intent().putExtra("reload", true));
        idle();
        // Id 5 is Rock, the last of the five device presets, so four remain after the reload.
        assertEquals(4, ((Spinner) activity.findViewById(R.id.eqspinner)).getCount());
    }
}
