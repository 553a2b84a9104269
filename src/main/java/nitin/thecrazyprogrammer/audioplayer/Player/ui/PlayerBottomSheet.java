/*
 * Drives an expandable player sheet with a collapsed mini player. Playback code pushes state in
 * through the PlaybackListener methods: setTrack binds the views and starts an async artwork load,
 * updateProgress moves both progress widgets, and the icon methods swap play and pause drawables.
 * User input flows the other way. Button taps, menu items and seek-bar releases call
 * PlayerService.instance, change stored loop or shuffle flags, or open other activities. Sheet
 * state changes toggle the mini player and recolor the status bar. That status bar color comes
 * from the artwork color held in statusBarColor.
 */
package nitin.thecrazyprogrammer.audioplayer.Player.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.activity.BaseToolbarActivity;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioInfoActivity;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Activity.TagEditing;
import nitin.thecrazyprogrammer.audioplayer.Helper.MediaUtils;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AppPreferences;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.audioplayer.Player.PlayerService;
import nitin.thecrazyprogrammer.audioplayer.Player.listener.PlaybackListener;
import nitin.thecrazyprogrammer.audioplayer.Task.ArtworkLoadTask;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.device.Formatter;
import nitin.thecrazyprogrammer.device.ShareHelper;

public class PlayerBottomSheet extends BottomSheetBehavior.BottomSheetCallback implements Toolbar.OnMenuItemClickListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlaybackListener {

    /**
     * Obtained from the same view passed to the constructor, so state changes here move that whole
     * sheet.
     */
    private BottomSheetBehavior sheetBehavior;
    private PlayerViewHolder viewHolder;
    private AppPreferences settings;
    /**
     * Null until the first setTrack call. openTrackInfo and onMenuItemClick check for null and
     * show a toast instead of acting.
     */
    private Song currentTrack;
    /**
     * The status-bar and close methods cast this to BaseToolbarActivity, so it must be one.
     */
    private Context context;
    // 0 means no color extracted from the artwork yet
    private int statusBarColor = 0;

    /**
     * Registers this object as the sheet callback and as the listener for every control. It then
     * tints loop and shuffle from saved preferences so the first icons match the stored flags.
     */
    public PlayerBottomSheet(Context context, View view) {
        this.context = context;
        settings = new AppPreferences(context);
        this.viewHolder = new PlayerViewHolder(view);
        sheetBehavior = BottomSheetBehavior.from(view);
        sheetBehavior.setBottomSheetCallback(this);
        // The artwork backdrop is drawn at half opacity on a non-primary theme and at quarter
        // opacity on the primary one.
        viewHolder.blurryImage.setAlpha(!Colorify.isPrimaryTheme(context) ? 0.50f : 0.25f);

        viewHolder.toolbar.setPopupTheme(Colorify.getPopupOverlayTheme(context));
        viewHolder.toolbar.inflateMenu(R.menu.menu_audio);
        // The shared audio menu is reused, with its play and add-to-queue items hidden here.
        viewHolder.toolbar.getMenu().findItem(R.id.play).setVisible(false);
        viewHolder.toolbar.getMenu().findItem(R.id.add_to_queue).setVisible(false);
        viewHolder.bottomView.setOnClickListener(this);
        viewHolder.miniPlayer.miniPlayButton.setOnClickListener(this);
        viewHolder.playButton.setOnClickListener(this);
        viewHolder.nextButton.setOnClickListener(this);
        viewHolder.prevButton.setOnClickListener(this);
        viewHolder.shuffleButton.setOnClickListener(this);
        viewHolder.loopButton.setOnClickListener(this);
        viewHolder.titleView.setOnClickListener(this);
        viewHolder.seekBar.setOnSeekBarChangeListener(this);
        viewHolder.toolbar.setOnMenuItemClickListener(this);
        refreshToggleColors();
    }

