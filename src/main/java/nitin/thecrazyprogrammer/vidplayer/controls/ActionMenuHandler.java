/*
 * Routes the player's menu choices to actions on the hosting PlayerActivity and its video player.
 * onOptionSelected is the single entry point and dispatches by menu id to helpers that open
 * dialogs, start picture-in-picture or a floating window, take a screenshot, switch audio tracks
 * or toggle the loudness boost. The speed, rotation and audio-track dialogs write their choices
 * into the fields here, so reopening a dialog starts from the last value. The audio-track choice
 * is also passed on when the floating window is opened.
 */
package nitin.thecrazyprogrammer.vidplayer.controls;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.equalizer.Views.EqualizerDialog;
import nitin.thecrazyprogrammer.floatingwindow.Service.FloatingWindowService;
import nitin.thecrazyprogrammer.floatingwindow.controller.FloatingWindowController;
import nitin.thecrazyprogrammer.videoview.tracks.AudioTrackSelection;
import nitin.thecrazyprogrammer.vidplayer.Activity.Player;
import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;
import nitin.thecrazyprogrammer.vidplayer.adapter.FilterAdapter;
import nitin.thecrazyprogrammer.vidplayer.listeners.HoldRepeatListener;
import nitin.thecrazyprogrammer.vidplayer.media.MediaHelper;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;
import nitin.thecrazyprogrammer.vidplayer.R;

public class ActionMenuHandler {

    /**
     * Owning activity; every action reads or changes its public player, video, preference and menu
     * fields.
     */
    private PlayerActivity activity;
    /**
     * Working playback speed for the speed dialog; it is reloaded from the current video each time
     * the dialog opens.
     */
    private double speed = 0;
    /**
     * speedStep is a tenth of the quanta resource, so a quanta of 5 gives steps of 0.5; maxSpeed
     * is the upper clamp applied by the plus button.
     */
    private float speedStep, maxSpeed;
    private FloatingWindowController floatingWindow;
    private SubtitleManager subtitleHandler;
    /**
     * Position in the audio-track dialog, not a track's own index; a value equal to the track
     * count means the "disable" entry was chosen.
     */
    private int audioTrackIndex = 0;
    /**
     * Last rotation in degrees chosen on the rotate seek bar, restored when the dialog reopens.
     */
    private int rotation = 0;

    public ActionMenuHandler(PlayerActivity activity) {
        this.activity = activity;
        speedStep = activity.getResources().getInteger(R.integer.player_playback_speed_quanta) / 10f;
        maxSpeed = activity.getResources().getInteger(R.integer.player_playback_speed_limit);
        // The controller launches the floating window and is handed an intent for the Player
        // activity.
        floatingWindow = new FloatingWindowController(activity.getApplicationContext(), activity, new Intent(activity, Player.class));
        subtitleHandler = new SubtitleManager(activity);
    }

