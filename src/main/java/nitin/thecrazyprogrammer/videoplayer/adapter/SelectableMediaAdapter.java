/*
 * Supplies a BaseAdapter with multi-select: subclasses provide the layout, the holder, binding,
 * the item count and file lookup by position, while this class owns the per-position selected
 * flags and the selection UI. A tap outside selection mode opens the item after a 50 ms delay. A
 * long press enters selection mode and marks the row, and later taps toggle rows until none
 * remain. The flags drive getSelectedFiles, whose result goes to FileActions for share, delete,
 * info and rename. The context must be a HomeScreen, since it is cast for preferences, the options
 * menu and the action bar title.
 */
package nitin.thecrazyprogrammer.videoplayer.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.listeners.ActionListener;
import nitin.thecrazyprogrammer.videoplayer.ui.holders.ListItemHolder;
import nitin.thecrazyprogrammer.videoplayer.fileactions.FileActions;
import nitin.thecrazyprogrammer.videoplayer.fileactions.MediaUtils;
import nitin.thecrazyprogrammer.videoplayer.fileactions.SettingsStore;
import nitin.thecrazyprogrammer.videoplayer.fileactions.UiHelper;

/**
 * T is the subclass's holder type; getView casts the stored ListItemHolder to it unchecked, so
 * createHolder must return a T.
 */
public abstract class SelectableMediaAdapter<T> extends BaseAdapter implements ActionListener{

    private SettingsStore animationSettings;
    private UiHelper theme = new UiHelper();
    /**
     * Static, so the mode is shared by every instance of every subclass rather than kept per list.
     */
    public static boolean selectionMode = false;
    Context context;
    MediaUtils sizeFormatter = new MediaUtils();
    /**
     * One flag per position; subclasses must fill it to countItems entries, since getView and the
     * toggles read it by index.
     */
    ArrayList<Boolean> selected = new ArrayList<>();
    /**
     * Counts the true flags and is moved up or down by the toggles; a tap that brings it to zero
     * ends selection mode.
     */
    private int selectedCount = 0;
    /**
     * Together with highlightPosition, marks one row whose name is drawn in the accent color on
     * the next rebind only.
     */
    private boolean highlightPending = false;
    private int highlightPosition = -1;
    private FileActions selectionActions;

    SelectableMediaAdapter(Context context) {
        this.context = context;
        animationSettings = new SettingsStore(context);
        selectionActions = new FileActions(context, ((HomeScreen) context).preferences, this);
    }

    @Override
    public int getCount() {
        return countItems();
    }

