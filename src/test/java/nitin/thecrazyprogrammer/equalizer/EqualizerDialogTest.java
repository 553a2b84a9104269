/*
 * Drives the equalizer dialog under Robolectric against the emulated effects device. Setup
 * installs that device, switches the effects on in SettingsStore, builds a fresh AudioEffects and
 * the dialog over it, shows the dialog and idles the main looper. The tests then touch the
 * dialog's knobs and its reverb spinner. Each change is checked twice: in the live effect object
 * and in the stored setting.
 */
package nitin.thecrazyprogrammer.equalizer;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.List;
import nitin.thecrazyprogrammer.equalizer.Views.EqualizerDialog;
import nitin.thecrazyprogrammer.equalizer.Views.RotaryKnobView;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.start.AudioEffectsDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The equalizer over a player's own effects, as the player's menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerDialogTest {
    private Activity activity;
    private SettingsStore settings;
    private AudioEffects effects;
    private EqualizerDialog dialog;

    @Before
    public void open() {
        // The device is installed before any settings store or effect is created, so everything
        // built below runs against it.
        activity = Robolectric.setupActivity(Activity.class);
        AudioEffectsDevice.install(activity);
        settings = new SettingsStore(activity);
        // Only the master switch is set here; the bass test expects the bass boost to stay off
        // until its knob is tapped.
        settings.setEnabled(true);
        effects = new AudioEffects(activity, 7);
        dialog = new EqualizerDialog(activity, effects, 0, -1);
        dialog.show();
        // Idling lets any work the dialog posted while showing run before a test inspects its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth first and collects knobs in child order, so index 0 is the first
     * knob laid out. A knob's own children are not searched.
     */
    static void knobs(View view, List<RotaryKnobView> found) {
        if (view instanceof RotaryKnobView)
            found.add((RotaryKnobView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                knobs(((ViewGroup) view).getChildAt(i), found);
    }

    /**
     * Sends one event with down and event times of 0 at the view's local coordinates. A gesture
     * therefore needs DOWN, optional MOVE and UP calls in that order.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void bassKnobTurnsOnAndSetsTenTimesItsLevel() {
        List<RotaryKnobView> found = new ArrayList<>();
        knobs(dialog.getWindow().getDecorView(), found);
        // Exactly three knobs are expected, and the first one found is treated as bass.
        assertEquals(3, found.size());
        RotaryKnobView bass = found.get(0);
        assertFalse(effects.bassBoost.getEnabled());

        // A tap at (10, 10) switches bass on in both the effect and the store, without the test
        // reading any level from it.
        touch(bass, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bass, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(effects.bassBoost.getEnabled());
        assertTrue(settings.isBassEnabled());

        // Straight up from the centre is half way along the sweep.
        float centre = bass.getWidth() / 2f;
        touch(bass, MotionEvent.ACTION_DOWN, centre, centre);
        touch(bass, MotionEvent.ACTION_MOVE, centre, 0);
        touch(bass, MotionEvent.ACTION_UP, centre, 0);
        // Half of the sweep yields 500 for both the effect's rounded strength and the stored bass
        // value, and the boost stays enabled after the drag.
        assertEquals(500, effects.bassBoost.getRoundedStrength());
        assertEquals(500, settings.getBass());
        assertTrue(effects.bassBoost.getEnabled());
    }

    @Test
    public void reverbSpinnerAppliesAndSavesThePreset() {
        Spinner reverb = dialog.findViewById(R.id.reverbSpinner);
        // Position 6 must be the Plate label, and index 6 is also expected as the preset number,
        // so spinner order and preset numbers line up.
        assertEquals("Plate", reverb.getAdapter().getItem(6));
        reverb.setSelection(6);
        // setSelection delivers its item-selected callback through the main looper, hence the idle
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, effects.presetReverb.getPreset());
        assertEquals(6, settings.getReverbPreset());
    }
}
