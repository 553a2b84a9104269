package nitin.thecrazyprogrammer.videoview.tracks;

import com.google.android.exoplayer2.Format;

/**
 * A caption track of the video: its group index and format.
 */
public class SubtitleTrackSelection {

    private final int index;
    private final Format format;

    public SubtitleTrackSelection(int index, Format format) {
        this.index = index;
        this.format = format;
    }
}
