/*
 * Receives knob, band, preset and reverb events from the equalizer screen and applies each one to
 * the effect objects held by AudioEffects, saving the knob states and strengths through
 * SettingsStore. Each handler wraps its effect calls in a try block, and an IllegalStateException
 * opens a single non-cancelable error dialog whose button finishes the hosting Activity. After
 * every event, refreshAd tries to show an interstitial when ads are enabled, and stops trying once
 * showAd reports success.
 */
package nitin.thecrazyprogrammer.equalizer.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.crashlytics.android.Crashlytics;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.equalizer.Views.EqualizerView;
import nitin.thecrazyprogrammer.equalizer.Views.Knob;
import nitin.thecrazyprogrammer.equalizer.AudioEffects;
import nitin.thecrazyprogrammer.equalizer.R;
import nitin.thecrazyprogrammer.equalizer.callback.EqualizerCallback;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;
import nitin.thecrazyprogrammer.moneyhelper.AdManager;

/**
 * Controls when different knobs are pressed and
 * its corresponding views
 */

public class AudioEffectsController implements EqualizerCallback {
    private EqualizerView equalizerView;
    private AudioEffects equalizer;
    /**
     * Once showAd returns true this stays true, so refreshAd makes no further showAd calls for the
     * life of this controller.
     */
    private boolean adLoaded = false;
    private SettingsStore settings;
    private Context context;
    /**
     * Kept after its first creation and never cleared, so repeated failures reuse the guard in
     * showErrorDialog and at most one error dialog is built per controller.
     */
    private AlertDialog errorDialog;
    private AdManager adHelper;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * When false, adHelper and interstitialAd are never created and stay null, and refreshAd
     * returns before touching them.
     */
    private boolean showAds;

    public AudioEffectsController(Context context, AudioEffects equalizer, EqualizerView equalizerView, boolean showAd) {
        this.context = context;
        this.equalizer = equalizer;
        this.equalizerView = equalizerView;
        this.settings = new SettingsStore(context);
        showAds = showAd;

        // The ad objects exist only on this branch, which is why refreshAd must check showAds
        // first.
        if(showAd) {
            adHelper = new AdManager(context, context.getResources().getBoolean(R.bool.status),
                    context.getString(R.string.id));
            interstitialAd = adHelper.createAd("YOUR_AD_UNIT_ID");
        }
    }

    @Override
    public void onKnobToggled(Knob knob, boolean isActive) {
        try {
            switch (knob.knobType) {
                case KNOB_TYPE_BASS:
                    equalizer.bassBoost.setEnabled(isActive);
                    settings.setBassEnabled(isActive);
                    break;

                case KNOB_TYPE_VIRTUALIZER:
                    equalizer.virtualizer.setEnabled(isActive);
                    settings.setVirtualizerEnabled(isActive);
                    break;

                case KNOB_TYPE_LOUDNESS_ENHANCER:
                    equalizer.loudnessEnhancer.setEnabled(isActive);
                    settings.setLoudnessEnhancerEnabled(isActive);
                    break;
            }

            knob.setActive(isActive);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            showErrorDialog();
        }

        refreshAd();
    }

    @Override
    public void onKnobRotated(Knob knob, int level) {
        try {
            switch (knob.knobType) {
                case KNOB_TYPE_BASS:
                    // The knob level is scaled by ten, so level 50 becomes strength 500. The
                    // strength is then set a second time to the value getRoundedStrength returns,
                    // and the scaled level, not that second value, is what gets saved.
                    equalizer.bassBoost.setStrength((short) (level * 10));
                    equalizer.bassBoost.setStrength(equalizer.bassBoost.getRoundedStrength());
                    settings.setBass(level * 10);
                    break;

                case KNOB_TYPE_VIRTUALIZER:
                    equalizer.virtualizer.setStrength((short) (level * 10));
                    settings.setVirtualizer(level * 10);
                    break;

                case KNOB_TYPE_LOUDNESS_ENHANCER:
                    // Below KitKat nothing is applied or saved for this knob, yet setValue below
                    // still moves it to the new level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        equalizer.loudnessEnhancer.setTargetGain(level * 10);
                        settings.setLoudnessEnhancer(level * 10);
                    }
                    break;
            }

            knob.setValue(level);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            showErrorDialog();
        }

        refreshAd();
    }

    @Override
    public void onBandLevelChanged(int bandIndex, int level) {
        try {
            // Both values are narrowed to short for the platform Equalizer, which takes band
            // levels in millibels. Nothing is saved to settings here.
            equalizer.equalizer.setBandLevel((short) bandIndex, (short) level);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            showErrorDialog();
        }

        refreshAd();
    }

    @Override
    public void onPresetSelected(Preset preset) {
        try {
            // The view re-reads the band levels after the preset is applied so that its sliders
            // match. If applying throws, the view is left unchanged.
            preset.applyToEqualizer(equalizer.equalizer);
            equalizerView.updateBandLevels(equalizer.equalizer);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            showErrorDialog();
        }

        refreshAd();
    }

    @Override
    public void onReverbChanged(int preset) {
        try {
            equalizer.presetReverb.setPreset((short) preset);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            showErrorDialog();
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
            Crashlytics.log("Preset reverb IllegalArgumentException");
            Crashlytics.log(ie.getLocalizedMessage());
            Crashlytics.setInt("Position", preset);
        }

        refreshAd();
    }

    public void showErrorDialog() {
        if (errorDialog != null)
            return;

        errorDialog = new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(context.getString(R.string.source_error))
                .setMessage(context.getString(R.string.msg_audio_session_loss))
                .setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The button closes the dialog in every case, but it finishes the screen
                        // only when the context is an Activity.
                        if (context instanceof Activity)
                            ((Activity) context).finish();
                    }
                })
                .create();

        errorDialog.show();

        // getButton returns the button only after show() has run, so the tint has to come after
        // it.
        errorDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(Colorify.getAccentColor(context));
    }

    private void refreshAd() {
        if(!showAds)
            return;

        if(!adLoaded) {
            adLoaded = adHelper.showAd(interstitialAd);
        }
    }
}
