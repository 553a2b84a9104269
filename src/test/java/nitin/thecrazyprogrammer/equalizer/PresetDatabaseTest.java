/*
 * Checks how PresetDatabase fills, stores and applies presets on the emulated effects device. The
 * first read copies the device equalizer's presets in. Saved custom presets come back with their
 * bands and apply to an Equalizer. A shadowed device that reports no presets leaves the list
 * empty.
 */
package nitin.thecrazyprogrammer.equalizer;

import android.content.Context;
import android.media.audiofx.Equalizer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Optional;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;
import nitin.thecrazyprogrammer.equalizer.storage.PresetDatabase;
import nitin.thecrazyprogrammer.start.AudioEffectsDevice;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresetDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        AudioEffectsDevice.install(context);
    }

    @Test
    public void firstReadFillsTheDevicePresets() throws Exception {
        // A first read on an empty database adds the device presets: five, with Rock last at id 5
        // and band 2 at -100.
        ArrayList<Preset> presets = new PresetDatabase(context).loadAllPresets();
        assertEquals(5, presets.size());
        Preset rock = presets.get(4);
        assertEquals("Rock", rock.name);
        assertTrue(rock.isSystem);
        assertEquals(5, rock.presetId);
        assertEquals(-100, rock.bands.getInt("2"));
        // The sample played to get a session is gone with its equalizer.
        assertTrue(AudioEffectsDevice.effects.isEmpty());
    }

    @Test
    public void savedBandsComeBackAndApply() throws Exception {
        PresetDatabase database = new PresetDatabase(context);
        Preset preset = new Preset();
        preset.name = "Mine";
        // Only bands 0 and 4 are given; the keys are band indices written as strings.
        preset.bands = new JSONObject("{\"0\":-300,\"4\":1200}");
        // savePreset returns true and fills presetId on the object passed in, which the load below
        // uses.
        assertTrue(database.savePreset(preset));
        Preset loaded = database.loadPreset(preset.presetId);
        assertEquals("Mine", loaded.name);
        assertFalse(loaded.isSystem);

        // The constructor takes priority 0 and audio session 1.
        Equalizer equalizer = new Equalizer(0, 1);
        // Returns true when levels were set. Band 2 is absent from the JSON, so it stays at 0.
        assertTrue(loaded.applyToEqualizer(equalizer));
        assertEquals(-300, equalizer.getBandLevel((short) 0));
        assertEquals(0, equalizer.getBandLevel((short) 2));
        assertEquals(1200, equalizer.getBandLevel((short) 4));
        // A preset without bands changes nothing.
        assertFalse(new Preset().applyToEqualizer(equalizer));
    }

    /** A phone whose equalizer has no presets. */
    @Implements(Equalizer.class)
    public static class NoPresets extends AudioEffectsDevice.DeviceEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // Reads the key's first int in native order from a duplicate, leaving the caller's
            // buffer untouched. For 7 it answers a zero-filled two-byte buffer, and every other
            // key goes to the normal device.
            return key.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == 7
                    ? Optional.of(ByteBuffer.allocate(2)) : super.getDefaultParameter(key);
        }
    }

    @Test
    @Config(shadows = NoPresets.class)
    public void aPhoneWithoutPresetsLeavesTheListEmpty() {
        assertTrue(new PresetDatabase(context).loadAllPresets().isEmpty());
    }
}