    public void onOptionSelected(int id) {
        // This test is not part of the else-if chain below, but the home id matches none of its
        // branches, so only the back action runs.
        if (id == android.R.id.home) {
            activity.onBackPressed();
        }
        if (id == R.id.float_window) {
            // On Android O and later picture-in-picture is used whenever the device supports it,
            // otherwise only a toast appears and no floating window is tried; older versions use
            // the overlay window once permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                    activity.enterPipMode();
                } else {
                    UiUtils.showToast(activity, activity.getString(R.string.feature_not_supported));
                }
            } else if (checkOverlayPermission())
                openFloatingWindow();
        } else if (id == R.id.take_screenshot) {
            takeScreenshot();
        } else if (id == R.id.action_subtitles)
            subtitleHandler.showSubtitlesMenu();
        else if (id == R.id.action_subtitles_sync) {
            subtitleHandler.showSubtitleSyncDialog();

        } else if (id == R.id.action_playback_speed)
            showSpeedDialog();
        else if (id == R.id.action_filter)
            showFilterDialog();
        else if (id == R.id.action_rotate)
            showRotateDialog();
        else if (id == R.id.action_equalizer)
            showEqualizer();
        else if (id == R.id.boost_on) {
            // The menu item is checked first and the boost is applied with toast set to true,
            // which also stores the preference.
            activity.boostOnMenuItem.setChecked(true);
            activity.playbackController.setLoudnessBoost(true, true);
        } else if (id == R.id.boost_off) {
            activity.boostOffMenuItem.setChecked(true);
            activity.playbackController.setLoudnessBoost(false, true);
        } else if (id == R.id.action_download) {
            downloadSubtitles();
        } else if (id == R.id.action_audiotracks) {
            chooseAudioTrack();
        }
    }

    /**
     * Launches the player in a new floating window.
     */
    private void openFloatingWindow() {
        Intent intent = new Intent(activity, FloatingWindowService.class);
        // The extras carry enough state for the service to resume the same video at the same
        // position, speed and audio track.
        intent.putExtra("url", activity.currentVideo.getPath());
        intent.putExtra("id", activity.currentVideo.getTrackNumber());
        intent.putExtra("speed", activity.currentVideo.getPlaybackSpeed());
        intent.putExtra("seek", activity.videoPlayer.getCurrentPosition());
        // The bound check skips the extra when the "disable" entry (index equal to the track
        // count) is selected.
        if (audioTrackIndex < activity.videoPlayer.getAudioTracks().size()) {
            intent.putExtra("audio_track_index", activity.videoPlayer.getAudioTracks().get(audioTrackIndex).getIndex());
        }
        intent.putExtra("audio_boost_max", activity.getResources().getInteger(R.integer.player_max_audio_boost));
        intent.putExtra("audio_boost_enabled", activity.preferences.isAudioBoost());

        floatingWindow.start(intent);

        // Leaves the player activity after handing playback to the floating window.
        activity.onBackPressed();
    }

    /**
     * Hides the controls and takes a screenshot of the current frame after 1.5 seconds.
     */
    private void takeScreenshot() {
        // The controls are hidden first so they do not appear in the captured frame.
        activity.controlsOverlay.setVisible(false);

        Handler handler = new Handler();
        // The 1500 ms delay gives the overlay time to disappear before the texture view is
        // captured; any failure while saving is only printed.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    MediaHelper.saveScreenshot(activity.currentVideo.getName(), activity, activity.videoPlayer.getTextureView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

    private void chooseAudioTrack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.TransparentDialog);
        builder.setTitle(activity.getString(R.string.audio_tracks));
        final AudioTrackSelection[] tracks;
        // The tracks are copied into an array so the click listener uses the same list whose names
        // it showed.
        tracks = activity.videoPlayer.getAudioTracks().toArray(new AudioTrackSelection[0]);
        ArrayList<String> trackNames = new ArrayList<>();
        for (int i = 0; i < tracks.length; i++) {
            // Entries are numbered from 1 for display, so tracks[0] appears as track 1 followed by
            // its language in brackets.
            trackNames.add(activity.getString(R.string.audio_track) + " " + (i + 1) + " [" + tracks[i].getFormat().language + "]");
        }
        // The extra "disable" entry sits at index tracks.length, one past the last real track.
        trackNames.add(activity.getString(R.string.disable));

        // audioTrackIndex preselects the previous choice, including the disable entry.
        builder.setSingleChoiceItems(trackNames.toArray(new String[0]), audioTrackIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                audioTrackIndex = i;
                // Choosing the disable entry passes null to the player instead of a track.
                if (i >= tracks.length) {
                    activity.videoPlayer.selectAudioTrack((AudioTrackSelection) null);
                } else {

                    activity.videoPlayer.selectAudioTrack(tracks[i]);
                }

                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Dialog to select playback speed. This dialog shows two buttons-plus and minus
     * besides the current playback speed.
     * For every touch on plus/minus button the playback speed increases/decreases by
     * speedStep.
     */
    private void showSpeedDialog() {
        // Reuses the subtitle-sync popup layout, which supplies the text label and the plus and
        // minus buttons looked up below.
        final AlertDialog alertDialog = UiUtils.createTransparentDialog(activity, R.layout.popup_sync_subtitles, Gravity.BOTTOM | Gravity.RIGHT);

        // The dialog is shown before findViewById because its views only exist after it is shown.
        alertDialog.show();

        final TextView label = alertDialog.findViewById(R.id.text);

        FloatingActionButton plus = alertDialog.findViewById(R.id.plus);

        FloatingActionButton minus = alertDialog.findViewById(R.id.minus);

        // Starts from the speed stored on the current video, so the dialog shows what is playing
        // now.
        speed = activity.currentVideo.getPlaybackSpeed();

        DecimalFormat df = new DecimalFormat();
        // With at most one fraction digit and none required, 1.0 shows as "1x" and 1.5 as "1.5x".
        df.setMaximumFractionDigits(1);
        label.setText(df.format(speed) + "x");

        plus.setOnTouchListener(new HoldRepeatListener(activity) {

            @Override
            public void onRepeat(View view) {
                // Each repeat adds one step; with a step of 0.5 and a limit of 4, going from 4.0
                // gives 4.5, which is clamped back to 4.
                speed = speed + speedStep;
                if (speed > maxSpeed) {
                    speed = maxSpeed;
                }
                updateSpeedLabel(label);
            }
        });

        minus.setOnTouchListener(new HoldRepeatListener(activity) {

            @Override
            public void onRepeat(View view) {
                speed = speed - speedStep;
                // The floor is one step rather than zero, so speed stays positive; with a step of
                // 0.5, pressing minus at 0.5 keeps it at 0.5.
                if (speed < speedStep) {
                    speed = speedStep;
                }
                updateSpeedLabel(label);
            }
        });
    }

    /**
     * Shared by both buttons: refreshes the label, applies the speed to the player and stores it
     * on the current video so later reloads keep it.
     */
    private void updateSpeedLabel(TextView label) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);
        label.setText(df.format(speed) + "x");
        activity.videoPlayer.setPlaybackSpeed((float) speed);
        activity.currentVideo.setPlaybackSpeed(speed);
    }

    /**
     * Dialog to show video filter options
     */
    private void showFilterDialog() {
        // Shows the filter choices in a two-column grid; the adapter receives the list and the
        // dialog as well as the activity.
        final AlertDialog alertDialog = UiUtils.createTransparentDialog(activity, R.layout.popup_filters, Gravity.CENTER);
        alertDialog.show();
        RecyclerView recyclerView = alertDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setAdapter(new FilterAdapter(activity, recyclerView, alertDialog));
    }

    /**
     * Dialog to show video rotate options
     */
    private void showRotateDialog() {
        final AlertDialog alertDialog = UiUtils.createTransparentDialog(activity, R.layout.popup_video_rotate, Gravity.BOTTOM | Gravity.RIGHT);
        alertDialog.show();
        final TextView label = alertDialog.findViewById(R.id.text);
        SeekBar seekBar = alertDialog.findViewById(R.id.seekBar);
        // Restores the last chosen rotation so the label and bar start where the user left them.
        seekBar.setProgress(rotation);

        label.setText(Integer.toString(seekBar.getProgress()) + "\u00B0");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, dragged or set, is applied at once and remembered in the rotation
                // field.
                rotation = progress;
                activity.videoPlayer.getVideoView().setVideoRotation(rotation);
                label.setText(Integer.toString(rotation) + "\u00B0");
                // The layout scale is reapplied so the rotated video is fitted to the screen
                // again.
                activity.videoLayout.reapplyScale();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Opens equalizer
     */
    private void showEqualizer() {
        // The equalizer dialog works on the activity's shared audio effects object.
        EqualizerDialog equalizer = new EqualizerDialog(activity, activity.audioEffects, R.style.TransparentDialog, R.drawable.frame_background_much_darker);
        equalizer.show();
    }

    /**
     * Check overlay permission. Required for floating window
     *
     * @return true if permission is granted
     */
    private boolean checkOverlayPermission() {
        // Versions before Android M need no runtime overlay grant, so the result stays true there.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (!Settings.canDrawOverlays(activity)) {
                // Returns false while the grant dialog is shown, so the caller does not open the
                // window now; the user must choose the option again after granting.
                result = false;
                AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.TransparentDialog)
                        .setCancelable(true)
                        .setMessage(activity.getString(R.string.dialog_msg_floating_window_permission))
                        .setPositiveButton(activity.getString(R.string.grant), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system overlay settings page for this app's package.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivityForResult(intent, 10004);

                            }
                        })
                        .setNegativeButton(activity.getString(R.string.deny), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create();

                // The title feature must be requested before the dialog is shown and its content
                // is built.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
                int accentColor = UiUtils.getAccentColor(activity);
                // The buttons only exist after show(), so they are coloured afterwards.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
            }
        return result;
    }

    /**
     * Enqueues a download for the current video using MediaHelper.enqueueDownload()
     * and hides the download option.
     *
     * @see MediaHelper
     */
    private void downloadSubtitles() {
        // Queues the download for the current video and hides the menu item so the same download
        // is not queued twice from this screen.
        MediaHelper.enqueueDownload(activity, activity.currentVideo);
        activity.downloadMenuItem.setVisible(false);
    }
}
