/*
 * Exercises the preset management screen over a real PresetDatabase. Custom presets are saved
 * first and one is marked as in use through SettingsStore. The test then taps per-row delete
 * buttons and the delete-all menu item, checking the list and the database after each. It ends by
 * checking that leaving the screen returns RESULT_OK with the reload extra, the same result the
 * equalizer screen test feeds back.
 */
package nitin.thecrazyprogrammer.equalizer;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import nitin.thecrazyprogrammer.equalizer.Activity.ManagePresets;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;
import nitin.thecrazyprogrammer.equalizer.storage.PresetDatabase;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.start.AudioEffectsDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagePresetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        AudioEffectsDevice.install(context);
    }
    private final PresetDatabase database = new PresetDatabase(context);

    /**
     * Returns the id that savePreset sets on the preset object.
     */
    private long save(String name) {
        Preset preset = new Preset();
        preset.name = name;
        database.savePreset(preset);
        return preset.presetId;
    }

    /** Taps the row's delete button, or says it has none. */
    private boolean delete(RecyclerView list, int position) {
        // Scrolling and idling lay out the row, so that findViewHolderForAdapterPosition returns a
        // holder for it.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View button = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.delete);
        // A row whose delete button is not visible is reported as false without clicking.
        if (button.getVisibility() != View.VISIBLE)
            return false;
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    @Test
    public void deletesFreeCustomPresetsOnlyAndResetsToTheDevicePresets() {
        // The first read fills the five device presets, so the two saved presets become positions
        // 5 and 6.
        database.loadAllPresets();
        long inUse = save("In use");
        save("Other");
        new SettingsStore(context).setPresetId((int) inUse);

        ManagePresets activity = Robolectric.buildActivity(ManagePresets.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(7, list.getAdapter().getItemCount());
        // Row 0 is a device preset and shows no delete button.
        assertEquals(false, delete(list, 0));
        // Row 5 is the preset in use; whatever the tap does, all seven presets are still in the
        // database afterwards.
        delete(list, 5);
        assertEquals(7, database.loadAllPresets().size());
        // Row 6 is the free custom preset, and it goes from both the list and the database.
        delete(list, 6);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(6, database.loadAllPresets().size());

        shadowOf(activity).clickMenuItem(R.id.delete_all_presets);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getItemCount());
        for (Preset preset : database.loadAllPresets())
            assertTrue(preset.isSystem);

        activity.onBackPressed();
        // Back sets RESULT_OK with reload true, so the caller knows to reload its presets.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("reload", false));
    }
}