    @Override
    public void onStateChanged(View view, int newState) {
        // The mini player is hidden only when fully expanded; collapsed, dragging and settling
        // states all keep it visible.
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            viewHolder.bottomView.setVisibility(View.GONE);
        } else {
            viewHolder.bottomView.setVisibility(View.VISIBLE);
        }
        // Window.setStatusBarColor exists only from Lollipop on, so older versions skip
        // recoloring.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            applyStatusBarColor();
        }
    }

    @Override
    public void onSlide(View view, float slideOffset) {
        // The offset runs from 0 when collapsed to 1 when expanded. The mini player therefore
        // fades from alpha 1 to 0, and is at 0.5 halfway.
        viewHolder.bottomView.setAlpha(1f - slideOffset);
    }

    /**
     * Reads both flags from preferences on each call, so it must run after either flag changes. An
     * enabled toggle takes the accent color and a disabled one the primary text color.
     */
    private void refreshToggleColors() {
        int accentColor = Colorify.getAccentColor(context);
        int textColorPrimary = Colorify.getTextColorPrimary(context);

        // Repeat
        if (settings.isLooping()) {
            viewHolder.loopButton.setColorFilter(accentColor);
        } else {
            viewHolder.loopButton.setColorFilter(textColorPrimary);
        }

        // Shuffle
        if (settings.isShuffle()) {
            viewHolder.shuffleButton.setColorFilter(accentColor);
        } else {
            viewHolder.shuffleButton.setColorFilter(textColorPrimary);
        }
    }

    public boolean isExpanded() {
        // Dragging and settling count as not expanded.
        return sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public void collapse() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void expand() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void hideSheet() {
        // INVISIBLE keeps the sheet's layout space, unlike GONE.
        viewHolder.rootView.setVisibility(View.INVISIBLE);
    }
    public void showSheet() {
        viewHolder.rootView.setVisibility(View.VISIBLE);
    }
    /**
     * Resets both progress widgets to zero with the track duration as maximum, so later positions
     * use the duration's unit. For example, with duration 180000, a progress of 90000 puts the
     * thumb halfway. An exception is printed and stops binding there, leaving the remaining views
     * as they were.
     */
    private void bindTrack(Song mp3) {
        try {
            viewHolder.miniPlayer.miniTitle.setText(mp3.title);
            viewHolder.miniPlayer.miniProgress.setMax(mp3.duration);
            viewHolder.miniPlayer.miniProgress.setProgress(0);
            MediaUtils.loadImage(context, viewHolder.miniPlayer.miniImage, mp3.artUri,
                    R.drawable.audio_placeholder, 200);
            viewHolder.titleView.setText(mp3.title);
            viewHolder.seekBar.setMax(mp3.duration);
            viewHolder.seekBar.setProgress(0);
            viewHolder.currentTimeView.setText(Formatter.formatDuration(0L));
            viewHolder.endTimeView.setText(Formatter.formatDuration(mp3.duration));

            // The backdrop's last loadImage argument is 2 in landscape and 8 otherwise.
            int blurriness = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 8;

            // The fallback backdrop follows the theme: black_back on a non-primary theme,
            // white_back on the primary one.
            MediaUtils.loadImage(context, viewHolder.blurryImage, mp3.artUri,
                    !Colorify.isPrimaryTheme(context) ? R.drawable.black_back : R.drawable.white_back,
                    blurriness);
            MediaUtils.loadImage(context, viewHolder.albumArt, mp3.artUri,
                    R.drawable.audio_placeholder, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTrackInfo() {
        if (currentTrack == null) {
            AppUtils.showToast(context, context.getString(R.string.there_was_a_problem));
            return;
        }
        Intent jumpIntent = new Intent(context, AudioInfoActivity.class);
        jumpIntent.putExtra("id", currentTrack.mediaId);
        jumpIntent.putExtra("title", currentTrack.title);
        context.startActivity(jumpIntent);
        if (context instanceof AudioListActivity) {
            ((AudioListActivity) context).showAd();
        }
    }

    /**
     * Uses the artwork color only while expanded and after one has been stored. Otherwise it uses
     * the theme's primary dark color. For example, a collapsed sheet shows primary dark even after
     * extraction succeeded.
     */
    private void applyStatusBarColor() {
        if (isExpanded() && statusBarColor != 0)
            ((BaseToolbarActivity) context).getWindow().setStatusBarColor(statusBarColor);
        else
            ((BaseToolbarActivity) context).getWindow().setStatusBarColor(Colorify.getPrimaryDarkColor(context));
    }

    @Override
    public void showPauseIcon() {
        try {
            viewHolder.miniPlayer.miniPlayButton.setImageResource(R.drawable.pause_normal);
            viewHolder.playButton.setImageResource(R.drawable.pause_normal);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlayIcon() {
        try {
            viewHolder.miniPlayer.miniPlayButton.setImageResource(R.drawable.play_normal);
            viewHolder.playButton.setImageResource(R.drawable.play_normal);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTrack(Song object) {
        this.currentTrack = object;
        bindTrack(currentTrack);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Cleared before loading, so if this load fails the previous track's color is not
            // reused and primary dark is shown.
            this.statusBarColor = 0;
            new ArtworkLoadTask(context, currentTrack.artUri, new ArtworkLoadTask.ArtworkCallback() {
                @Override
                public void onArtworkReady(boolean success, int colorPrimaryDark, int colorVibrantDark) {
                    if (success) {
                        statusBarColor = colorVibrantDark;
                    }
                    applyStatusBarColor();

                }
            }).execute();

        }
    }

    @Override
    public void updateProgress(int currentPosition) {
        try {
            viewHolder.miniPlayer.miniProgress.setProgress(currentPosition);
            viewHolder.seekBar.setProgress(currentPosition);
            viewHolder.currentTimeView.setText(Formatter.formatDuration(currentPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeActivity() {
        ((BaseToolbarActivity) context).finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.play) {
            PlayerService.instance.togglePlayback(PlayerService.instance.isPlaying());
        } else if (view.getId() == R.id.next) {
            PlayerService.instance.playNext();
        } else if (view.getId() == R.id.prev) {
            PlayerService.instance.playPrevious();
        } else if (view.getId() == R.id.title) {
            openTrackInfo();
        } else if (view.getId() == R.id.loop) {
            // Loop changes only the stored flag and its tint; the service is not called.
            settings.setLooping(!settings.isLooping());
            refreshToggleColors();
        } else if (view.getId() == R.id.shuffle) {
            // The flipped flag is stored before reorderPlaylist is called, then the tints are
            // refreshed.
            settings.setShuffle(!settings.isShuffle());
            PlayerService.instance.reorderPlaylist();
            refreshToggleColors();
        } else if (view.getId() == R.id.bottomView) {
            // Tapping the mini player expands the sheet, after which onStateChanged hides it.
            expand();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (currentTrack == null) {
            AppUtils.showToast(context, context.getString(R.string.there_was_a_problem));
            return true;
        }
        if (item.getItemId() == R.id.info) {
            openTrackInfo();
        }
        if (item.getItemId() == R.id.share) {
            // Sharing sends a one-element file list with the generic audio MIME type.
            ArrayList<File> files = new ArrayList<>();
            files.add(currentTrack.getFile());
            ShareHelper.shareFiles(context, files, "audio/*", context.getString(R.string.there_was_a_problem));
        } else if (item.getItemId() == R.id.ringtone) {
            // The ringtone is set only from the OK button; the cancel listener does nothing.
            MediaUtils.buildTwoButtonDialog(context,
                    context.getString(R.string.msg_set_ringtone) + " " + currentTrack.title + " ?",
                    context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MediaUtils.setAsRingtone(context, currentTrack);
                        }
                    },
                    context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        } else if (item.getItemId() == R.id.edit_tags) {
            Intent tagEditing = new Intent(context, TagEditing.class);
            // The Song object itself is passed under the extra audio_object.
            tagEditing.putExtra("audio_object", currentTrack);
            context.startActivity(tagEditing);
        }
        return true;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the elapsed text here, because updateProgress already sets it for
        // playback-driven changes.
        if (fromUser) {
            viewHolder.currentTimeView.setText(Formatter.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once when the finger lifts, using the final thumb position, so dragging does not
        // seek on every step.
        PlayerService.instance.seekTo(seekBar.getProgress());
    }
}
