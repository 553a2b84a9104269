/*
 * Connects hardware media buttons and local click broadcasts to the player. The constructor opens
 * an active media session with this object as its callback and starts it in the paused state. It
 * also registers clickReceiver for local "mediabuttonlistener" broadcasts, which turns a click
 * count into play/pause, next or previous. onPlay and onPause forward to the activity's playback
 * controller and then republish the session state, so the advertised actions track the player.
 * release deactivates the session and unregisters the receiver that the constructor registered.
 */
package nitin.thecrazyprogrammer.vidplayer.controls;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;
import nitin.thecrazyprogrammer.vidplayer.Receiver.HeadsetHookReceiver;

public class MediaButtonController extends MediaSessionCompat.Callback {

    private MediaSessionCompat mediaSession;
    private PlayerActivity activity;
    private LocalBroadcastManager broadcastManager;

    public MediaButtonController(Context context) {
        ComponentName session = new ComponentName(context, HeadsetHookReceiver.class);
        mediaSession = new MediaSessionCompat(context, "VideoPlayer", session, null);

        // Don't use external components
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Passing a null PendingIntent means the session has no separate media-button intent, so
        // button events reach this callback only while the session is active.
        mediaSession.setMediaButtonReceiver((PendingIntent) null);
        mediaSession.setCallback(this);

        // Publish a playback state
        mediaSession.setActive(true);
        // Starting as STATE_PAUSED advertises ACTION_PLAY, so the first button press is offered as
        // play.
        setPlaybackState(PlaybackStateCompat.STATE_PAUSED);

        // With any other context, activity stays null and every callback only republishes state or
        // does nothing.
        if (context instanceof PlayerActivity) {
            this.activity = (PlayerActivity) context;
        }

        // clickReceiver is a field initializer, so it already exists when the constructor body
        // registers it here.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(clickReceiver, new IntentFilter("mediabuttonlistener"));
    }

    /**
     * Position is always published as 0 and speed as 1; only the state and the action mask derived
     * from it change.
     */
    void setPlaybackState(int state) {
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(toPlaybackAction(state))
                .setState(state, 0, 1)
                .build());
    }

    public void release() {
        mediaSession.setActive(false);
        mediaSession.release();

        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(clickReceiver);
        }
    }

    /**
     * Maps a click count to a transport action by calling this class's own callbacks, so a
     * broadcast click and a session button follow the same path.
     */
    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null || intent.getAction() == null) return;

            if(intent.getAction().equals("mediabuttonlistener")) {
                if(activity == null) return;

                // A broadcast without the extra counts as a single click.
                int clickCount = intent.getIntExtra("clickCount", 1);
                switch (clickCount) {
                    case 1:
                        // The toggle reads the live player state rather than the published session
                        // state.
                        if(activity.videoPlayer.isPlaying()) {
                            onPause();
                        } else {
                            onPlay();
                        }
                        break;
                    case 2:
                        onSkipToNext();
                        break;

                    case 3:
                        onSkipToPrevious();
                        break;

                    // Counts of 0, negative counts and counts above 3 are ignored.
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onPlay() {
        super.onPlay();
        if (activity != null) {
            activity.playbackController.startPlayback();
        }
        setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (activity != null) {
            activity.playbackController.pausePlayback();
        }
        setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * Unlike play and pause, skipping does not republish the playback state.
     */
    @Override
    public void onSkipToNext() {
        super.onSkipToNext();
        if (activity != null) {
            activity.playNext();
        }
    }

    @Override
    public void onSkipToPrevious() {
        super.onSkipToPrevious();
        if (activity != null) {
            activity.playPrevious();
        }
    }

    /**
     * Starts from a base mask of media-id play, search play, next and previous, then adds what
     * fits the state. For example, STATE_PAUSED yields the base plus PLAY and STOP, and
     * STATE_PLAYING yields the base plus SEEK_TO, PAUSE and STOP.
     */
    private long toPlaybackAction(int state) {
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

        switch (state) {
            case PlaybackStateCompat.STATE_STOPPED:
                actions |= PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE;
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                actions |= PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP;
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                actions |= PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP;
                break;
            // Any state not listed above gets every play/pause/stop action.
            default:
                actions |= PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP;
                break;
        }

        return actions;
    }
}
