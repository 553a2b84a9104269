/*
 * Runs the equalizer screen around one AudioEffects instance. If none was passed in through
 * setEqualizer before onCreate, it starts its own looping player on the default ringtone, falling
 * back to a bundled sample. The fragment then owns that player and releases it in onDestroy.
 * onInitView connects the effects controller, the EqualizerView and the preset controller to the
 * same effects. The options menu drives the persisted enable switch, the knob toggle and the
 * ManagePresets screen, whose result can refresh the preset selection. handleBackPress lets the
 * preset controller confirm unsaved band changes before leaving.
 */
package nitin.thecrazyprogrammer.equalizer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import nitin.thecrazyprogrammer.activity.BaseToolbarActivity;
import nitin.thecrazyprogrammer.equalizer.Activity.ManagePresets;
import nitin.thecrazyprogrammer.equalizer.AudioEffects;
import nitin.thecrazyprogrammer.equalizer.R;
import nitin.thecrazyprogrammer.equalizer.Views.EqualizerView;
import nitin.thecrazyprogrammer.equalizer.controller.AudioEffectsController;
import nitin.thecrazyprogrammer.equalizer.controller.PresetController;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.fragment.BaseFragment;

public class EqualizerFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * This request code lets onActivityResult recognise the result that comes back from
     * ManagePresets.
     */
    private final int requestManagePresets = 10001;
    private BaseToolbarActivity host;
    private AudioEffectsController audioEffectsController;
    private EqualizerView equalizerView;
    private AudioEffects equalizer;
    private SettingsStore settings;
    private PresetController presetController;
    private MediaPlayer player;
    private MenuItem decoMenuItem;
    /**
     * This is true only when onCreate built the player and effects itself, and only then does
     * onDestroy release them, leaving effects passed in from outside to their owner.
     */
    private boolean playerOwned = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.equalizer_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        settings = new SettingsStore(getContext());
        if (equalizer == null) {
            // No equalizer handed in: play a sample sound locally so the settings can be heard
            Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            player = MediaPlayer.create(getContext(), ringtone);
            logError("URI "+ringtone.toString());
            // MediaPlayer.create returns null when it cannot prepare the source, so the bundled
            // sample is used when the ringtone cannot be played.
            if(player == null)
                player = MediaPlayer.create(getContext(), R.raw.sample);

            player.setLooping(true);
            player.start();
            equalizer = new AudioEffects(getContext(), player);
            playerOwned = true;
        }
        // The hosting activity must be a BaseToolbarActivity, or this cast throws.
        this.host = (BaseToolbarActivity) getContext();
    }

    @Override
    protected void onInitView(View view) {
        equalizerView = view.findViewById(R.id.equalizerView);
        audioEffectsController = new AudioEffectsController(getContext(), equalizer, equalizerView, true);
        equalizerView.bind(audioEffectsController, equalizer);
        presetController = new PresetController((BaseToolbarActivity) getContext(), equalizer, equalizerView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first means repeated menu creation does not stack duplicate items on top of
        // earlier ones.
        menu.clear();
        inflater.inflate(R.menu.equalizer_menu, menu);
        menu.findItem(R.id.action_switch).setActionView(R.layout.item_switch);
        SwitchCompat enable = menu.findItem(R.id.action_switch).getActionView().findViewById(R.id.switchCompat);
        enable.setOnCheckedChangeListener(this);
        // The listener is already attached, so setChecked fires onCheckedChanged only if the value
        // changes. The explicit call below still applies the stored state when the switch was
        // already in that position.
        enable.setChecked(settings.isEnabled());
        setEqualizerEnabled(settings.isEnabled());
        decoMenuItem = menu.findItem(R.id.show_deco_view);
        decoMenuItem.setChecked(settings.isShowDecoView());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.manage_custom_presets) {
            startActivityForResult(new Intent(getContext(), ManagePresets.class), requestManagePresets);
        } else if(item.getItemId() == R.id.show_deco_view){
            // The persisted flag is flipped and then read back, so the knob visibility and the
            // checkmark both follow the stored value.
            settings.setShowDecoView(!settings.isShowDecoView());
            equalizerView.setKnobVisibility(settings.isShowDecoView());
            decoMenuItem.setChecked(settings.isShowDecoView());
        }
        // Returning true reports every item as handled, including items this method does not
        // match.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from ManagePresets that carries the reload flag refreshes the
        // selection.
        if (requestCode == requestManagePresets && resultCode == Activity.RESULT_OK && data.getBooleanExtra("reload", false)) {
            logError("Refresh adapter, Manage presets deleted some presets");
            equalizerView.refreshPresetSelection();
        }
    }

    @Override
    public void onDestroy() {
        if(playerOwned){
            equalizer.release();
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is stored first and then read back, so the view and the effects always follow
        // the persisted setting.
        settings.setEnabled(isChecked);
        setEqualizerEnabled(settings.isEnabled());
    }

    private void setEqualizerEnabled(boolean enabled) {
        // If the effects engine throws IllegalStateException, an error dialog is shown instead of
        // the app crashing.
        try {
            equalizerView.setEnabledState(enabled);
            equalizer.applySettings();
            if(enabled){
                // The unsupported-preset message is checked only when enabling, and a null message
                // means there is nothing to show.
                String message = presetController.getUnsupportedMessage();
                if(message != null)
                    host.showSnackbar(message, Snackbar.LENGTH_SHORT);
            }
        } catch (IllegalStateException e){
            e.printStackTrace();
            audioEffectsController.showErrorDialog();
        }
    }

    public boolean handleBackPress(){
        // With unsaved band changes, the preset controller is asked to confirm and false tells the
        // caller not to go back yet. True lets the back press go ahead.
        if(equalizerView.bandChanged){
            presetController.confirmPresetExit(equalizerView.getCurrentPreset());
            return false;
        }
        return true;
    }

    /**
     * This must be called before onCreate, or the fragment creates and owns its own player.
     */
    public void setEqualizer(AudioEffects equalizer){
        this.equalizer = equalizer;
    }
}
