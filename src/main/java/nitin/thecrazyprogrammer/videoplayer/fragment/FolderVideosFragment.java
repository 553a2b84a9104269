/*
 * updateList scans the whole app-wide media list on each call and keeps the items in the folder.
 * It sorts them and swaps in a fresh FolderVideoAdapter, so nothing of the previous list carries
 * over.
 */
package nitin.thecrazyprogrammer.videoplayer.fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import nitin.thecrazyprogrammer.core.MediaFile;
import nitin.thecrazyprogrammer.videoplayer.Activity.AppController;
import nitin.thecrazyprogrammer.videoplayer.adapter.FolderVideoAdapter;

/**
 * The videos of the folder given as argument "folder", in the saved sort order.
 */
public class FolderVideosFragment extends HomeVideosFragment {

	@Override
	public void updateList() {
		File folder = new File(getArguments().getString("folder"));
		final Comparator<File> order = getComparator();
		ArrayList<MediaFile> videos = new ArrayList<>();
		for (MediaFile video : AppController.getInstance().mediaList.getMediaFiles())
			if (video.getParentFolder().equals(folder))
				videos.add(video);
		// getComparator orders Files, so each MediaFile is compared through its getFile.
		Collections.sort(videos, new Comparator<MediaFile>() {
			@Override
			public int compare(MediaFile video1, MediaFile video2) {
				return order.compare(video1.getFile(), video2.getFile());
			}
		});

		adapter = new FolderVideoAdapter(context, videos);
		listView.setAdapter(adapter);
	}
}
