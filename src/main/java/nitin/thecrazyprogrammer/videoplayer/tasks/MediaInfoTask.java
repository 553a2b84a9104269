/*
 * Reads the format of a video's first track on a background thread and shows its sample rate,
 * bitrate, frame rate and channel count in four text views, with "-" for any value that stays 0.
 */
package nitin.thecrazyprogrammer.videoplayer.tasks;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.widget.TextView;

import nitin.thecrazyprogrammer.core.MediaFile;

public class MediaInfoTask extends AsyncTask<Void, Void, Void> {
	private MediaFile video;
	private int sampleRate, bitrate, channelCount, frameRate;
	private TextView sampleRateView, bitrateView, frameRateView, channelView;

	public MediaInfoTask(MediaFile video, TextView sampleRateView, TextView bitrateView, TextView frameRateView, TextView channelView) {
		this.video = video;
		this.sampleRateView = sampleRateView;
		this.bitrateView = bitrateView;
		this.frameRateView = frameRateView;
		this.channelView = channelView;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		MediaExtractor mex = new MediaExtractor();
		MediaFormat trackformat;

		try {
			mex.setDataSource(video.getPath());
			// Only track 0 is read; keys that this track lacks keep their 0 and show as "-".
			trackformat = mex.getTrackFormat(0);

			if (trackformat.containsKey(MediaFormat.KEY_BIT_RATE))
				bitrate = trackformat.getInteger(MediaFormat.KEY_BIT_RATE);

			if (trackformat.containsKey(MediaFormat.KEY_SAMPLE_RATE))
				sampleRate = trackformat.getInteger(MediaFormat.KEY_SAMPLE_RATE);

			if (trackformat.containsKey(MediaFormat.KEY_FRAME_RATE))
				frameRate = trackformat.getInteger(MediaFormat.KEY_FRAME_RATE);

			if (trackformat.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
				channelCount = trackformat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

		} catch (Exception e) {
			// If the source cannot be opened, or the file has no stored row (video is null), every
			// value stays 0 and all four views show "-".
			e.printStackTrace();
		}
		// Release comes after the try, so the extractor is freed on success and after a caught
		// exception.
		mex.release();

		return null;
	}

	@Override
	protected void onPostExecute(Void nothing) {
		// Runs on the UI thread after the read; the integer division truncates the bitrate, so
		// 1536900 shows as "1536 kbps".
		super.onPostExecute(nothing);

		if (sampleRate == 0)
			sampleRateView.setText("-");
		else
			sampleRateView.setText(sampleRate + " Hz");


		// The track format reports the bitrate in bits per second
		if (bitrate == 0)
			bitrateView.setText("-");
		else
			bitrateView.setText((bitrate / 1000) + " kbps");


		// The frame rate is shown with no space before "fps", so 30 gives "30fps".
		if (frameRate == 0)
			frameRateView.setText("-");
		else
			frameRateView.setText(frameRate + "fps");


		if (channelCount == 0)
			channelView.setText("-");
		else
			channelView.setText(channelCount + "");
	}
}
