package com.devbrackets.android.exomedia.core.b;

import android.media.MediaPlayer;

import com.devbrackets.android.exomedia.core.c.b;

import java.util.ArrayList;

/**
 * Stand-in for ExoMedia's ExoMediaPlayer (obfuscated core.b.a). The decoding is handed to
 * android.media.MediaPlayer; the video view tells this player's listeners what happens to it.
 */
public class a_2 {

    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public final ArrayList<b> listeners = new ArrayList<>();
    /** Set once the MediaPlayer is released; it then takes no more calls. */
    public boolean released;

    /** addListener */
    public void a(b listener) {
        listeners.add(listener);
    }

    /** getAudioSessionId */
    public int i() {
        return mediaPlayer.getAudioSessionId();
    }
}
