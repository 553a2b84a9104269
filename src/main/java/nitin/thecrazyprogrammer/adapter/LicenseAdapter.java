/*
 * Shows a list in which each row pairs a title, a license text and an optional icon, all read from
 * three parallel arrays at the same index. onCreateViewHolder inflates a row and caches its three
 * views in a holder, and onBindViewHolder fills them. The row count comes from the titles array
 * alone, so the other two arrays need at least as many entries.
 */
package nitin.thecrazyprogrammer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import nitin.thecrazyprogrammer.videoplayer.R;


/**
 * Adapter for list of licenses.
 */
public class LicenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String[] titles;
    private String[] licenses;
    private Integer[] icons;

    public LicenseAdapter(String[] titles, String[] licenses, Integer[] icons) {
        this.titles = titles;
        this.licenses = licenses;
        this.icons = icons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_license, parent, false);
        return new LicenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LicenseViewHolder licenseHolder = (LicenseViewHolder) holder;
        licenseHolder.titleView.setText(titles[position]);
        licenseHolder.licenseView.setText(licenses[position]);
        // An icon id of 0 means the row has no icon. The image is then set to GONE so it takes no
        // space. Visibility is set in both branches because a recycled holder keeps whatever state
        // the previous row left on it.
        if (icons[position] != 0) {
            licenseHolder.iconView.setImageResource(icons[position]);
            licenseHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            licenseHolder.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // For example, with 3 titles there are 3 rows, which read licenses and icons at indices 0
        // to 2.
        return titles.length;
    }

    private class LicenseViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView licenseView;
        ImageView iconView;

        public LicenseViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            licenseView = (TextView) itemView.findViewById(R.id.license);
            iconView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
