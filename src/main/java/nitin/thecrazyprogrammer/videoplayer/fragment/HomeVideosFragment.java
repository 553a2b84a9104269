/*
 * Lists the folders that hold videos. loadData asks for storage read and write permissions; once
 * they are granted, LoadVideosTask runs with this fragment as its listener. onResult stores the
 * result in AppController's shared mediaList, shows either the list or the empty view and stops
 * the refresh spinner. updateList then copies those folders, sorts them by the saved sort setting
 * and sets a FolderAdapter. A swipe refresh goes through the permission request again before
 * reloading.
 */
package nitin.thecrazyprogrammer.videoplayer.fragment;

import android.Manifest;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import nitin.thecrazyprogrammer.colorify.Colorify;
import nitin.thecrazyprogrammer.core.MediaList;
import nitin.thecrazyprogrammer.core.PermissionHelper;
import nitin.thecrazyprogrammer.videoplayer.Activity.AppController;
import nitin.thecrazyprogrammer.videoplayer.Activity.HomeScreen;
import nitin.thecrazyprogrammer.videoplayer.R;
import nitin.thecrazyprogrammer.videoplayer.adapter.FolderAdapter;
import nitin.thecrazyprogrammer.videoplayer.listeners.ResultListener;
import nitin.thecrazyprogrammer.videoplayer.tasks.LoadVideosTask;
import nitin.thecrazyprogrammer.videoplayer.utils.FileListUtils;

public class HomeVideosFragment extends BaseListFragment implements ResultListener, PermissionHelper.PermissionCallback {
	private ArrayList<File> folders = new ArrayList<>();
	private PermissionHelper permissionHelper;
	private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	public void loadData() {
		permissionHelper = new PermissionHelper(getActivity(), Colorify.getAlertDialogTheme(getActivity()),
				Colorify.getAccentColor(getActivity()), this, permissions, getString(R.string.msg_need_for_storage));
		permissionHelper.requestPermissions(permissions, 101, true, this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards every result, whatever its request code, to the helper made in loadData.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onPermissionGranted() {
		new LoadVideosTask(getContext(), this).execute();
	}

	@Override
	public void refreshList() {
		super.refreshList();

		loadData();
	}

	@Override
	public void onResult(boolean hasError, String errorMessage, MediaList result) {
		listView.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);

		// No videos is reported as an error: it is told, then the empty view shows.
		if (hasError) {
			theme.vibrate(context, 500, ((HomeScreen) context).preferences);
			theme.showToast(context, errorMessage);

		}
		// The result is wrapped in a new MediaList on the AppController instance, where updateList
		// reads it back.
		AppController.getInstance().mediaList = new MediaList(result);

		if (AppController.getInstance().mediaList.getFiles().size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			updateList();
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}

		if (refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(false);
	}

	@Override
	public void updateList() {
		folders.clear();
		// Sorting a copy leaves the order of the shared mediaList's files unchanged.
		folders = new ArrayList<>(AppController.getInstance().mediaList.getFiles());
		Collections.sort(folders, getComparator());

		adapter = new FolderAdapter(context, folders);
		listView.setAdapter(adapter);
	}

	/**
	 * The order of the saved sort setting, for folders and for the videos in a folder.
	 */
	protected Comparator<File> getComparator() {
		switch (appSettings.getVideosSort()) {
			case LATEST:
				return new Comparator<File>() {
					@Override
					public int compare(File file1, File file2) {
						// Newest first: with times 100 and 200, compare returns 1, so the file
						// modified at 200 comes first.
						return Long.compare(file2.lastModified(), file1.lastModified());
					}
				};

			case OLDEST:
				return new Comparator<File>() {
					@Override
					public int compare(File file1, File file2) {
						return Long.compare(file1.lastModified(), file2.lastModified());
					}
				};
		}
		// NAME, and any value without a case above, falls back to FileListUtils.fileComparator.
		return FileListUtils.fileComparator;
	}
}
