/*
 * Base for list screens hosted by HomeScreen: it inflates one shared layout with a list, progress
 * and empty views inside a swipe-to-refresh wrapper, then leaves loading to subclasses. onAttach
 * keeps the context, builds the settings store and reads the swipe-to-refresh preference.
 * onCreateView binds the views and wires the refresh gesture, and only then calls loadData, so
 * subclasses can use listView and the other views from there. A swipe runs refreshList, which here
 * only shows the spinner; subclasses override it to reload and must stop the spinner themselves.
 */
package nitin.thecrazyprogrammer.videoplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.adapter.SelectableMediaAdapter;
import nitin.thecrazyprogrammer.videoplayer.fileactions.SettingsStore;
import nitin.thecrazyprogrammer.videoplayer.fileactions.UiHelper;

public abstract class BaseListFragment extends Fragment
{
	protected SettingsStore appSettings;

	protected Context context;
	protected UiHelper theme = new UiHelper();
	protected SwipeRefreshLayout refreshLayout;
	protected RelativeLayout emptyLayout, progressLayout;
	protected boolean refreshEnabled = true;

	public SelectableMediaAdapter adapter;
	public ListView listView;

	@Override
	public void onAttach(final Context context)
	{
		super.onAttach(context);
		this.context = context;

		appSettings = new SettingsStore(context);

		// The cast requires the host activity to be HomeScreen; any other host throws
		// ClassCastException here.
		refreshEnabled = ((HomeScreen) context).preferences.swipeToRefresh();
	}

	public abstract void updateList();

	public abstract void loadData();

	public void refreshList()
	{
		refreshLayout.setRefreshing(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
	{
		View view = inflater.inflate(R.layout.home_fragment, group, false);

		listView = (ListView) view.findViewById(R.id.listview);
		progressLayout = (RelativeLayout) view.findViewById(R.id.progressBar);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.empty);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_status),
				getResources().getColor(R.color.green_status),
				getResources().getColor(R.color.orange_status));

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// selectionMode is static, so this ends selection mode for every
				// SelectableMediaAdapter, not just this list's.
				SelectableMediaAdapter.selectionMode = false;
				((HomeScreen) getActivity()).getSupportActionBar().setTitle(getString(R.string.app_name));

				refreshList();
			}
		});

		loadData();

		refreshLayout.setEnabled(refreshEnabled);

		return view;
	}
}
