/*
 * Looks up the floating player's HUD views by id in one parent layout and keeps them in public
 * fields, so callers reach each control without repeating the lookup.
 */
package nitin.thecrazyprogrammer.floatingwindow.touch;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import nitin.thecrazyprogrammer.floatingwindow.R;
import nitin.thecrazyprogrammer.videoview.Views.ExoMediaVideoView;

public class HudViews {
    public RelativeLayout         hudLayout;
    public ExoMediaVideoView videoView;
    public View                   touchPad;
    public ImageButton            closeButton;
    public TextView               skipText;
    public ImageButton            fullScreenButton;
    public ToggleButton           playPauseButton;
    public ProgressBar            progressBar;
    public ProgressBar            loadingBar;

    /**
     * parent must already hold the inflated layout. findViewById returns null for any id not found
     * in its tree, and that field then stays null.
     */
    public HudViews(View parent) {
        hudLayout = parent.findViewById(R.id.hud);
        videoView = parent.findViewById(R.id.player);
        touchPad = parent.findViewById(R.id.touchpad);
        closeButton = parent.findViewById(R.id.close);
        skipText=parent.findViewById(R.id.skip_text);
        fullScreenButton = parent.findViewById(R.id.fullScreen);
        playPauseButton = parent.findViewById(R.id.play_pause);
        progressBar = parent.findViewById(R.id.progressBar);
        loadingBar = parent.findViewById(R.id.loading);
    }
}
