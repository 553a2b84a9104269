/*
 * Shows screenshot image files in a paged RecyclerView grid built on LoadMoreAdapter, whose items
 * list holds the files. Each row shows the file's name, its modified date and a Glide thumbnail.
 * Its holder remembers the bound position, so the row click and the popup menu's open, share and
 * delete actions work on the file at that index. Deleting removes the file from disk and from
 * items, redraws the whole list and reports the outcome through the hosting HomeScreen's snackbar.
 */
package nitin.thecrazyprogrammer.videoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.adapter.LoadMoreAdapter;
import nitin.thecrazyprogrammer.device.ShareHelper;
import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.vidplayer.util.TimeUtils;
import nitin.thecrazyprogrammer.vidplayer.util.UiUtils;

/**
 * Paged screenshot grid. The overrides forward to bindScreenshot and inflateHolder.
 */
public class ScreenshotAdapter extends LoadMoreAdapter<File, ScreenshotAdapter.ScreenshotHolder> {
    @Override
    public void onBindViewHolder(ScreenshotHolder holder, int position) {
        bindScreenshot(holder, position);
    }

    @Override
    public ScreenshotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ScreenshotAdapter(Context context, ArrayList<File> files, MenuItem progress) {
        super(context, files);
        this.context = context;
        // The visible count of 15 and the progress menu item are handed to LoadMoreAdapter.
        setVisibleCount(15);
        setProgressMenuItem(progress);
    }

    public ScreenshotHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screenshot, parent, false);
        return new ScreenshotHolder(v);
    }

    public void bindScreenshot(ScreenshotHolder holder, int position) {
        File file = items.get(position);
        holder.titleView.setText(file.getName());
        holder.subTitleView.setText(TimeUtils.formatDate(file.lastModified()));
        // Each bind re-registers the click listeners with this position, so a recycled holder
        // never acts on a file it showed earlier.
        holder.bindPosition(position);
        Glide.with(context)
                .load(Uri.fromFile(file))
                .override(140, 140)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.screenshot)
                .error(R.drawable.screenshot)
                .into(holder.imageView);
        // The base class's own binding runs after this row is filled in.
        super.onBindViewHolder(holder, position);
    }

    class ScreenshotHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        ImageView imageView, optionsView;
        TextView titleView, subTitleView;
        /**
         * Stays -1 until the first bind; menu clicks on an unbound holder are ignored.
         */
        private int boundPosition = -1;

        ScreenshotHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subTitleView = (TextView) itemView.findViewById(R.id.sub_title);
            optionsView = (ImageView) itemView.findViewById(R.id.options);
        }

        void bindPosition(int position) {
            boundPosition = position;
            optionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(context, view);
                    popup.getMenuInflater().inflate(R.menu.menu_screenshots, popup.getMenu());
                    popup.setOnMenuItemClickListener(ScreenshotHolder.this);
                    popup.show();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openScreenshot();
                }
            });
        }


        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returning false leaves the click unhandled when no file has been bound yet.
            if (boundPosition == -1) return false;
            switch (menuItem.getItemId()) {
                case R.id.delete:
                    deleteScreenshot();
                    break;
                case R.id.open:
                    openScreenshot();
                    break;
                case R.id.share:
                    shareScreenshot();
                    break;
            }
            return true;
        }

        private void openScreenshot() {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // FileProvider needs a content URI whose authority, the package name plus .provider,
            // matches a provider declared for the app; a file outside that provider's configured
            // paths makes getUriForFile throw IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", items.get(boundPosition));
            // Grants the viewing app temporary read access to the content URI; without it the
            // receiver cannot open the image.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            UiUtils.logError("Uri " + uri);
            intent.setDataAndType(uri, "image/*");
            context.startActivity(intent);
        }

        private void deleteScreenshot() {
            File path = items.get(boundPosition);
            boolean deleted = false;
            try {
                deleted = path.delete();
                // A scan request for the deleted path lets the media store drop its entry.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(path)));
            } catch (Exception e) {
                // Any exception, including one from the broadcast after a successful delete, is
                // treated as a failure.
                deleted = false;
                e.printStackTrace();
            }
            if (deleted) {
                // Removing shifts later files down one index; notifyDataSetChanged rebinds every
                // visible row, which refreshes each holder's boundPosition. The context must be a
                // HomeScreen for the snackbar cast.
                items.remove(boundPosition);
                notifyDataSetChanged();
                ((HomeScreen) context).showSnackbar(context.getString(R.string.deleted), Snackbar.LENGTH_SHORT);
            } else
                ((HomeScreen) context).showSnackbar(context.getString(R.string.error_deleting), Snackbar.LENGTH_SHORT);
        }

        private void shareScreenshot() {
            ArrayList<File> selected = new ArrayList<>();
            selected.add(items.get(boundPosition));
            ShareHelper.shareFiles(context, selected, "image/*", context.getString(R.string.error_sharing_file));
        }
    }
}
