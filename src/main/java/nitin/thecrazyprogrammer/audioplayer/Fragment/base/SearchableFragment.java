/*
 * Base for list screens that can be filtered from a search box in the options menu. Subclasses
 * fill allItems with every item and displayedItems with what is shown, and supply matchesQuery.
 * Each change of the query text rebuilds displayedItems from allItems, notifies the adapter,
 * updates the tab titles when the host is an AudioListActivity, and shows a no-results message
 * when nothing matches. onAttach creates the shared settings and animation helpers that subclasses
 * use later.
 */
package nitin.thecrazyprogrammer.audioplayer.Fragment.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.audioplayer.Activity.AudioListActivity;
import nitin.thecrazyprogrammer.audioplayer.Fragment.AudioListTabsFragment;
import nitin.thecrazyprogrammer.audioplayer.Helper.Storage.AppPreferences;
import nitin.thecrazyprogrammer.audioplayer.R;
import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.ui.AnimationHelper;
import nitin.thecrazyprogrammer.fragment.RecyclerFragment;

public abstract class SearchableFragment<AdapterType extends RecyclerView.Adapter, Data> extends RecyclerFragment<AdapterType> implements SearchView.OnQueryTextListener {
    public android.support.v7.widget.SearchView searchView;
    protected AppPreferences settings;
    protected AnimationHelper animator;

    /**
     * Items currently shown; onQueryTextChange clears and refills this list in place.
     */
    protected ArrayList<Data> displayedItems = new ArrayList<>();
    /**
     * Every item, unfiltered; the source each search filters from.
     */
    protected ArrayList<Data> allItems = new ArrayList<>();

    /**
     * Read in onInitView, so a subclass must change it before the view is set up.
     */
    protected boolean bottomMarginEnabled = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true); //enabling Options Menu on this Fragment
        settings = new AppPreferences(getContext());
        animator = new AnimationHelper(getContext());
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        getErrorView().setButtonVisibility(View.GONE);

        if (bottomMarginEnabled) {
            // The cast needs the list's parent to be a FrameLayout; the bottom margin equals the
            // player_bottom_view_height dimension.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getRecyclerView().getLayoutParams();
            params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.player_bottom_view_height));
            getRecyclerView().setLayoutParams(params);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.recyclerview_fast;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_list, menu);
        searchView = (android.support.v7.widget.SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Returning false leaves submission to SearchView's default handling; filtering happens on
     * every text change instead.
     */
    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String query) {

        // Lowercasing here once means each matchesQuery gets a lowercase query. An empty query
        // matches every item, so clearing the box restores the full list.
        displayedItems.clear();
        query = query.toLowerCase();

        for (Data item : allItems) {
            if (matchesQuery(query, item))
                displayedItems.add(item);
        }
        notifyAdapterChanged();

        // The tab titles get the new item count, which is read from the adapter after the refill.
        if (getContext() instanceof AudioListActivity) {
            ((AudioListTabsFragment) ((AudioListActivity) getContext()).getFragment()).updateTabTitles(getAdapter().getItemCount(), true);
        }

        // An empty result replaces the list with a search image and a no-results message; any
        // match hides it again.
        if (getAdapter().getItemCount() == 0) {
            getErrorView().setImage(R.drawable.search);
            getErrorView().setImageTint(getContext(), Colorify.getTextColorSecondary(getContext()));
            getErrorView().setMessage(getString(R.string.no_search_results));
            getErrorView().setVisibility(View.VISIBLE);
        } else
            getErrorView().setVisibility(View.GONE);
        return true;
    }

    protected abstract boolean matchesQuery(String query, Data item);
}
