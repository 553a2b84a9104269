/*
 * Runs audio playback in a background media browser service that owns one MediaPlayer, a queue of
 * songs and the index of the current song, and that reacts to audio focus changes, the
 * audio-becoming-noisy broadcast and headset button clicks. A UI controller starts the service,
 * and onStartCommand lets that controller attach the playback listener and notification controller
 * before it builds the player. playList copies and reorders a queue and prepares the current song;
 * prepareSong refreshes metadata, the notification, an optional lock screen wallpaper and the
 * queue view, then prepares asynchronously. onPrepared starts playback only if the previous track
 * was playing or had completed. onDestroy releases the player and effects and saves the queue on a
 * background thread.
 */
package nitin.thecrazyprogrammer.audioplayer.Player;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nitin.thecrazyprogrammer.audioplayer.Fragment.concrete.PlayerQueueFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AppPreferences;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AudioDbHelper;
import nitin.thecrazyprogrammer.audioplayer.Player.controller.NotificationBuilder;
import nitin.thecrazyprogrammer.audioplayer.Player.controller.PlaybackNotificationController;
import nitin.thecrazyprogrammer.audioplayer.Player.controller.PlaybackStateTracker;
import nitin.thecrazyprogrammer.audioplayer.Player.listener.ActionListener;
import nitin.thecrazyprogrammer.audioplayer.Player.listener.PlaybackListener;
import nitin.thecrazyprogrammer.audioplayer.models.Playlist;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.equalizer.AudioEffects;
import nitin.thecrazyprogrammer.core.AppUtils;

