/*
 * Shows a song's properties as a list of label and value rows. onRetry takes the Song from the
 * hosting AudioInfoActivity, fills infoItems in a fixed order, binds InfoAdapter and marks the
 * content loaded. It then starts a TrackInfoTask whose callback writes bitrate, sample rate and
 * channels into the rows at indices 6, 7 and 8 and refreshes the adapter. The adapter is built
 * with the fragment's own infoItems list, so those in-place edits appear on the next bind. Each
 * row shows a dash for a missing value, and only the lyrics row is built clickable.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.audioplayer.Activity.AudioInfoActivity;
import nitin.thecrazyprogrammer.audioplayer.Helper.TrackInfoTask;
import nitin.thecrazyprogrammer.audioplayer.models.Song;
import nitin.thecrazyprogrammer.fragment.RecyclerFragment;
import nitin.thecrazyprogrammer.core.AppUtils;
import nitin.thecrazyprogrammer.device.Formatter;

public class AudioInfoFragment extends RecyclerFragment<AudioInfoFragment.InfoAdapter> {

    private ArrayList<InfoItem> infoItems = new ArrayList<>();
    private AudioInfoActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to AudioInfoActivity, whose audio field onRetry reads.
        activity = (AudioInfoActivity) getActivity();
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        getRecyclerView().setNestedScrollingEnabled(false);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.recyclerview_fast;
    }

    @Override
    protected void onRetry() {
        Song song = activity.audio;

        // Without a song an error is shown and no rows or adapter are created.
        if (song == null) {
            showErrorWithAction(false, getString(R.string.there_was_a_problem), true);
            return;
        }

        // Order is relied on: the TrackInfoTask callback updates rows by index, so title is 0 and
        // bitrate, sample rate and channels must stay at 6, 7 and 8.
        infoItems.add(new InfoItem(getString(R.string.title), song.title));
        infoItems.add(new InfoItem(getString(R.string.artist), song.artist));
        infoItems.add(new InfoItem(getString(R.string.album), song.album));
        infoItems.add(new InfoItem(getString(R.string.year), song.year));
        infoItems.add(new InfoItem(getString(R.string.format), song.getExtension()));
        infoItems.add(new InfoItem(getString(R.string.location), song.getPath()));
        // Dash placeholders until the track info arrives.
        infoItems.add(new InfoItem(getString(R.string.bitrate), "-"));
        infoItems.add(new InfoItem(getString(R.string.sample_rate), "-"));
        infoItems.add(new InfoItem(getString(R.string.channels), "-"));
        // The size is widened to double for formatSize.
        infoItems.add(new InfoItem(getString(R.string.size), Formatter.formatSize((double) song.size)));
        infoItems.add(new InfoItem(getString(R.string.duration), Formatter.formatDuration(song.duration)));
        // The only row built with clickable true, so lyrics is the only row that can show the
        // action view.
        infoItems.add(new InfoItem(getString(R.string.lyrics), song.lyrics, true));

        setAdapter(new InfoAdapter(getActivity(), infoItems));
        setContentLoaded(true);

        // Bitrate, sample rate and channels are filled in once the track has been read
        new TrackInfoTask(song, new TrackInfoTask.TrackInfoListener() {
            @Override
            public void onInfoReady(TrackInfoTask.TrackInfo info) {
                infoItems.get(6).value = info.bitrateText;
                infoItems.get(7).value = info.sampleRateText;
                infoItems.get(8).value = info.channelText;

                // Setting a value on an item does not notify the adapter, so without this full
                // refresh the new values would not be shown.
                getAdapter().notifyDataSetChanged();
            }
        }).execute();
    }

    class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {

        private Context context;
        /**
         * The constructor replaces this list with the one passed in, which here is the fragment's
         * infoItems itself.
         */
        private ArrayList<InfoItem> items = new ArrayList<>();

        InfoAdapter(Context context, ArrayList<InfoItem> chartTracks) {
            this.context = context;
            this.items = chartTracks;
        }

        @Override
        public InfoAdapter.InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_audio_info, parent, false);
            return new InfoAdapter.InfoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(InfoAdapter.InfoViewHolder holder, int position) {
            InfoItem item = items.get(position);
            holder.titleView.setText(item.label);
            holder.descriptionView.setText(item.value);

            // A null or empty value shows a dash and no action view.
            if (item.value == null || item.value.equals("")) {
                holder.descriptionView.setText("-");
                holder.actionView.setVisibility(View.GONE);
            } else {
                // Because holders are reused, visibility is set on both branches so a row never
                // keeps the action view from an earlier bind.
                holder.actionView.setVisibility(item.clickable ? View.VISIBLE : View.GONE);
            }

            // Recording the row lets onClick ignore clicks on a holder that was never bound, whose
            // position is still -1.
            holder.setPosition(position);
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's infoItems directly; this matches items because the adapter is
            // given that same list.
            return infoItems.size();
        }

        class InfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView descriptionView;
            private TextView actionView;
            private int position = -1;

            InfoViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.title);
                descriptionView = (TextView) itemView.findViewById(R.id.description);
                actionView = (TextView) itemView.findViewById(R.id.view);
                actionView.setOnClickListener(this);
            }

            void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (position == -1)
                    return;

                // The lyrics row is recognised by its shown title equalling the lyrics label, not
                // by its position, and the click only logs a message.
                if (v.getId() == R.id.view && titleView.getText().equals(context.getString(R.string.lyrics))) {
                    AppUtils.logError("Open lyrics");
                }
            }
        }

    }

    /**
     * One list row: label is shown as the title and value as the description; the two-argument
     * constructor leaves clickable false.
     */
    private class InfoItem {
        String label;
        String value;
        boolean clickable;

        InfoItem(String label, String value) {
            this.label = label;
            this.value = value;
        }

        InfoItem(String label, String value, boolean clickable) {
            this(label, value);
            this.clickable = clickable;
        }
    }

}
