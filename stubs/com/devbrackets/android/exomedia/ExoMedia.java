package com.devbrackets.android.exomedia;

/**
 * Stand-in for ExoMedia's ExoMedia class, of which the app uses only the renderer types.
 */
public class ExoMedia {

    public enum RendererType {
        AUDIO,
        CLOSED_CAPTION
    }
}
