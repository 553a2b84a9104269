/*
 * Saves the live equalizer band levels as named presets in PresetDatabase, and on exit asks the
 * user whether to keep their changes. A system preset can only be saved as a new preset, while a
 * custom one can be overwritten, copied to a new preset, or discarded. It also builds a message
 * about unsupported effects, and reads the device's built-in presets by playing a muted sample to
 * get an audio session. Band levels are stored as JSON keyed by band index, both when saving and
 * when reading device presets.
 */
package nitin.thecrazyprogrammer.equalizer.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.activity.BaseToolbarActivity;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.equalizer.Views.EqualizerView;
import nitin.thecrazyprogrammer.equalizer.R;
import nitin.thecrazyprogrammer.equalizer.storage.SettingsStore;
import nitin.thecrazyprogrammer.equalizer.preset.Preset;
import nitin.thecrazyprogrammer.equalizer.storage.PresetDatabase;
import nitin.thecrazyprogrammer.equalizer.AudioEffects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controls the saved bands (presets) and its corresponding views
 */

public class PresetController {
    private PresetDatabase presetStore;
    private BaseToolbarActivity activity;
    private EqualizerView equalizerView;
    private AudioEffects equalizer;
    private SettingsStore settings;

    public PresetController(BaseToolbarActivity activity, AudioEffects equalizer, EqualizerView equalizerView) {
        this.activity = activity;
        this.equalizerView = equalizerView;
        this.equalizer = equalizer;
        this.presetStore = new PresetDatabase(activity);
        this.settings = new SettingsStore(activity);
    }

    /**
     * Asks for a preset name. An empty name only shows a snackbar and saves nothing. Any other
     * name is saved with id -1 rather than with an existing preset's id, which is what the
     * overwrite path in confirmPresetExit passes.
     */
    private void showSavePresetDialog() {

        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_new_preset, null);

        final EditText input = popupView.findViewById(R.id.name);

        AlertDialog dialog = new AlertDialog.Builder(activity, Colorify.getAlertDialogTheme(activity))
                .setTitle(activity.getString(R.string.save_preset))
                .setView(popupView)
                .setPositiveButton(activity.getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String name = input.getText().toString();

                        if (name.isEmpty()) {
                            activity.showSnackbar(activity.getString(R.string.msg_enter_a_valid_name), Snackbar.LENGTH_SHORT);
                        } else {
                            dialog.dismiss();
                            savePreset(-1, name);
                        }
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
        int color = Colorify.getAccentColor(activity);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
    }

    /**
     * Takes a snapshot of the current band levels, so the saved values are whatever the equalizer
     * holds at the moment of the call.
     */
    private void savePreset(long presetId, String name) {
        Preset preset = new Preset();

        preset.presetId = presetId;
        preset.name = name;

        JSONObject jsonObject = new JSONObject();

        short numberOfBands = equalizer.equalizer.getNumberOfBands();
        // A device with five bands yields keys "0" to "4", each mapped to that band's level in
        // millibels. A band whose put throws is logged and left out.
        for (short j = 0; j < numberOfBands; j++) {
            try {
                jsonObject.put(String.valueOf(j), equalizer.equalizer.getBandLevel(j));
            } catch (JSONException e2) {
                AppUtils.logError("Invalid json format when saving preset into the database");
                e2.printStackTrace();
            }
        }

        preset.bands = jsonObject;

        if (presetStore.savePreset(preset)) {
            // preset.presetId is read after savePreset returns, so the selected id is whatever
            // value the preset object holds at that point, narrowed to int. Resetting bandChanged
            // follows a successful save only.
            settings.setPresetId((int) preset.presetId);
            equalizerView.refreshPresetSelection();
            equalizerView.bandChanged = false;
            activity.showSnackbar(activity.getString(R.string.msg_preset_saved_successfully), Snackbar.LENGTH_SHORT);
        } else
            activity.showSnackbar(activity.getString(R.string.error_saving_custom_preset), Snackbar.LENGTH_SHORT);
    }

    /**
     * Later checks overwrite earlier ones. Only bass unsupported gives the bass message, only
     * virtualizer unsupported gives the virtualizer message, and both unsupported gives the
     * combined message. The result is null when both are supported.
     */
    public String getUnsupportedMessage() {
        boolean bassSupported = equalizer.bassBoost.getStrengthSupported();
        boolean virtSupported = equalizer.virtualizer.getStrengthSupported();

        String message = null;

        if (!bassSupported)
            message = activity.getString(R.string.msg_bass_not_supported);

        if (!virtSupported)
            message = activity.getString(R.string.msg_virtualizer_not_supported);

        if (!bassSupported && !virtSupported)
            message = activity.getString(R.string.msg_bass_and_virtualizer_not_supported);

        return message;
    }

    public void confirmPresetExit(final Preset preset) {
        // A system preset offers only Save, which opens the name dialog, or Exit. A custom preset
        // adds an overwrite: Save stores the current bands under the same id and name, and New
        // preset opens the name dialog to make a copy.
        if (preset.isSystem) {

            DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.exit_without_saving),
                    activity.getString(R.string.msg_exit_without_saving),
                    activity.getString(R.string.save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showSavePresetDialog();
                        }
                    }, activity.getString(R.string.exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    });
        } else
            DialogHelper.showThreeButtonDialog(activity, activity.getString(R.string.save_changes),
                    activity.getString(R.string.msg_save_changes) + " " + preset.name,
                    activity.getString(R.string.save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            savePreset(preset.presetId, preset.name);
                        }
                    }, activity.getString(R.string.exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }, activity.getString(R.string.new_preset), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showSavePresetDialog();
                        }
                    });
    }

    /**
     * A muted MediaPlayer is started on the bundled sample so that a live audio session exists. An
     * Equalizer with priority 0 is then attached to that session, and each device preset is
     * applied in turn so its band levels can be read.
     */
    public static ArrayList<Preset> readDevicePresets(Context context) {

        ArrayList<Preset> devicePresetList = new ArrayList<>();

        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.sample);

        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.start();

        Equalizer equalizer = null;
        try {
            equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());

            // usePreset changes the live band levels, so they are read inside the same iteration,
            // after that call and before the next preset is applied.
            for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
                equalizer.usePreset(i);
                JSONObject jsonObject = new JSONObject();

                short numberOfBands = equalizer.getNumberOfBands();
                for (short j = 0; j < numberOfBands; j++) {
                    try {
                        jsonObject.put(String.valueOf(j), equalizer.getBandLevel(j));
                    } catch (JSONException e2) {
                        AppUtils.logError("Invalid json format when saving preset into the database");
                        e2.printStackTrace();
                    }
                }
                // The band values of each preset are written to the log through the error logger.
                AppUtils.logError("Band values for preset index (" + i + ") named " +
                        equalizer.getPresetName(i) + " : " + jsonObject.toString());
                devicePresetList.add(new Preset(equalizer.getPresetName(i), jsonObject));
            }
        } finally {
            // Both are released before returning, also when the device's equalizer fails, so no
            // playback or effect stays attached once the list is built.
            mediaPlayer.release();
            if (equalizer != null)
                equalizer.release();
        }

        return devicePresetList;
    }
}
