package nitin.thecrazyprogrammer.audioplayer.Player.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import nitin.thecrazyprogrammer.audioplayer.AppConstants;

/**
 * Looks up the full-player views and the collapsed mini-player views once, from one sheet root
 * view.
 */
public class PlayerViewHolder {

    public View rootView;

    public MiniPlayerHolder miniPlayer;
    public View bottomView;

    public Toolbar toolbar;
    /**
     * Package-private, so PlayerBottomSheet in this package can set its alpha and image directly.
     */
    ImageView blurryImage;
    public ImageView albumArt;
    public ImageButton playButton, nextButton, prevButton, loopButton, shuffleButton;
    public SeekBar seekBar;
    public TextView currentTimeView, endTimeView, titleView;


    PlayerViewHolder(View rootView) {
        this.rootView = rootView;
        bottomView = rootView.findViewById(AppConstants.id.bottomView);
        // The mini player is looked up inside bottomView, not the whole sheet.
        miniPlayer = new MiniPlayerHolder(bottomView);
        toolbar = (Toolbar) rootView.findViewById(AppConstants.id.toolbar);
        blurryImage = (ImageView) rootView.findViewById(AppConstants.id.imageViewBlurry);
        albumArt = (ImageView) rootView.findViewById(AppConstants.id.imageView);
        playButton = (ImageButton) rootView.findViewById(AppConstants.id.play);
        nextButton = (ImageButton) rootView.findViewById(AppConstants.id.next);
        prevButton = (ImageButton) rootView.findViewById(AppConstants.id.prev);
        loopButton = (ImageButton) rootView.findViewById(AppConstants.id.loop);
        shuffleButton = (ImageButton) rootView.findViewById(AppConstants.id.shuffle);
        seekBar = (SeekBar) rootView.findViewById(AppConstants.id.seekbar);
        currentTimeView = (TextView) rootView.findViewById(AppConstants.id.currentTime);
        endTimeView = (TextView) rootView.findViewById(AppConstants.id.endTime);
        titleView = (TextView) rootView.findViewById(AppConstants.id.title);
    }


    /**
     * These ids are the same as the full player's. The lookups are scoped to the mini bar's view,
     * so they return the mini copies.
     */
    public class MiniPlayerHolder {
         public ImageView miniImage;
         public TextView miniTitle;
         public ImageButton miniPlayButton;
         public ProgressBar miniProgress;

        MiniPlayerHolder(View view) {
            miniImage = (ImageView) view.findViewById(AppConstants.id.imageView);
            miniTitle = (TextView) view.findViewById(AppConstants.id.title);
            miniPlayButton = (ImageButton) view.findViewById(AppConstants.id.play);
            miniProgress = (ProgressBar) view.findViewById(AppConstants.id.progressBar);
        }
    }


}