public class PlayerService extends MediaBrowserServiceCompat
        implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Set in onCreate and cleared in onDestroy and by the controller's disconnect; other classes
     * reach the running service through it and test it for null to decide whether to start one.
     */
    public static PlayerService instance;

    public PlayerQueueFragment fragment;
    /**
     * Static so it outlives a single service object; the controller's constructor sets it, and
     * onStartCommand calls it to attach the playback listener.
     */
    public static ActionListener controller;
    public AudioEffects equalizer;

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private PlaybackListener playbackListener;
    private PlaybackNotificationController notificationController;
    private PlaybackStateTracker stateTracker;
    private AppPreferences preferences;
    private AudioDbHelper database;
    /**
     * True only from onPrepared until the next prepareSong clears it.
     */
    private boolean prepared;
    /**
     * Decided in prepareSong from completed and the playing state, and read by onPrepared to
     * decide whether to start the new track.
     */
    private boolean resumeOnPrepare;
    private boolean receiverRegistered = false;
    /**
     * Set by onCompletion, or by playList's argument, so that the next prepareSong auto-starts
     * even though the player has stopped; prepareSong clears it again.
     */
    private boolean completed;

    /**
     * Registered on the application context only while playing, and pauses only if playback is
     * actually running.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && isPlaying()) {
                pause();
            }
        }
    };

    /**
     * The headset button: HeadsetHookReceiver's count of presses runs the action the audio
     * settings store for one, two or three clicks.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as one click; counts outside one to three do nothing.
            int clickCount = intent.getIntExtra("clickCount", 1);
            if (clickCount == 1) {
                runAction(preferences.getHeadsetHookOneClickAction());
            } else if (clickCount == 2) {
                runAction(preferences.getHeadsetHookTwoClickAction());
            } else if (clickCount == 3) {
                runAction(preferences.getHeadsetHookThreeClickAction());
            }
        }
    };


    /**
     * The queue in play order; playList replaces it with a copy, and the now-playing backup in
     * onDestroy saves it in this order.
     */
    private ArrayList<Song> playlist = new ArrayList<>();
    /**
     * Kept inside the queue by the wraparound in playNext and playPrevious, and moved to follow
     * its song in reorderPlaylist.
     */
    private int currentIndex = 0;
    public boolean fromUser = false; // for scrolling recyclerview
    private NotificationBuilder notificationBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new AppPreferences(this);
        database = new AudioDbHelper(this);
        stateTracker = new PlaybackStateTracker(this);
        notificationBuilder = new NotificationBuilder(this, stateTracker.getSessionToken());
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Click counts arrive as local broadcasts with the action "mediabuttonlistener", so only
        // senders inside this app reach headsetReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(headsetReceiver, new IntentFilter("mediabuttonlistener"));
        // Goes foreground at once with the builder's notification, so the service keeps running
        // while the app is in the background.
        startForeground(412, notificationBuilder.build());
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client package gets the same root id with no extras.
        return new MediaBrowserServiceCompat.BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppUtils.logError("Service started");

        // A notification button's start runs its action on the playing service.
        if (intent != null && intent.hasExtra("action")) {
            runAction(intent.getIntExtra("action", 0));
            return START_STICKY;
        }

        // Runs first so the controller attaches its listener, and with it the notification
        // controller, before any play, pause or stop call uses them. A sticky restart has no
        // controller yet; the UI attaches it when it connects.
        if (controller != null)
            controller.onAction();
        // Each start without an action extra builds a fresh player, with this service as all four
        // listeners; the music stream type puts it under media volume.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Leaves the player in the Idle state, from which prepareSong's setDataSource is allowed.
        mediaPlayer.reset();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        AppUtils.logError("On Destroy");
        AppUtils.logError(instance == null ? "NULL" : "not null");

        active = false;

        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }

        // Stop, reset and release run in that order; releasePlayer nulls the field, so any later
        // player call returns early.
        stopPlayer();
        resetPlayer();
        releasePlayer();

        stateTracker.release();

        // Backing up now playing list
        new Thread() {
            @Override
            public void run() {
                Playlist nowPlaying = new Playlist(0, "now_playing", playlist);
                AppUtils.logError("Backing up now playing list");
                preferences.setNowPlayingListSaving(true);
                if (database.savePlaylist(nowPlaying)) {
                    AppUtils.logError("Now playing list saved successfully");
                    preferences.setNowPlayingListSaving(false);
                } else {
                    AppUtils.logError("Now playing list could not be saved in the local database");
                    preferences.setNowPlayingListSaving(false);
                }
            }
        }.start();

        abandonAudioFocus();
        unregisterNoisyReceiver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(headsetReceiver);
        notificationBuilder.cancel();

        super.onDestroy();
    }

    /**
     * The first call builds the notification controller around the listener, and later calls only
     * swap its listener, so one controller survives UI reconnections. play, pause and the stop,
     * reset and release helpers use that controller, so this must run first.
     */
    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;

        if (notificationController == null) {
            notificationController = new PlaybackNotificationController(playbackListener, this);
        } else {
            notificationController.setListener(listener);
        }

    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException when the queue is empty.
     */
    public Song getCurrentSong() {
        return playlist.get(currentIndex);
    }

    /**
     * Returns the live queue, so any change a caller makes alters playback order directly.
     */
    public ArrayList<Song> getPlaylist() {
        return playlist;
    }

    private boolean isPlaylistEmpty() {
        return instance.getPlaylist().size() < 1;
    }

    /**
     * Asks for lasting focus on the music stream; true only when granted.
     */
    private boolean requestAudioFocus() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    /**
     * The flag stops a second registration, and unregisterNoisyReceiver uses it to avoid
     * unregistering a receiver that is not registered, which throws IllegalArgumentException.
     */
    private void registerNoisyReceiver() {
        if (!receiverRegistered) {
            getApplicationContext().registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            receiverRegistered = true;
        }
    }

    private void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            getApplicationContext().unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Set by playList and cleared in onDestroy.
     */
    public boolean active = false;
    /**
     * index must be valid for list. The list is copied, so the caller's later edits leave the
     * queue alone; completed set to true makes the prepared song start, otherwise it starts only
     * if something was already playing.
     */
    public void playList(ArrayList<Song> list, int index, boolean completed, boolean fromUser) {

        active = true;
        this.fromUser = fromUser;

        playlist = new ArrayList<>(list);
        this.currentIndex = index;
        this.completed = completed; // Will start the playback automatically

        // reorderPlaylist moves currentIndex to the same song in the new order, so the song is
        // prepared, and the queue scrolled to it, in the order it plays.
        reorderPlaylist(); // shuffle the list if shuffle enabled
        prepareSong(playlist.get(currentIndex).getUri());
    }

    public void reorderPlaylist() {
        if (isPlaylistEmpty())
            return;

        // Finds the current song again by mediaId after reordering. For example, if index 2 holds
        // id 7 and the shuffle moves id 7 to the front, currentIndex becomes 0; when two songs
        // share an id, the first match wins.
        int currentId = playlist.get(currentIndex).mediaId;
        if (preferences.isShuffle()) {
            Collections.shuffle(playlist);
        } else {
            // With shuffle off the queue is sorted by MediaUtils' name comparator, so turning
            // shuffle off gives that order rather than the order playList received.
            Collections.sort(playlist, MediaUtils.songNameComparator());
        }
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).mediaId == currentId) {
                currentIndex = i;
                break;
            }
        }
        // The queue tab shows the new order.
        if(fragment != null){
            fragment.reloadData();
        }
    }

    public void stopAndExit() {
        stopPlayer();
        // Needs a playback listener, since closeActivity is called on it directly.
        playbackListener.closeActivity();
        stopSelf();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only when a transient loss caused the pause, so a track the user paused
                // stays paused.
                if (pausedByFocusLoss && !isPlaying()) {
                    play();
                }
                // Restores full volume after ducking.
                mediaPlayer.setVolume(1.0f, 1.0f);
                pausedByFocusLoss = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mediaPlayer.isPlaying())
                    pause();
                // Clearing the flag after a lasting loss keeps a later gain from restarting
                // playback.
                pausedByFocusLoss = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer.isPlaying()) {
                    // The flag is set before pause so that pause keeps focus, and the system can
                    // then return AUDIOFOCUS_GAIN.
                    pausedByFocusLoss = true;
                    pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mediaPlayer.isPlaying())
                    mediaPlayer.setVolume(0.1f, 0.1f);
                break;
        }
    }

    private boolean pausedByFocusLoss = false;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if(resumeOnPrepare) {
            play();
        }

        // The effects are attached only once, to this player object. prepareSong reuses the same
        // player through reset, so they carry over to later tracks until onDestroy releases them.
        if(equalizer == null){
            equalizer = new AudioEffects(this, mediaPlayer);
            equalizer.applySettings();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Stays empty for error codes not listed below.
        String msg = "";
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                msg = "MEDIA ERROR SERVER DIED";
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                msg = "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                msg = "MEDIA ERROR UNKNOWN";
                break;
        }
        AppUtils.showToast(this,msg);

        // Returning true keeps MediaPlayer from calling onCompletion, which would prepare the
        // broken track again, or the next one, without end. msg is empty for other error codes.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marks completion so prepareSong sets resumeOnPrepare even though the player has stopped.
        // Looping replays the current index; otherwise playNext wraps from the last song to the
        // first.
        completed = true;
        if(preferences.isLooping()){
            prepareSong(playlist.get(currentIndex).getUri());
        } else {
            playNext();
        }
    }

    public void updateMetadata() {
        notificationBuilder.update(playlist.get(currentIndex), isPlaying());
        stateTracker.setMetadata(playlist.get(currentIndex));
    }

    /**
     * Sets the data source and prepares it asynchronously; playback starts in onPrepared
     * when resumeOnPrepare is set
     *
     * @param uri
     */

    public void prepareSong(Uri uri) {

        if(mediaPlayer == null)
            return;

        // resume on prepare will automatically start the playback
        resumeOnPrepare = completed || mediaPlayer.isPlaying();
        completed = false;

        preferences.setLastPlayedAudioId(playlist.get(currentIndex).mediaId);
        updateMetadata();
        // The lock screen is set only on API 24 and above, where setBitmap takes which wallpaper
        // to change. Any exception, such as missing artwork, is only logged, and preparation
        // continues.
        if (preferences.isLockScreenWallpaper()) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(playlist.get(currentIndex).artUri);
                if (inputStream != null) {

                    Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
                    inputStream.close();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        WallpaperManager.getInstance(this).setBitmap(bitmap, MediaUtils.centerCropRect(this, bitmap), false, WallpaperManager.FLAG_LOCK);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A user-chosen start passes false once and then clears fromUser; every other track change
        // passes true.
        if(fragment != null){
            if(fromUser){
                fragment.scrollToCurrent(false);
                fromUser = false;
            } else {
                fragment.scrollToCurrent(true);
            }
        }

        playbackListener.setTrack(playlist.get(currentIndex));

        try {
            // Stop then reset bring the player to Idle from any state, so setDataSource is legal.
            // prepared is cleared before prepareAsync, so isPrepared reports false until
            // onPrepared. An IOException is only logged, which leaves the player unprepared.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, uri);
            prepared = false;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPrepared(){
        return prepared;
    }

    public void play() {
        if (isPlaylistEmpty())
            return;

        // When focus is denied, nothing changes: no notification update and no start.
        if (!requestAudioFocus()) {
            AppUtils.logError("Audio focus request failed");
            return;
        }

        notificationBuilder.update(null, true);

        if (mediaPlayer == null)
            return;

        // Acts only when not already playing, so repeated calls neither restart the notification
        // controller nor register the receiver twice.
        if (!mediaPlayer.isPlaying()) {
            notificationController.start();
            registerNoisyReceiver();
            mediaPlayer.start();
            stateTracker.setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            playbackListener.showPauseIcon();
        }

        if (fragment != null)
            fragment.highlightCurrent();
    }

    public void pause() {
        if (isPlaylistEmpty())
            return;

        // Focus is kept after a transient loss so that the system can hand it back and
        // onAudioFocusChange can resume.
        if(!pausedByFocusLoss) {
            abandonAudioFocus();
        }

        notificationBuilder.update(null, false);

        if (mediaPlayer == null)
            return;

        if (mediaPlayer.isPlaying()) {
            notificationController.stop();
            unregisterNoisyReceiver();
            mediaPlayer.pause();
            stateTracker.setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            playbackListener.showPlayIcon();
        }

        if (fragment != null)
            fragment.highlightCurrent();
    }

    /**
     * The argument is the current state: true pauses, false plays.
     */
    public void togglePlayback(boolean playing){
        if(playing){
            pause();
        } else {
            play();
        }
    }

    /**
     * 0 play/pause, 1 next, 2 previous (the values of the headset settings' list), 3 close.
     */
    public void runAction(int action) {
        // Numbers outside 0 to 3 are ignored.
        if (action == 0) {
            togglePlayback(isPlaying());
        } else if (action == 1) {
            playNext();
        } else if (action == 2) {
            playPrevious();
        } else if (action == 3) {
            stopAndExit();
        }
    }

    public boolean isPlaying(){
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }


    public void playNext() {
        if (isPlaylistEmpty())
            return;

        // Wraps to the start; with three songs, index 2 becomes 3 and then 0.
        currentIndex++;
        if (currentIndex >= playlist.size())
            currentIndex = 0;

        prepareSong(playlist.get(currentIndex).getUri());
    }

    public void playPrevious() {
        if (isPlaylistEmpty())
            return;

        // Wraps to the end; with three songs, index 0 becomes -1 and then 2.
        currentIndex--;
        if (currentIndex < 0)
            currentIndex = playlist.size() - 1;

        prepareSong(playlist.get(currentIndex).getUri());
    }

    public void stopPlayer() {

        if (mediaPlayer == null)
            return;

        // Stops only while playing, so a paused or idle player is left to resetPlayer.
        if (mediaPlayer.isPlaying()) {
            notificationController.stop();
            mediaPlayer.stop();
        }
    }

    public void resetPlayer() {

        if (mediaPlayer == null)
            return;

        notificationController.stop();
        mediaPlayer.reset();
    }

    public void releasePlayer() {

        if (mediaPlayer == null)
            return;

        notificationController.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public void seekTo(int progress) {

        if (mediaPlayer == null)
            return;

        // Position in milliseconds, as MediaPlayer takes it; ignored when there is no player.
        mediaPlayer.seekTo(progress);
    }

    public int getPosition() {
        // Milliseconds, or 0 when there is no player.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the controller reaches the service through startService and the
        // static instance instead of binding.
        return null;
    }


}
