/*
 * Lists subtitle search results, each with its name, language and a readable size, and hands a
 * result to the subtitle manager when its download button is tapped. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHolder, which inflate the row and let the
 * holder bind itself. The holder remembers its bound position, so its click looks up the same
 * result in the adapter's list.
 */
package nitin.thecrazyprogrammer.vidplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import nitin.thecrazyprogrammer.vidplayer.asyncsubtitles.SubtitleResult;
import nitin.thecrazyprogrammer.vidplayer.controls.SubtitleManager;
import nitin.thecrazyprogrammer.vidplayer.R;

public class SubtitleDownloadAdapter extends RecyclerView.Adapter {
    private ArrayList<SubtitleResult> subtitles;
    private SubtitleManager listener;
    private Context context;
    public SubtitleDownloadAdapter(SubtitleManager listener, Context context, ArrayList<SubtitleResult> subtitles) {
        this.listener = listener;
        this.context = context;
        // The adapter keeps its own list, so later adds or removes on the caller's list do not
        // change the rows or their count.
        this.subtitles = new ArrayList<>(subtitles);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SubtitleDownloadViewHolder)holder,position);
    }
    public SubtitleDownloadViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SubtitleDownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subtitle_download,parent,false));
    }

    public void bindHolder(SubtitleDownloadViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return subtitles.size();
    }
    class SubtitleDownloadViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        private TextView name;
        private TextView language;
        private TextView size;
        private ImageView icon;
        private ImageView downloadButton;
        /**
         * -1 until bind runs; onClick does nothing while it is still -1.
         */
        private int position=-1;
        SubtitleDownloadViewHolder(View itemView) {
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.text);
            icon=(ImageView) itemView.findViewById(R.id.image);
            downloadButton=(ImageView) itemView.findViewById(R.id.download);
            language=(TextView)itemView.findViewById(R.id.language);
            size=(TextView)itemView.findViewById(R.id.size);
        }
        void bind(int position) {
            this.position=position;
            // The fields are set in order. If the size is null or not a number, parseDouble throws
            // after name and language are set, and the size view is cleared.
            try {
                name.setText(subtitles.get(position).getName());
                language.setText(subtitles.get(position).getLanguage());
                size.setText(formatSize(Double.parseDouble(subtitles.get(position).getSize())));
            }
            catch (Exception e) {
                e.printStackTrace();
                size.setText("");
            }
            // The holder is its own click listener, and it is set after the try, so the button
            // works even when the size fails to parse.
            downloadButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
             if(position==-1) {
                 return;
             }
             listener.onSubtitleDownloaded(subtitles.get(position));
        }
    }

    /**
     * Divides by 1024 up to three times while the value is at least 1024, picking the matching
     * unit and stopping at GB. For 1536 it gives 1.50 KB; for 5000000 it gives 4882.8 and then
     * 4.77 MB. The "#.00" pattern prints two decimals but no leading zero, so 512 gives 512.00 B
     * and 0.5 gives .50 B.
     */
    public String formatSize(double size_adapter_item) {
        String tag = " B";
        DecimalFormat df = new DecimalFormat("#.00");
        if (size_adapter_item >= 1024D) {
            tag = " KB";
            size_adapter_item = size_adapter_item / 1024D;
            if (size_adapter_item >= 1024D) {
                tag = " MB";
                size_adapter_item = size_adapter_item / 1024D;
                if (size_adapter_item >= 1024D) {
                    tag = " GB";
                    size_adapter_item = size_adapter_item / 1024D;
                }
            }
        }
        return (new StringBuilder()).append(df.format(size_adapter_item)).append(tag).toString();
    }
}
