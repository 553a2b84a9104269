/*
 * Shows the equalizer panel as a centered dialog. It inflates the dialog layout, optionally
 * restyles the spinner popups, and binds the embedded EqualizerView to a new
 * AudioEffectsController over the given effects. It then applies the stored master switch to the
 * view.
 */
package nitin.thecrazyprogrammer.equalizer.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import nitin.thecrazyprogrammer.equalizer.AudioEffects;
import nitin.thecrazyprogrammer.equalizer.R;
import nitin.thecrazyprogrammer.equalizer.controller.AudioEffectsController;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;

public class EqualizerDialog extends Dialog {

    public EqualizerDialog(Context context, AudioEffects effects, int theme, int spinnerPopupBackground) {
        super(context, theme);
        setupContent(context, effects, spinnerPopupBackground);
    }

    private void setupContent(Context context, AudioEffects effects, int spinnerPopupBackground) {

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.gravity = Gravity.CENTER;
            window.setAttributes(attrs);
        }

        setContentView(R.layout.equalizer_dialog);
        EqualizerView equalizer = findViewById(R.id.equalizerView);
        // -1 means keep the default popup background. This must be set before bind, because bind
        // is where the view applies it.
        if (spinnerPopupBackground != -1) {
            equalizer.setSpinnerPopupBackground(spinnerPopupBackground);
        }
        equalizer.bind(new AudioEffectsController(context, effects, equalizer, false), effects);
        // Runs after bind because setEnabledState walks the knobs that bind creates.
        equalizer.setEnabledState(new SettingsStore(context).isEnabled());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
