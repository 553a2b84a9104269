package nitin.thecrazyprogrammer.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import nitin.thecrazyprogrammer.videoplayer.R;


/**
 * Useful Fragment which removes boilerplate code for Recycler Fragment
 * <p>
 * use {@link #getAdapter()} & {@link #notifyAdapterChanged()} to configure adapter
 * </p>
 *
 * @param <AdapterType> Type of Adapter used
 */
public abstract class RecyclerFragment<AdapterType extends RecyclerView.Adapter> extends LoadingFragment {

    private RecyclerView recyclerView;
    private AdapterType adapter;

    @Override
    protected void onInitView(View rootView) {
        // The loading layout and the content layout must exist before the RecyclerView can be
        // found. reload() comes last because onRetry may call setAdapter, which needs
        // recyclerView.
        super.onInitView(rootView);
        // find recyclerview
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // load data
        reload();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.recyclerview;
    }

    /**
     * Set adapter for recyclerView
     *
     * @param adapter
     */
    public void setAdapter(AdapterType adapter) {
        this.adapter = adapter;
        // Must be called only after onInitView, since recyclerView is null until then.
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Calls adapter's {@link android.support.v7.widget.RecyclerView.Adapter#notifyDataSetChanged()}
     */
    public void notifyAdapterChanged() {
        // Requires setAdapter to have been called first, since adapter is null until then.
        adapter.notifyDataSetChanged();
    }

    /**
     * Gets Recycler View Instance
     *
     * @return recycler view instance
     */
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public AdapterType getAdapter() {
        return adapter;
    }
}
