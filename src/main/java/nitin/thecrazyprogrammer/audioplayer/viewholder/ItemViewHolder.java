/*
 * Builds the row and grid holders shared by the album and song adapters. Each holder finds its
 * art, title and subtitle views and inflates a popup menu anchored on the options button. It
 * forwards row taps and menu choices to an ItemActionListener, together with the position the
 * adapter stored through setPosition. The two nested subclasses differ in which menu items they
 * hide and in whether they add a playing indicator.
 */
package nitin.thecrazyprogrammer.audioplayer.viewholder;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.View.PlayingIndicator;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Stays -1 until the adapter binds the holder; the options button ignores clicks while it is
     * still -1.
     */
    protected int position = -1;

    public ImageView artView;
    public TextView titleView;
    public TextView subtitleView;

    protected PopupMenu optionsMenu;

    /**
     * Private, so the only subclasses are the two nested ones below; the menu is inflated once per
     * holder and kept for the holder's lifetime.
     */
    private ItemViewHolder(Context context, View itemView, int menuRes, final ItemActionListener listener) {
        super(itemView);

        artView = (ImageView) itemView.findViewById(R.id.imageView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        subtitleView = (TextView) itemView.findViewById(R.id.subTitle);
        ImageButton optionsButton = (ImageButton) itemView.findViewById(R.id.options);

        optionsMenu = new PopupMenu(context, optionsButton);
        Menu menu = optionsMenu.getMenu();
        new MenuInflater(context).inflate(menuRes, menu);

        // These callbacks read the position field when they fire, not when they are created, so
        // each rebind through setPosition retargets them without new listeners.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, v);
            }
        });

        // The holder itself handles the options button, in onClick below.
        optionsButton.setOnClickListener(this);

        optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuAction(position, item);
            }
        });
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (position == -1) {
            return;
        }
        optionsMenu.show();
    }

    public static class AlbumViewHolder extends ItemViewHolder {

        public AlbumViewHolder(Context context, View itemView, ItemActionListener listener) {
            super(context, itemView, R.menu.menu_audio, listener);
            // Albums reuse the song menu but hide tag editing, share and ringtone, which
            // AlbumAdapter has no handlers for.
            optionsMenu.getMenu().findItem(R.id.edit_tags).setVisible(false);
            optionsMenu.getMenu().findItem(R.id.share).setVisible(false);
            optionsMenu.getMenu().findItem(R.id.ringtone).setVisible(false);
        }
    }

    public static class AudioViewHolder extends ItemViewHolder {
        public PlayingIndicator playingIndicator;
        private LinearLayout titlesLayout;

        public AudioViewHolder(Context context, View itemView, ItemActionListener listener) {
            super(context, itemView, R.menu.menu_audio, listener);
            titlesLayout = (LinearLayout) itemView.findViewById(R.id.titles_ll);
            // Created in code rather than from the layout and appended after the titles layout's
            // existing children; it starts hidden, so only AudioAdapter's queue check ever shows
            // it.
            playingIndicator = new PlayingIndicator(context, null);
            playingIndicator.setVisibility(View.GONE);
            // add the playing indicator to the titles layout
            titlesLayout.addView(playingIndicator);
        }
    }

    /**
     * Implemented by both adapters; onMenuAction's return value becomes the popup's answer to
     * whether the click was handled.
     */
    public static interface ItemActionListener {
        void onItemClick(int position, View v);

        boolean onMenuAction(final int position, MenuItem menuItem);
    }

}
