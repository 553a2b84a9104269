package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.ExoMedia.RendererType;
import com.devbrackets.android.exomedia.core.exoplayer.ExoMediaPlayer;
import com.devbrackets.android.exomedia.core.listener.ExoPlayerListener;
import com.devbrackets.android.exomedia.core.video.exo.ExoTextureVideoView;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.exomedia.listener.OnVideoSizeChangedListener;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ExoMedia's VideoView. It holds an ExoTextureVideoView (field videoViewImpl) and hands playback to the
 * android.media.MediaPlayer of its ExoMediaPlayer. The MediaPlayer's events go to the listeners
 * set here and to the ExoMediaPlayer's listeners.
 */
public class VideoView extends RelativeLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /** videoViewImpl: the surface the video is drawn on. */
    public ExoTextureVideoView videoViewImpl;

    private final ExoMediaPlayer player = new ExoMediaPlayer();
    private final MediaPlayer mediaPlayer = player.mediaPlayer;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnBufferUpdateListener bufferUpdateListener;
    private OnSeekCompletionListener seekCompletionListener;
    private OnVideoSizeChangedListener videoSizeListener;

    private Uri uri;
    private boolean prepared;
    /** At the end, as with ExoPlayer, the position is the duration. */
    private boolean ended;
    private float speed = 1, volume = 1;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private int rotation, videoWidth, videoHeight;
    /** The MediaPlayer track index of each group that getAvailableTracks listed. */
    private final Map<RendererType, ArrayList<Integer>> trackIndexes = new HashMap<>();

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoViewImpl = new ExoTextureVideoView(context, player);
        addView(videoViewImpl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferUpdateListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        seekCompletionListener = listener;
    }

    public void setOnVideoSizedChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    /**
     * Starts preparing the media at the URI; the prepared listener hears when it is ready, the
     * error listener when it can't be opened.
     */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        prepared = false;
        ended = false;
        mediaPlayer.reset();
        if (uri == null)
            return;
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
            stateChanged(2);
        } catch (Exception e) {
            reportError(e);
        }
    }

    public Uri getVideoUri() {
        return uri;
    }

    public void start() {
        if (prepared) {
            ended = false;
            mediaPlayer.start();
            applySpeed();
        }
    }

    public void pause() {
        if (isPlaying())
            mediaPlayer.pause();
    }

    /** The media must be prepared again to play. */
    public void stopPlayback() {
        if (prepared)
            mediaPlayer.stop();
        prepared = false;
    }

    /** Frees the player. */
    public void suspend() {
        release();
    }

    /** Back to idle; the URI is kept for a reload. */
    public void reset() {
        prepared = false;
        ended = false;
        mediaPlayer.reset();
    }

    public void release() {
        prepared = false;
        player.released = true;
        mediaPlayer.release();
    }

    public void seekTo(long position) {
        if (prepared) {
            ended = false;
            mediaPlayer.seekTo((int) position);
        }
    }

    /** Applied now if playing, else when playback starts. */
    public boolean setPlaybackSpeed(float speed) {
        // Below API 23 the speed is stored but never applied, yet true is still returned, whereas
        // ExoPlayer can change the speed on any API level.
        this.speed = speed;
        applySpeed();
        return true;
    }

    private void applySpeed() {
        // Setting the speed of a paused MediaPlayer would start it.
        if (Build.VERSION.SDK_INT >= 23 && isPlaying())
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public boolean setVolume(float volume) {
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
        return true;
    }

    /** Selects the track of the group getAvailableTracks listed under that index. */
    public void setTrack(RendererType type, int groupIndex) {
        // A track chosen as the media is prepared, before any listing of the tracks
        if (!trackIndexes.containsKey(type))
            getAvailableTracks();
        ArrayList<Integer> indexes = trackIndexes.get(type);
        if (indexes != null && groupIndex < indexes.size())
            mediaPlayer.selectTrack(indexes.get(groupIndex));
    }

    /** A disabled audio renderer is silent. MediaPlayer shows no captions. */
    public void setRendererEnabled(RendererType type, boolean enabled) {
        if (type == RendererType.AUDIO) {
            float level = enabled ? volume : 0;
            mediaPlayer.setVolume(level, level);
        }
    }

    /**
     * The audio and text tracks of the prepared media, one track per group, with their language;
     * null before the media is prepared.
     */
    public Map<RendererType, TrackGroupArray> getAvailableTracks() {
        if (!prepared)
            return null;
        trackIndexes.clear();
        Map<RendererType, ArrayList<TrackGroup>> groups = new HashMap<>();
        MediaPlayer.TrackInfo[] info = mediaPlayer.getTrackInfo();
        for (int i = 0; i < info.length; i++) {
            int kind = info[i].getTrackType();
            RendererType type = kind == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO
                    ? RendererType.AUDIO
                    : kind == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT || kind == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE
                    ? RendererType.CLOSED_CAPTION : null;
            if (type == null)
                continue;
            if (!groups.containsKey(type)) {
                groups.put(type, new ArrayList<TrackGroup>());
                trackIndexes.put(type, new ArrayList<Integer>());
            }
            groups.get(type).add(new TrackGroup(new Format(info[i].getLanguage())));
            trackIndexes.get(type).add(i);
        }
        Map<RendererType, TrackGroupArray> tracks = new HashMap<>();
        for (RendererType type : groups.keySet())
            tracks.put(type, new TrackGroupArray(groups.get(type).toArray(new TrackGroup[0])));
        return tracks;
    }

    public long getCurrentPosition() {
        return !prepared ? 0 : ended ? mediaPlayer.getDuration() : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        applyTransform();
    }

    public void setVideoRotation(int rotation) {
        this.rotation = rotation;
        applyTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTransform();
    }

    /**
     * The texture fills this view; its transform gives the video the scale type's size, centred,
     * and turns it by the rotation.
     */
    private void applyTransform() {
        float w = getWidth(), h = getHeight();
        if (w == 0 || h == 0 || videoWidth == 0 || videoHeight == 0)
            return;
        float scale = scaleType == ScaleType.FIT_CENTER ? Math.min(w / videoWidth, h / videoHeight)
                : scaleType == ScaleType.CENTER_CROP ? Math.max(w / videoWidth, h / videoHeight) : 1;
        Matrix matrix = new Matrix();
        if (scaleType != ScaleType.FIT_XY)
            matrix.setScale(videoWidth * scale / w, videoHeight * scale / h, w / 2, h / 2);
        matrix.postRotate(rotation, w / 2, h / 2);
        videoViewImpl.setTransform(matrix);
    }

    /** Tells the ExoMediaPlayer's listeners the state: 2 buffering, 3 ready, 4 ended. */
    private void stateChanged(int state) {
        // Unlike ExoPlayer, which reports whether playback will go on once ready, this passes
        // playWhenReady as true for every state but ended, even while paused.
        for (ExoPlayerListener listener : player.listeners)
            listener.onStateChanged(state != 4, state);
    }

    private void reportError(Exception e) {
        for (ExoPlayerListener listener : player.listeners)
            listener.onError(player, e);
        if (errorListener != null)
            errorListener.onError(e);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        stateChanged(3);
        if (preparedListener != null)
            preparedListener.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ended = true;
        stateChanged(4);
        if (completionListener != null)
            completionListener.onCompletion();
    }

    /** An unsupported media format is reported as a decoder that could not be set up. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        // ExoMedia's listeners get ExoPlayer's own playback exception; here every error is a plain
        // Exception that carries the MediaPlayer codes in its message.
        reportError(new Exception("MediaPlayer error " + what + ", " + extra, extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED
                ? new MediaCodecRenderer.DecoderInitializationException(uri + "") : null));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
            stateChanged(2);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
            stateChanged(3);
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (bufferUpdateListener != null)
            bufferUpdateListener.onBufferingUpdate(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        for (ExoPlayerListener listener : player.listeners)
            listener.onSeekComplete();
        if (seekCompletionListener != null)
            seekCompletionListener.onSeekComplete();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyTransform();
        // The pixel aspect ratio is always 1 here, whereas ExoPlayer passes the ratio it reads
        // from the video's format.
        for (ExoPlayerListener listener : player.listeners)
            listener.onVideoSizeChanged(width, height, 0, 1f);
        if (videoSizeListener != null)
            videoSizeListener.onVideoSizeChanged(width, height, 1f);
    }
}
