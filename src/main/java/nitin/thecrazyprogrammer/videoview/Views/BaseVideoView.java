/*
 * An abstract RelativeLayout that wraps an ExoMedia VideoView and offers playback control,
 * subtitles and track selection through the VideoPlayer interface. A subclass must assign
 * videoView, mediaPlayer and captionsView, and call initListeners, before these methods are used.
 * setCallbacks must run before start, pause, stop, suspend, reset or release, because they call
 * the PlaybackEventHandler it creates. Each of those controls notifies the handler first and then
 * delegates to the VideoView. Buffering state changes from the ExoMediaPlayer become buffering
 * callbacks.
 */
package nitin.thecrazyprogrammer.videoview.Views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.ExoMedia;
import com.devbrackets.android.exomedia.core.exoplayer.ExoMediaPlayer;
import com.devbrackets.android.exomedia.core.listener.ExoPlayerListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.videoview.handlers.PlaybackEventHandler;
import nitin.thecrazyprogrammer.videoview.interfaces.VideoCallbacks;
import nitin.thecrazyprogrammer.videoview.interfaces.VideoPlayer;
import nitin.thecrazyprogrammer.videoview.subtitle.CaptionsView;
import nitin.thecrazyprogrammer.videoview.tracks.AudioTrackSelection;
import nitin.thecrazyprogrammer.videoview.tracks.SubtitleTrackSelection;

public abstract class BaseVideoView extends RelativeLayout implements VideoPlayer
{
    /**
     * Set by the subclass; it is the source of the audio session id and receives the state
     * listener.
     */
    protected ExoMediaPlayer mediaPlayer;


    protected VideoView videoView;
    protected ProgressBar progressBar;
    protected TextureView textureView;
    protected CaptionsView captionsView;
    protected VideoCallbacks callbacks;
    private Context context;

    private PlaybackEventHandler eventHandler;

    protected ArrayList<AudioTrackSelection> audioTracks = new ArrayList<>();
    protected ArrayList<SubtitleTrackSelection> subTracks  = new ArrayList<>();

    /**
     * Read by the subclass on prepare; playback is started only while this is false.
     */
    protected boolean playbackStarted = false;
    /**
     * Set true by the subclass once media is prepared, and isPrepared returns it; no code here
     * sets it back to false.
     */
    protected Boolean playing = false;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context)
    {
        this.context = context;
    }


    /**
     * Must run after mediaPlayer is assigned. The listener it registers calls callbacks, so
     * callbacks must be set before the player changes state with a video loaded.
     */
    protected void initListeners()
    {
        mediaPlayer.addListener(new ExoPlayerListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState)
            {
                // Ignores state changes while there is no URI with a non-empty host, the same test
                // used for buffering updates.
                if (!hasVideo()) return;
                // 2 = buffering, 3 = ready
                if (playbackState == 2)
                {
                    callbacks.onBufferingStart();
                }
                if (playbackState == 3)
                {
                    callbacks.onBufferingEnd();
                }
            }

            @Override
            public void onSeekComplete()
            {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio)
            {

            }

            @Override
            public void onError(ExoMediaPlayer mediaPlayer, Exception e)
            {

            }
        });

    }

    /**
     * The ExoMedia view loads the URI itself. reload() passes the current URI back here so the
     * same video is prepared again.
     */
    public void setSource(Uri mSrc) {
        DefaultBandwidthMeter mBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                this.context, Util.getUserAgent(context, "Neutron Player"), mBandwidthMeter
        );
        // The created media source is not used; playback goes through the video view
        new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(mSrc);
        videoView.setVideoURI(mSrc);
    }

    /**
     * pause and release report onPause to the handler, while start, stop, suspend and reset report
     * onPlaybackAction. The handler is always told before the view changes state.
     */
    public void pause() {
        eventHandler.onPause();
        videoView.pause();
    }

    public void start() {
        eventHandler.onPlaybackAction();
        videoView.start();
    }

    public void stop() {
        eventHandler.onPlaybackAction();
        videoView.stopPlayback();
    }

    public void suspend() {
        eventHandler.onPlaybackAction();
        videoView.suspend();
    }

    public void reset() {
        eventHandler.onPlaybackAction();
        videoView.reset();
    }

    public void release() {
        eventHandler.onPause();
        videoView.release();
    }

    /**
     * Prepares the current video again.
     */
    public void reload() {
        setSource(videoView.getVideoUri());
    }

    /**
     * True when the position has reached the end of the video.
     */
    public boolean isCompleted() {
        // Example: a position of 60000 ms with a duration of 60000 ms gives true. Both values are
        // int milliseconds taken from the view.
        return getCurrentPosition() >= getDuration();
    }

    public void seekTo(int pos) {
        videoView.seekTo(pos);
    }

    public void setPlaybackSpeed(float speed) {
        videoView.setPlaybackSpeed(speed);
    }

    @Override
    public int getCurrentPosition() {
        // The view reports a long in milliseconds. The int cast wraps only above Integer.MAX_VALUE
        // ms, which is about 24.8 days.
        return (int) videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return (int) videoView.getDuration();
    }

    @Override
    public boolean isPrepared() {
        // This reflects the prepared flag, not the view's preparation state, so it stays true
        // after later reloads or errors.
        return playing;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }


    public void loadSubtitles(Uri subs,CaptionsView.CaptionsListener listener)
    {
        captionsView.loadCaptions(subs,listener);
    }

    public void clearSubtitles()
    {
        loadSubtitles(null, null);
    }

    public void setSubDelay(float delay)
    {
        // The float is truncated toward zero, so a delay of 1.9 becomes 1 and -1.9 becomes -1.
        captionsView.setDelay((int)delay);
    }
    /**
     * Both getters return the live lists, not copies. The subclass clears and refills them on
     * every prepare, so held references change contents.
     */
    public ArrayList<AudioTrackSelection> getAudioTracks() {
        return audioTracks;
    }

    public ArrayList<SubtitleTrackSelection> getSubTracks() {
        return subTracks;
    }


    public void selectAudioTrack(AudioTrackSelection track) {
        if (track == null) {
            // No track selected: mute audio
            videoView.setVolume(0.0f);
        } else {

            // Restores full volume in case an earlier null selection muted it.
            videoView.setVolume(1.0f);
            // The index is the track group index stored when the subclass built the list, so all
            // formats in one group select the same group.
            videoView.setTrack(ExoMedia.RendererType.AUDIO,track.getIndex());
        }
    }

    public VideoCallbacks getCallbacks() {
        return callbacks;
    }

    public void  setCallbacks(VideoCallbacks callbacks) {
        this.callbacks = callbacks;
        // A new handler bound to these callbacks and this view replaces any previous one each time
        // this is called.
        this.eventHandler = new PlaybackEventHandler(this.callbacks,this);
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public CaptionsView getSubView() {
        return captionsView;
    }

    public ExoMediaPlayer getExoMediaPlayer() {
        return mediaPlayer;
    }

    public boolean hasVideo() {
        // Example: a content URI with an authority such as "media" passes, because its host is
        // non-empty.
        return videoView.getVideoUri() != null && !videoView.getVideoUri().getHost().equals("");
    }
}
