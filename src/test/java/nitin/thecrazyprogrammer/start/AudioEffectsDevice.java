package nitin.thecrazyprogrammer.start;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Parcel;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import nitin.thecrazyprogrammer.equalizer.R;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The audio effects of the simulated phone (Robolectric's own have no bands, presets or
 * strengths): a 5-band equalizer of -15..15 dB with five presets, and bass boost and virtualizer
 * that support a strength unless named in {@link #unsupported}. The app's raw sample plays.
 */
public class AudioEffectsDevice {
    /** Effects the phone lacks, e.g. "bass,virtualizer". */
    public static String unsupported = "";

    /** The effects made and not released yet. */
    public static final List<AudioEffect> effects = new ArrayList<>();

    static final String[] presetNames = {"Normal", "Classical", "Dance", "Flat", "Rock"};
    static final short[][] presetLevels = {
            {300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100},
            {0, 0, 0, 0, 0}, {500, 300, -100, 300, 500}};
    static final int[] centerFreqs = {60000, 230000, 910000, 3600000, 14000000};

    /** A fresh phone: no effects in use, all supported, the sample playable. */
    public static void install(Context context) {
        effects.clear();
        unsupported = "";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.sample),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The effects in use and their settings, e.g. "Equalizer on [300, 0, 0, 0, 300] | BassBoost off 0". */
    public static String describe() {
        StringBuilder text = new StringBuilder();
        for (AudioEffect effect : effects) {
            text.append(text.length() > 0 ? " | " : "").append(effect.getClass().getSimpleName()).append(effect.getEnabled() ? " on " : " off ");
            if (effect instanceof Equalizer) {
                short[] levels = new short[((Equalizer) effect).getNumberOfBands()];
                for (short band = 0; band < levels.length; band++) {
                    levels[band] = ((Equalizer) effect).getBandLevel(band);
                }
                text.append(java.util.Arrays.toString(levels));
            } else if (effect instanceof BassBoost) {
                text.append(((BassBoost) effect).getRoundedStrength());
            } else if (effect instanceof Virtualizer) {
                text.append(((Virtualizer) effect).getRoundedStrength());
            } else if (effect instanceof LoudnessEnhancer) {
                text.append((int) ((LoudnessEnhancer) effect).getTargetGain());
            } else if (effect instanceof PresetReverb) {
                text.append(((PresetReverb) effect).getPreset());
            }
        }
        return text.toString();
    }

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    /** Keeps the list of effects in use (Robolectric's misses this SDK's effects). */
    @Implements(AudioEffect.class)
    public static class Effect extends ShadowAudioEffect {
        @RealObject
        AudioEffect effect;

        @Implementation
        protected int native_setup(Object self, String type, String uuid, int priority, int session, int deviceType,
                                   String deviceAddress, int[] id, Object[] desc, Parcel attribution, boolean probe) {
            effects.add(effect);
            return 0;
        }

        @Implementation
        @Override
        protected void native_release() {
            effects.remove(effect);
        }

        /** Robolectric answers an unset parameter with 4 bytes, too many for a short: cut to the size asked. */
        @Implementation
        @Override
        protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
            byte[] answer = new byte[Math.max(vsize, 4)];
            int size = Math.min(super.native_getParameter(psize, param, answer.length, answer), vsize);
            System.arraycopy(answer, 0, value, 0, size);
            return size;
        }
    }

    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends Effect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            ByteBuffer param = key.duplicate().order(ByteOrder.nativeOrder());
            int index = param.limit() >= 8 ? param.getInt(4) : 0;
            switch (param.getInt(0)) {
                case 0: // number of bands
                    return Optional.of((ByteBuffer) buffer(2).putShort((short) centerFreqs.length).rewind());
                case 1: // level range
                    return Optional.of((ByteBuffer) buffer(4).putShort((short) -1500).putShort((short) 1500).rewind());
                case 3: // centre frequency
                    return Optional.of((ByteBuffer) buffer(4).putInt(centerFreqs[index]).rewind());
                case 7: // number of presets
                    return Optional.of((ByteBuffer) buffer(2).putShort((short) presetNames.length).rewind());
                case 8: // preset name
                    return Optional.of((ByteBuffer) buffer(presetNames[index].length() + 1).put(presetNames[index].getBytes()).put((byte) 0).rewind());
            }
            return super.getDefaultParameter(key);
        }

        /** Choosing a preset sets its band levels. */
        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            ByteBuffer key = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
            if (key.getInt(0) == 6) {
                short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
                for (int band = 0; band < centerFreqs.length; band++) {
                    super.native_setParameter(8, buffer(8).putInt(2).putInt(band).array(), 2,
                            buffer(2).putShort(presetLevels[preset][band]).array());
                }
            }
            return super.native_setParameter(psize, param, vsize, value);
        }
    }

    /** Strength support, read by the effect when it is made. */
    public static class Strength extends Effect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            if (key.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == 0)
                return Optional.of((ByteBuffer) buffer(4).putInt(unsupported.contains(this instanceof DeviceBassBoost ? "bass" : "virtualizer") ? 0 : 1).rewind());
            return super.getDefaultParameter(key);
        }
    }

    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends Strength {
    }

    @Implements(Virtualizer.class)
    public static class DeviceVirtualizer extends Strength {
    }
}
