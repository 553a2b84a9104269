/*
 * Controls the play and pause lifecycle of the activity's video player and keeps its side effects
 * in step: audio focus, the noisy-audio receiver, keep-screen-on, the play button icon and the
 * media session state. The playback position is written to the database on release and resume, and
 * the skipSave flag lets a finished video keep its reset position instead of being overwritten.
 * savePlaybackState records metadata and history and applies the subtitle style and saved speed.
 * release nulls the activity's player, so afterwards only resumePlayback, which checks for null,
 * may still be called.
 */
package nitin.thecrazyprogrammer.vidplayer.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;
import nitin.thecrazyprogrammer.vidplayer.listeners.AudioFocusHandler;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;
import nitin.thecrazyprogrammer.vidplayer.R;

public class PlaybackController {

    private PlayerActivity activity;
    private LoudnessEnhancer loudness;
    private CaptionStyler captionStyler;
    /**
     * An AudioFocusHandler despite the field name; it is given this controller and requests or
     * abandons audio focus.
     */
    private AudioFocusHandler subtitleLoader;
    /**
     * Tracks registration because unregisterReceiver throws if the receiver is not registered.
     */
    private boolean receiverRegistered = false;
    // Pauses playback when the audio output becomes noisy while playing
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent i) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(i.getAction()) && activity.videoPlayer.isPlaying()) {
                pausePlayback();
            }
        }
    };
    /**
     * Set after a video completes so the next release or resume does not write the end position
     * over the zeroed one; resumePlayback clears it.
     */
    private boolean skipSave = false;

    public PlaybackController(PlayerActivity activity) {
        this.activity = activity;
        captionStyler = new CaptionStyler(this.activity);
        subtitleLoader = new AudioFocusHandler(this, activity.audioManager);
    }

    private void registerNoisyReceiver() {
        if (!receiverRegistered) {
            // Registered on the application context, so unregistering must use that same context.
            activity.getApplicationContext().registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            receiverRegistered = true;
        }
    }

    private void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            activity.getApplicationContext().unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    public void release() {
        if (loudness != null)
            loudness.release();
        subtitleLoader.abandonFocus();
        unregisterNoisyReceiver();

        if (!skipSave) {
            // The current position is stored through setHeight before the video is saved.
            activity.currentVideo.setHeight(activity.videoPlayer.getCurrentPosition());
            activity.database.upsertVideo(activity.currentVideo);
        }
        activity.videoPlayer.stop();
        activity.videoPlayer.release();
        // The player is cleared here, so later calls that use videoPlayer without a null check
        // would fail.
        activity.videoPlayer = null;
    }

    public void startPlayback() {
        activity.videoPlayer.start();
        activity.videoPlayer.setKeepScreenOn(true);
        // Focus and the noisy receiver are taken only while playing and given up again in
        // pausePlayback.
        subtitleLoader.requestFocus();
        registerNoisyReceiver();
        activity.views.dashboard.playButton.setImageResource(R.drawable.pause);
        activity.mediaSession.setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    public void pausePlayback() {
        activity.videoPlayer.pause();
        unregisterNoisyReceiver();
        activity.videoPlayer.setKeepScreenOn(false);
        activity.views.dashboard.playButton.setImageResource(R.drawable.play);
        activity.mediaSession.setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    public void togglePlayback() {
        if (activity.videoPlayer.isPlaying())
            pausePlayback();
        else
            startPlayback();
    }

    public void resumePlayback() {
        if (activity.videoPlayer != null) {
            activity.views.progressBar.setVisibility(View.VISIBLE);
            // Saves the position before stop and reset so the reload can resume from it, unless
            // the video has just completed.
            if (activity.currentVideo != null && !skipSave) {
                activity.currentVideo.setHeight(activity.videoPlayer.getCurrentPosition());
                activity.database.upsertVideo(activity.currentVideo);
            }
            activity.videoPlayer.stop();
            activity.videoPlayer.reset();
            activity.videoPlayer.reload();
        }
        skipSave = false;
    }

    public void savePlaybackState() {
        activity.onVideoPrepared();
        // A timestamp of this moment is stored through setPosition.
        activity.currentVideo.setPosition(System.currentTimeMillis());
        // A width of zero means no duration is stored yet, so the player's duration is saved there
        // once.
        if (activity.currentVideo.getWidth() == 0) {
            UiUtils.logError("Saving video duration " + activity.videoPlayer.getDuration());
            activity.currentVideo.setWidth(activity.videoPlayer.getDuration());
        }
        activity.database.upsertVideo(activity.currentVideo);
        if (activity.preferences.isKeepHistory()) {
            // A track number of -1 is not added to history.
            if (activity.currentVideo.getTrackNumber() != -1) {
                UiUtils.logError("History id = " + activity.database.addHistory(activity.currentVideo.getTrackNumber()));
            }
        }

        activity.views.progressBar.setVisibility(View.GONE);
        // Subtitle style and saved speed are applied each time this runs, after the progress bar
        // is hidden.
        captionStyler.applyStyle(activity.videoPlayer.getSubView());
        activity.videoPlayer.setPlaybackSpeed((float) activity.currentVideo.getPlaybackSpeed());
    }

    /**
     * Set only when isCompleted is true, with the zero position written; otherwise the next
     * release or resume saves the position.
     */
    public void onPlaybackComplete() {
        if (activity.videoPlayer.isCompleted()) {
            // skipSave keeps the zero position from being overwritten by the end position in
            // release or resumePlayback.
            skipSave = true;
            activity.currentVideo.setHeight(0);
            activity.database.upsertVideo(activity.currentVideo);
            pausePlayback();
            activity.views.dashboard.seekBar.setProgress(activity.views.dashboard.seekBar.getMax());

            // Moves to the next video if there is one; otherwise the activity is closed.
            if (!activity.playNext())
                activity.finish();
        }
    }

    public void setLoudnessBoost(boolean enable, boolean toast) {
        // LoudnessEnhancer exists from API 19, so older versions do nothing.
        if (Build.VERSION.SDK_INT < 19)
            return;
        try {
            // With toast set, the call only stores the preference, shows a message and enables or
            // disables the existing enhancer; without it, a new enhancer is built for the player's
            // current audio session.
            if (toast) {
                activity.preferences.setAudioBoost(enable);

                if (enable)
                    UiUtils.showToast(activity, activity.getString(R.string.msg_boost_on));
                else
                    UiUtils.showToast(activity, activity.getString(R.string.msg_boost_off));
            } else {
                // Any previous enhancer is released first, since a new audio session needs its own
                // enhancer.
                if (loudness != null)
                    loudness.release();
                loudness = new LoudnessEnhancer(activity.videoPlayer.getAudioSessionId());
                // Target gain comes from the max-boost resource, which LoudnessEnhancer reads in
                // millibels.
                loudness.setTargetGain(activity.getResources().getInteger(R.integer.player_max_audio_boost));
            }
            loudness.setEnabled(enable);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported to the user only for toast calls; other failures are just
            // printed.
            if (toast)
                UiUtils.showToast(activity, activity.getString(R.string.loudness_feature_not_supported));
        }
    }

}
