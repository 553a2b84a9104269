package com.google.android.exoplayer2.mediacodec;

/**
 * Stand-in for ExoPlayer's MediaCodecRenderer, of which the app uses the error raised when no
 * decoder can be set up for the media's format.
 */
public class MediaCodecRenderer {

    public static class DecoderInitializationException extends Exception {

        public DecoderInitializationException(String message) {
            super(message);
        }
    }
}
