/*
 * Pauses the PlaybackController when audio focus is lost permanently or for a short while. Ducking
 * and focus regain are ignored, so playback never resumes on its own.
 */
package nitin.thecrazyprogrammer.vidplayer.listeners;

import android.media.AudioManager;

import nitin.thecrazyprogrammer.vidplayer.controls.PlaybackController;

public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

  private PlaybackController controller;
  private AudioManager audioManager;

  public AudioFocusHandler(PlaybackController controller, AudioManager audioManager) {
    this.controller = controller;
    this.audioManager = audioManager;
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    switch(focusChange) {
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        controller.pausePlayback();
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        controller.pausePlayback(); break;
      case AudioManager.AUDIOFOCUS_GAIN:
        break;
    }
  }

  public void requestFocus() {
    // Abandoning first drops any earlier request by this listener before it asks again for full
    // gain on the music stream.
    abandonFocus();
    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
  }

  public void abandonFocus() {
    audioManager.abandonAudioFocus(this);
  }

}
