package nitin.thecrazyprogrammer.videoview.tracks;

import com.google.android.exoplayer2.Format;

/**
 * An audio track of the video: its group index and format.
 */
public class AudioTrackSelection {

    private final int index;
    private final Format format;

    public AudioTrackSelection(int index, Format format) {
        this.index = index;
        this.format = format;
    }

    public int getIndex() {
        return index;
    }

    public Format getFormat() {
        return format;
    }
}
