package com.devbrackets.android.exomedia.core.exoplayer;

import android.media.MediaPlayer;

import com.devbrackets.android.exomedia.core.listener.ExoPlayerListener;

import java.util.ArrayList;

/**
 * Stand-in for ExoMedia's ExoMediaPlayer. The decoding is handed to android.media.MediaPlayer;
 * the video view tells this player's listeners what happens to it.
 */
public class ExoMediaPlayer {

    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public final ArrayList<ExoPlayerListener> listeners = new ArrayList<>();
    /** Set once the MediaPlayer is released; it then takes no more calls. */
    public boolean released;

    public void addListener(ExoPlayerListener listener) {
        listeners.add(listener);
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }
}