    @Override
    public long getItemId(int position) {
        // Both the id and the item are the position itself; data is reached through the subclass
        // by index.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ListItemHolder holderRef;
        // Inflates and tags a holder only for a new row; recycled rows reuse the tagged holder, so
        // every visual state is reset below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
            holderRef = createHolder(view);
            view.setTag(holderRef);
        } else holderRef = ((ListItemHolder) view.getTag());
        bindHolder(position, (T)holderRef);
        try {
            if (selected.get(position)) {
                holderRef.checkView.setVisibility(View.VISIBLE);
                holderRef.itemContainer.setBackgroundColor(theme.getHighlightColor(context));
            } else {
                holderRef.checkView.setVisibility(View.GONE);
                holderRef.itemContainer.setBackground(theme.getThemeDrawable(R.attr.selectableItemBackground, context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The highlight is used up on its first draw, so the next rebind paints the name in the
        // primary color again.
        if (position == highlightPosition && highlightPending) {
            try {
                highlightPosition = -1;
                highlightPending = false;
                holderRef.nameText.setTextColor(theme.getAccentColor(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holderRef.nameText.setTextColor(theme.getPrimaryTextColor(context));
        }
        // Listeners are recreated on each bind so they carry this row's current position.
        holderRef.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position, holderRef);
            }
        });
        holderRef.itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startSelection(position, holderRef);
                return true;
            }
        });
        return view;
    }

    // Leaves selection mode and clears every selection
    @Override
    public void onAction() {
        selectedCount = 0;
        selectionMode = false;
        for (int i = 0; i < selected.size(); i++) {
            selected.set(i, false);
        }
        notifyDataSetChanged();
        ((HomeScreen) context).invalidateOptionsMenu();
        ((android.support.v7.app.AppCompatActivity) context).getSupportActionBar().setTitle(context.getString(R.string.app_name));
    }

    private void highlightItem(int position) {
        highlightPending = true;
        highlightPosition = position;
        notifyDataSetChanged();
    }

    // Opens the item after a short delay, highlighting it first when animations are on
    private void handleDelayedClick(final int position) {
        // new Handler() binds to the calling thread's looper; called from a click, that is the
        // main thread, so the runnable can touch views. With animations on, the row is marked for
        // highlight and the list redrawn before the item opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animationSettings.showAnimations()) {
                    highlightItem(position);
                }
                openItem(position);
            }
        }, 50);
    }

    private void toggleSelection(final int position, ListItemHolder holderRef) {
        if (!selectionMode)
            handleDelayedClick(position);
        else {
            // The count moves by the flag's old value before the flip: with two rows selected,
            // unticking one leaves 1 and unticking the other leaves 0 and ends selection mode,
            // though that row's flag still flips to false below.
            if (!selected.get(position)) selectedCount++;
            else {
                selectedCount--;
                if (selectedCount < 1) {
                    selectionMode = false;
                    ((HomeScreen) context).invalidateOptionsMenu();
                    ((android.support.v7.app.AppCompatActivity) context).getSupportActionBar().setTitle(context.getString(R.string.app_name));
                }
            }
            selected.set(position, !selected.get(position));
            boolean sel = selected.get(position);
            // Updates the passed holder at once, so the check animation plays without waiting for
            // a rebind.
            if (holderRef != null)
                if (sel) {
                    holderRef.checkView.setVisibility(View.VISIBLE);
                    if (animationSettings.showAnimations())
                        holderRef.checkView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));
                    holderRef.itemContainer.setBackgroundColor(theme.getHighlightColor(context));
                } else {
                    holderRef.checkView.setVisibility(View.INVISIBLE);
                    if (animationSettings.showAnimations())
                        holderRef.checkView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_down));

                    holderRef.itemContainer.setBackground(theme.getThemeDrawable(R.attr.selectableItemBackground, context));
                }
        }
    }

    public abstract int getLayoutRes();

    public abstract ListItemHolder createHolder(View v);

    public abstract void openItem(int position);

    private void startSelection(int position, ListItemHolder holderRef) {
        // Inside selection mode a long press changes nothing; the listener still reports it
        // consumed.
        if (!selectionMode) {
            theme.vibrate(context, 100, animationSettings);
            ((HomeScreen) context).invalidateOptionsMenu();
            ((android.support.v7.app.AppCompatActivity) context).getSupportActionBar().setTitle("");
            // Sets the first flag and raises the count, so later taps toggle rows instead of
            // opening them.
            selectionMode = true;
            selected.set(position, true);
            selectedCount++;
            if (holderRef != null) {
                holderRef.checkView.setVisibility(View.VISIBLE);
                if (animationSettings.showAnimations())
                    holderRef.checkView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));
                holderRef.itemContainer.setBackgroundColor(theme.getHighlightColor(context));
            }
        }
    }

    private ArrayList<File> getSelectedFiles() {
        ArrayList<File> files = new ArrayList<>();
        // Files come out in list order, one per true flag, each looked up through the subclass's
        // addFileAt.
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i))
                addFileAt(files, i);
        }
        return files;
    }

    public void shareSelected() {
        selectionActions.share(getSelectedFiles());
    }

    public void deleteSelected() {
        selectionActions.delete(getSelectedFiles());
    }

    public abstract void addFileAt(ArrayList<File> files, int position);

    public abstract int countItems();

    public abstract void bindHolder(int position, T holderRef);

    public void showSelectedInfo() {
        selectionActions.showInfo(getSelectedFiles());
    }

    public void selectAll() {
        // The value FileActions.toggleSelection returns becomes the new selectedCount, which later
        // toggles count from.
        selectedCount = selectionActions.toggleSelection(selected, this);
    }

    public void renameSelected() {
        // Rename receives the selected count along with the files.
        selectionActions.rename(selectedCount, getSelectedFiles());
    }
}
