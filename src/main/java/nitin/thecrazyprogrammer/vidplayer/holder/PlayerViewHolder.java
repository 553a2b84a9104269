/*
 * Collects the player screen's widgets from one inflated root view into public fields. The
 * dashboard controls, the notification overlay and the walkthrough panel each get an inner holder,
 * and the constructor builds all three. After construction the player activity calls setupToolbar
 * to make the toolbar its action bar. It then calls bindClickListeners to make itself the one
 * click listener for the rotate, lock, unlock, play, next, previous and full-screen buttons.
 */
package nitin.thecrazyprogrammer.vidplayer.holder;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;
import nitin.thecrazyprogrammer.vidplayer.R;

public class PlayerViewHolder {

    public Toolbar toolbar;
    public TextView toolbarTitle;

    public Button disabler;

    public LinearLayout toolbarFrame;
    public DashboardView dashboard;
    public NotificationView notification;
    public WalkthroughView walkthrough;

    public ImageButton unlockButton;
    public ImageButton rotateButton;

    public FrameLayout content;
    public ProgressBar progressBar;
    public View touchpad;
    public View filter;
    public TextView subtitle;

    /**
     * Every lookup searches the same root. If the layout lacks one of these ids, that field stays
     * null, and later calls such as bindClickListeners throw NullPointerException on it.
     */
    public PlayerViewHolder(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        toolbarFrame = view.findViewById(R.id.frame_toolbar);
        // The three holders are inner, non-static classes, so they can only be built with this
        // instance. Each one searches the whole root view passed in, not a sub-view.
        dashboard = new DashboardView(view);
        notification = new NotificationView(view);
        walkthrough = new WalkthroughView(view);
        unlockButton = view.findViewById(R.id.unlock);
        rotateButton = view.findViewById(R.id.rotate);
        content = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.progress_bar);
        touchpad = view.findViewById(R.id.touchpad);
        filter = view.findViewById(R.id.filter);
        subtitle = view.findViewById(R.id.subtitle);
        disabler = view.findViewById(R.id.disabler);
    }

    public class NotificationView {

        public LinearLayout container;
        public TextView level;
        public ImageView levelIcon;

        public NotificationView(View view) {
            container = view.findViewById(R.id.notification);
            level = view.findViewById(R.id.level);
            levelIcon = view.findViewById(R.id.level_icon);
        }
    }

    public class DashboardView {

        public LinearLayout root;
        public ImageButton lockButton;
        public ImageButton prevButton;
        public ImageButton playButton;
        public ImageButton nextButton;
        public ImageButton fullScreenButton;
        public TextView currentTimeView;
        public TextView endTimeView;
        public SeekBar seekBar;
        public View statusView;

        public DashboardView(View view) {
            root = view.findViewById(R.id.dashboard);
            statusView = view.findViewById(R.id.status_view);
            lockButton = view.findViewById(R.id.lock);
            prevButton = view.findViewById(R.id.prev);
            playButton = view.findViewById(R.id.play);
            nextButton = view.findViewById(R.id.next);
            fullScreenButton = view.findViewById(R.id.fullScreen);
            currentTimeView = view.findViewById(R.id.currentTime);
            endTimeView = view.findViewById(R.id.endTime);
            seekBar = view.findViewById(R.id.seekbar);
        }
    }

    public class WalkthroughView {

        /**
         * Private, so outside code changes the panel only through setVisible.
         */
        private RelativeLayout root;
        public Button okButton;

        public WalkthroughView(View view) {
            root = view.findViewById(R.id.rl_walkthrough);
            okButton = view.findViewById(R.id.ok);
        }

        /**
         * GONE rather than INVISIBLE, so the hidden panel takes no layout space.
         */
        public void setVisible(boolean visible){
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * setSupportActionBar has to run first. Without it, getSupportActionBar returns null in an
     * activity whose theme provides no action bar, and the next two calls would throw.
     */
    public void setupToolbar(PlayerActivity activity) {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * The activity is passed as a View.OnClickListener, so it gets every one of these taps. The
     * clicked view is the only thing that tells the seven buttons apart. The unlock and rotate
     * buttons sit outside the dashboard holder.
     */
    public void bindClickListeners(PlayerActivity activity) {
        rotateButton.setOnClickListener(activity);
        dashboard.lockButton.setOnClickListener(activity);
        unlockButton.setOnClickListener(activity);
        dashboard.playButton.setOnClickListener(activity);
        dashboard.nextButton.setOnClickListener(activity);
        dashboard.prevButton.setOnClickListener(activity);
        dashboard.fullScreenButton.setOnClickListener(activity);
    }
}
