/*
 * Reads the format of a song file's first track on a background thread, then on the UI thread
 * turns bitrate, sample rate and channel count into display strings and passes them to the
 * listener. The three numeric fields carry values from the background step to onPostExecute, with
 * 0 standing for unknown.
 */
package nitin.thecrazyprogrammer.audioplayer.Helper;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;

import java.io.IOException;

import nitin.thecrazyprogrammer.audioplayer.models.Song;

public class TrackInfoTask extends AsyncTask<Void, Void, Void> {
    /**
     * Each value stays 0 when its key is absent or extraction fails.
     */
    private int bitrate, sampleRate, channelCount;
    private Song song;
    private TrackInfoListener listener;
    private TrackInfo info = new TrackInfo();

    @Override
    protected Void doInBackground(Void... arg0) {
        return extractInfo(arg0);
    }

    @Override
    protected void onPostExecute(Void result) {
        publishInfo(result);
    }

    public TrackInfoTask(Song song, TrackInfoListener listener) {
        this.song = song;
        this.listener = listener;
    }

    protected Void extractInfo(Void... arg0) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(song.getPath());
            // Only track 0 is inspected, even when the file has several tracks.
            MediaFormat trackFormat = extractor.getTrackFormat(0);
            if (trackFormat.containsKey(MediaFormat.KEY_BIT_RATE))
                bitrate = trackFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            if (trackFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE))
                sampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            if (trackFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
                channelCount = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the extractor on success and on failure.
            extractor.release();
        }
        return null;
    }

    protected void publishInfo(Void result) {
        super.onPostExecute(result);
        // Bits per second become whole kbps by truncation: 320000 gives "320" and 128500 gives
        // "128".
        String br = "" + (int) (bitrate / 1000f);
        if (bitrate == 0)
            info.bitrateText = "-";
        else
            info.bitrateText = br + " kbps";
        // An unknown sample rate yields an empty string, whereas unknown bitrate and channel count
        // yield "-".
        if (sampleRate == 0)
            info.sampleRateText = "";
        else
            info.sampleRateText = sampleRate + " Hz";
        if (channelCount == 0)
            info.channelText = "-";
        else
            info.channelText = "" + channelCount;
        // The listener runs on the UI thread, as onPostExecute does.
        listener.onInfoReady(info);
    }

    public class TrackInfo {
        public String bitrateText = "", sampleRateText = "", channelText = "";
    }

    public interface TrackInfoListener {
        void onInfoReady(TrackInfo info);
    }
}
