/*
 * A concrete video view that inflates its own layout, routes the ExoMedia VideoView's events back
 * to itself, and forwards them to the VideoCallbacks set through the base class. onFinishInflate
 * fills in the base class's view and player fields and registers the state listener, so the view
 * works only after inflation has finished. When media is prepared, it hides the progress bar and
 * manages start and pause. It also rebuilds the audio and closed caption track lists that the base
 * class exposes.
 */
package nitin.thecrazyprogrammer.videoview.Views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;

import com.devbrackets.android.exomedia.ExoMedia;
import com.devbrackets.android.exomedia.core.video.exo.ExoTextureVideoView;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.exomedia.listener.OnVideoSizeChangedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Map;

import nitin.thecrazyprogrammer.videoview.R;
import nitin.thecrazyprogrammer.videoview.media.PlaybackError;
import nitin.thecrazyprogrammer.videoview.subtitle.CaptionsView;
import nitin.thecrazyprogrammer.videoview.tracks.AudioTrackSelection;
import nitin.thecrazyprogrammer.videoview.tracks.SubtitleTrackSelection;

public class ExoMediaVideoView extends BaseVideoView implements OnPreparedListener,
        OnErrorListener,
        OnCompletionListener,
        OnBufferUpdateListener,
        OnSeekCompletionListener,
        OnVideoSizeChangedListener
{

    public ExoMediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // An opaque black background sits behind the video, and the screen stays on while this
        // view is shown.
        this.setBackgroundColor(0xFF000000);
        this.setKeepScreenOn(true);

        // Inflated with attachToRoot false and then added by hand, so the layout becomes a single
        // child of this view.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.exo_video_view, this, false);
        addView(layout);


        videoView = (VideoView) layout.findViewById(R.id.player);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);





        // This class implements each listener interface, so the view's events reach the methods
        // below.
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnBufferUpdateListener(this);
        videoView.setOnSeekCompletionListener(this);
        videoView.setOnVideoSizedChangedListener(this);

        // The casts assume the layout's player uses the texture-based ExoMedia implementation.
        // Another implementation would throw ClassCastException here.
        textureView = (TextureView) videoView.videoViewImpl;
        captionsView = (CaptionsView) layout.findViewById(R.id.subText);
        captionsView.setPlayer(this);
        mediaPlayer = ((ExoTextureVideoView) textureView).getDelegate()
                .o();

        // Runs last because it registers on mediaPlayer, which is assigned just above.
        initListeners();


    }








    /**
     * The pixel ratio is dropped; only width and height reach the callbacks.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        callbacks.onVideoSizeChanged(new Point(width,height));
    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onCompletion() {
        callbacks.onCompletion();
    }

    @Override
    public boolean onError(Exception e) {
        PlaybackError error;
        e.printStackTrace();

        // Only a decoder initialization failure as the direct cause maps to UNSUPPORTED_CODEC. Any
        // other exception, including one nested more deeply, is reported as a general error.
        if (e.getCause()  instanceof MediaCodecRenderer.DecoderInitializationException){
            error = PlaybackError.UNSUPPORTED_CODEC;
        }  else {
            error = PlaybackError.GENERAL_ERROR;
        }

        callbacks.onError(error);
        // Returning false tells the video view the error was not handled here.
        return false;
    }


    @Override
    public void onBufferingUpdate(int percent) {
        // Buffering progress is dropped while no URI with a host is loaded, the same guard as the
        // base state listener.
        if (!hasVideo()) return;
        callbacks.onBufferingUpdate(percent);
    }

    @Override
    public void onPrepared() {
        playing = true;
        progressBar.setVisibility(View.GONE);
        // Listeners are told about the prepared media before playback is paused and possibly
        // started again.
        callbacks.onPrepared();
        pause();
        if (!playbackStarted) start();
        // Collect the audio and closed caption tracks of the loaded media
        Map<ExoMedia.RendererType, TrackGroupArray> map = videoView.getAvailableTracks();
        // Clearing first keeps tracks of previously prepared media out of the new lists.
        audioTracks.clear();
        subTracks.clear();
        if (map  != null) {
            for (ExoMedia.RendererType type  : map.keySet()) {
                TrackGroupArray group = map.get(type);

                // Walks every track group of every renderer type. Only AUDIO and CLOSED_CAPTION
                // formats are kept, and video and other types are skipped.
                for (int i = 0; i < group.length; i++) {
                    TrackGroup trackGroup = group.get(i);

                    for (int j =0; j < trackGroup.length; j++) {
                        if (type == ExoMedia.RendererType.AUDIO) {
                            // Stores the group index i, not the track index j, so every format of
                            // one group carries the index later passed to setTrack.
                            audioTracks.add(new AudioTrackSelection(i, trackGroup.getFormat(j)));
                        } else if (type == ExoMedia.RendererType.CLOSED_CAPTION) {
                            subTracks.add(new SubtitleTrackSelection(i, trackGroup.getFormat(j)));
                        }
                    }
                }
            }
        }
        // Both renderers are enabled after the lists are built, so audio and captions play even if
        // an earlier selection disabled them.
        videoView.setRendererEnabled(ExoMedia.RendererType.AUDIO,true);
        videoView.setRendererEnabled(ExoMedia.RendererType.CLOSED_CAPTION,true);
    }

    public VideoView getVideoView() {
        return videoView;
    }

}
