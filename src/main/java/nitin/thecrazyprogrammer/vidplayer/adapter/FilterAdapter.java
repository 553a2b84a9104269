/*
 * Fills a dialog's list with colour swatches; when one is tapped, it tints the player activity's
 * filter view with that colour and closes the dialog. The constructor builds two parallel lists,
 * colours and labels. onBindViewHolder paints each row from them, and the click handler reads the
 * same index back, so the two lists must keep the same length and order.
 */
package nitin.thecrazyprogrammer.vidplayer.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.vidplayer.Activity.PlayerActivity;
import nitin.thecrazyprogrammer.vidplayer.R;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PlayerActivity activity;
    private RecyclerView recyclerView;
    /**
     * Colour strings for Color.parseColor, index-aligned with filterNames; entry 0, #00000000, has
     * zero alpha, so "No filter" is fully transparent.
     */
    private ArrayList<String> colors = new ArrayList<>();
    private ArrayList<String> filterNames = new ArrayList<>();
    private AlertDialog dialog;
    public FilterAdapter(PlayerActivity activity,RecyclerView recyclerView,AlertDialog dialog) {
        this.activity=activity;
        this.recyclerView=recyclerView;
        this.dialog=dialog;
        colors.add("#00000000");
        filterNames.add("No filter");
        colors.add("#D6EAF8");
        colors.add("#E8DAEF");
        colors.add("#D0ECE7");
        colors.add("#D0ECE7");
        colors.add("#D0ECE7");
        colors.add("#D0ECE7");
        colors.add("#D0ECE7");
        colors.add("#D0ECE7");
        colors.add("#D0ECE7");
        colors.add("#85929E");
        colors.add("#85929E");
        colors.add("#85929E");
        colors.add("#85929E");
        colors.add("#85929E");
        // One "Cinematic" label per colour after the first: 15 colours give 14 labels plus "No
        // filter", so both lists hold 15 items and getItemCount, which counts labels, covers every
        // colour index.
        for(int i=0;i<colors.size()-1;i++) {
            filterNames.add("Cinematic");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          View view= LayoutInflater.from(this.activity).inflate(R.layout.item_filter,parent,false);
          final FilterViewHolder holder=new FilterViewHolder(view);
          holder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // The position is read from the recycler view at click time, because a holder is
                  // reused for different rows.
                  final int position=recyclerView.getChildAdapterPosition(v);
                  // The colour change and the dismissal run 100 ms after the tap.
                  new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          activity.views.filter.setBackgroundColor(Color.parseColor(colors.get(position)));
                          dialog.dismiss();
                      }
                  },100);
              }
          });
          return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         FilterViewHolder filterViewHolder=(FilterViewHolder) holder;
         filterViewHolder.label.setText(filterNames.get(position));
         // Reset first because holders are recycled; only row 0, "No filter", ever shows the
         // selection frame, whatever filter is applied.
         filterViewHolder.selectedFrame.setVisibility(View.INVISIBLE);
         if(position==0) {
             filterViewHolder.selectedFrame.setVisibility(View.VISIBLE);
         }
         filterViewHolder.filterLayout.setBackgroundColor(Color.parseColor(colors.get(position)));
    }

    @Override
    public int getItemCount() {
        return filterNames.size();
    }
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        FrameLayout selectedFrame,filterLayout;
        public FilterViewHolder(View itemView) {
            super(itemView);
            filterLayout=(FrameLayout)itemView.findViewById(R.id.filter);
            selectedFrame=(FrameLayout)itemView.findViewById(R.id.frame);
            label=(TextView)itemView.findViewById(R.id.text);
        }
    }
}
