package com.devbrackets.android.exomedia.core.video.exo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.devbrackets.android.exomedia.core.exoplayer.ExoMediaPlayer;

/**
 * Stand-in for ExoMedia's ExoTextureVideoView: the TextureView the video is drawn on. Its surface
 * is handed to the player's MediaPlayer while it exists.
 */
public class ExoTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private final Delegate delegate;

    public ExoTextureVideoView(Context context, ExoMediaPlayer player) {
        super(context);
        delegate = new Delegate(player);
        setSurfaceTextureListener(this);
        // Where no frame is drawn, the black behind the view shows.
        setOpaque(false);
    }

    public Delegate getDelegate() {
        return delegate;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (!delegate.player.released)
            delegate.player.mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (!delegate.player.released)
            delegate.player.mediaPlayer.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * ExoMedia's ExoVideoDelegate: holds the player.
     */
    public static class Delegate {

        private final ExoMediaPlayer player;

        Delegate(ExoMediaPlayer player) {
            this.player = player;
        }

        /** The ExoMediaPlayer. */
        public ExoMediaPlayer o() {
            return player;
        }
    }
}
