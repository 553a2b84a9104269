/*
 * Finds the player layout's views once and keeps them as fields for PlayerBottomSheet. Full-player
 * views are searched from the root view. The mini player's views are searched only inside
 * bottomView, through MiniPlayerHolder, which looks up the same ids imageView, title and play
 * within that narrower subtree.
 */
package nitin.thecrazyprogrammer.audioplayer.Player.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import nitin.thecrazyprogrammer.audioplayer.R;

public class PlayerViewHolder {

    public View rootView;

    public MiniPlayerHolder miniPlayer;
    public View bottomView;

    public Toolbar toolbar;
    /**
     * Package-private, unlike the other views, so only classes in this package can read it.
     */
    ImageView blurryImage;
    public ImageView albumArt;
    public ImageButton playButton, nextButton, prevButton, loopButton, shuffleButton;
    public SeekBar seekBar;
    public TextView currentTimeView, endTimeView, titleView;


    /**
     * bottomView must be found before MiniPlayerHolder is built, because that holder searches only
     * inside it.
     */
    PlayerViewHolder(View rootView) {
        this.rootView = rootView;
        bottomView = rootView.findViewById(R.id.bottomView);
        miniPlayer = new MiniPlayerHolder(bottomView);
        toolbar = rootView.findViewById(R.id.toolbar);
        blurryImage = rootView.findViewById(R.id.imageViewBlurry);
        albumArt = rootView.findViewById(R.id.imageView);
        playButton = rootView.findViewById(R.id.play);
        nextButton = rootView.findViewById(R.id.next);
        prevButton = rootView.findViewById(R.id.prev);
        loopButton = rootView.findViewById(R.id.loop);
        shuffleButton = rootView.findViewById(R.id.shuffle);
        seekBar = rootView.findViewById(R.id.seekbar);
        currentTimeView = rootView.findViewById(R.id.currentTime);
        endTimeView = rootView.findViewById(R.id.endTime);
        titleView = rootView.findViewById(R.id.title);
    }


    /**
     * A non-static inner class, so each instance belongs to an enclosing PlayerViewHolder. Its
     * lookups are scoped to the view it receives.
     */
    public class MiniPlayerHolder {
         public ImageView miniImage;
         public TextView miniTitle;
         public ImageButton miniPlayButton;
         public ProgressBar miniProgress;

        MiniPlayerHolder(View view) {
            miniImage = view.findViewById(R.id.imageView);
            miniTitle = view.findViewById(R.id.title);
            miniPlayButton = view.findViewById(R.id.play);
            miniProgress = view.findViewById(R.id.progressBar);
        }
    }


}
