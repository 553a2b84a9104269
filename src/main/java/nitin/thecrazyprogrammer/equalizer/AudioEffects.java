/*
 * Creates the platform audio effects on one audio session and pushes the stored user settings into
 * them: equalizer, bass boost, virtualizer, an optional loudness enhancer and preset reverb.
 * applySettings reads the on/off switches and effect strengths from the settings store and the
 * selected preset from the preset database. release frees whichever effects were created. The
 * effect fields are public so that views can read band counts, level ranges and support flags
 * directly.
 */
package nitin.thecrazyprogrammer.equalizer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;

import com.crashlytics.android.Crashlytics;

import java.util.Arrays;

import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.equalizer.storage.PresetDatabase;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;

public class AudioEffects {


    private SettingsStore settings;
    private PresetDatabase presetStore;
    public Equalizer equalizer;
    public BassBoost bassBoost;
    public Virtualizer virtualizer;
    public LoudnessEnhancer loudnessEnhancer;
    public PresetReverb presetReverb;

    private MediaPlayer mediaPlayer;

    /**
     * Delegates to the session constructor, then keeps the player so that applySettings can send
     * its output to the auxiliary effect.
     */
    public AudioEffects(Context context, MediaPlayer mediaPlayer) {
        this(context, mediaPlayer.getAudioSessionId());
        this.mediaPlayer = mediaPlayer;
    }

    public AudioEffects(Context context, int sessionId) {
        AppUtils.logError("AudioSession Id " + sessionId);
        settings = new SettingsStore(context);
        presetStore = new PresetDatabase(context);

        // Every effect is created with priority 0. The shared session id ties them all to the same
        // playback stream.
        equalizer = new Equalizer(0, sessionId);
        bassBoost = new BassBoost(0, sessionId);
        virtualizer = new Virtualizer(0, sessionId);
        // On older versions, or when construction throws, loudnessEnhancer stays null. Every later
        // use checks for that.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                loudnessEnhancer = new LoudnessEnhancer(sessionId);
            } catch (Exception e) {
                AppUtils.logError("Loudness enhancer not supported");
                e.printStackTrace();
                Crashlytics.log(e.getLocalizedMessage());
                Crashlytics.setString("Reason", "Loudness Enhancer constructor error");
            }
        }
        presetReverb = new PresetReverb(0, sessionId);

        AppUtils.logError("No of available bands: " + equalizer.getNumberOfBands());
        AppUtils.logError("No of eq presets: " + equalizer.getNumberOfPresets());
        AppUtils.logError("Db range: (" + Arrays.toString(equalizer.getBandLevelRange()) + ")");
        AppUtils.logError("Bass supported: " + bassBoost.getStrengthSupported());
        AppUtils.logError("Virtualizer supported: " + virtualizer.getStrengthSupported());
    }


    public void release() {
        // The null checks let release skip any effect that was never created. The loudness
        // enhancer is the one effect that can still be null after the constructor returns
        // normally.
        if (equalizer != null)
            equalizer.release();
        if (bassBoost != null)
            bassBoost.release();
        if (presetReverb != null)
            presetReverb.release();
        if (loudnessEnhancer != null)
            loudnessEnhancer.release();
        if (virtualizer != null)
            virtualizer.release();
    }

    /**
     * With the master switch off, every effect is disabled and the method returns before touching
     * levels or presets. With it on, bass, virtualizer and loudness follow their own switches,
     * while the equalizer and reverb follow the master switch.
     */
    public void applySettings() {
        boolean isEnabled = settings.isEnabled();
        equalizer.setEnabled(isEnabled);
        if (isEnabled) {
            bassBoost.setEnabled(settings.isBassEnabled());
            virtualizer.setEnabled(settings.isVirtualizerEnabled());
            if (loudnessEnhancer != null) {
                loudnessEnhancer.setEnabled(settings.isLoudnessEnhancerEnabled());
            }
        } else {
            bassBoost.setEnabled(false);
            virtualizer.setEnabled(false);
            if (loudnessEnhancer != null) {
                loudnessEnhancer.setEnabled(false);
            }
        }
        presetReverb.setEnabled(isEnabled);
        if (!isEnabled)
            return;
        if (mediaPlayer != null)
            mediaPlayer.setAuxEffectSendLevel(1.0f); //full send level to the auxiliary effect

        // If the stored preset id has no database entry, the code falls back to the equalizer's
        // built-in preset 0.
        Preset preset = presetStore.loadPreset(settings.getPresetId());
        if (preset != null) {
            AppUtils.logError("Preset found in the database, applying that ...");
            if (preset.applyToEqualizer(equalizer)) {
                AppUtils.logError("Preset applied successfully");
            } else {
                AppUtils.logError("Error applying the preset");
            }
        } else {
            AppUtils.logError("Stored preset not found, Applying normal preset");
            equalizer.usePreset((short) 0);
        }
        // Strengths are passed through unscaled. EqualizerView divides the same stored values by
        // 10 for its knobs, so a stored 500 drives the effect at 500 and shows on the knob as 50.
        bassBoost.setStrength((short) settings.getBass());
        // The strength is not set on a virtualizer that reports no strength support.
        if (virtualizer.getStrengthSupported())
            virtualizer.setStrength((short) settings.getVirtualizer());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && loudnessEnhancer != null) {
            loudnessEnhancer.setTargetGain(settings.getLoudnessEnhancer());
        }
        // The stored reverb value serves two purposes: it is the PresetReverb constant here and
        // the reverb spinner position in EqualizerView.
        presetReverb.setPreset((short) settings.getReverbPreset());
    }

}
