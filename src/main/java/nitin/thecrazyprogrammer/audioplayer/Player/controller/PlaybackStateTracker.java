/*
 * Wraps one media session, active from construction, that PlayerService updates with the play
 * state and song metadata. Its token is what a media-style notification attaches to, and release
 * ends the session.
 */
package nitin.thecrazyprogrammer.audioplayer.Player.controller;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.models.Song;

/**
 * The player's media session: it tells the system the play state and the current song.
 */
public class PlaybackStateTracker {
    private final MediaSessionCompat session;

    public PlaybackStateTracker(PlayerService service) {
        session = new MediaSessionCompat(service, "PlayerService");
        session.setActive(true);
    }

    public MediaSessionCompat.Token getSessionToken() {
        return session.getSessionToken();
    }

    public void setPlaybackState(int state) {
        // Each call replaces the whole state. The listed actions let system controls send
        // play/pause, skip and seek. The position is left unknown and the speed is 1.
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f).build());
    }

    public void setMetadata(Song song) {
        // song must not be null; its title, artist, album and duration go to the session exactly
        // as stored.
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.album)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration).build());
    }

    public void release() {
        session.release();
    }
}
