/*
 * Shadows MediaPlayer to add per-file audio tracks, track choice and playback speed to
 * Robolectric's simulation. Callers fill the static audioTracks map by file name. Setting a data
 * source records that name and resets the track, and getTrackInfo builds one audio TrackInfo per
 * listed language. selectTrack and setPlaybackParams only record values, which describe reports.
 */
package nitin.thecrazyprogrammer.start;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's MediaPlayer as Robolectric simulates it, plus what that one lacks: each file's audio
 * tracks (their languages), the track chosen and the playback speed.
 */
@Implements(MediaPlayer.class)
public class MediaPlayerDevice extends ShadowMediaPlayer {
    /** The languages of each file's audio tracks, by file name. */
    public static final Map<String, String[]> audioTracks = new HashMap<>();

    /**
     * Base file name of the current data source and the key into audioTracks; it is null until a
     * source is set.
     */
    private String name;
    public int track;
    public float speed = 1;

    @Override
    public void doSetDataSource(DataSource dataSource) {
        super.doSetDataSource(dataSource);
        // The path is read from a private DataSource field, and only the file name counts, so
        // /a/x.mp4 and /b/x.mp4 share the same tracks.
        name = new File(ReflectionHelpers.<String>getField(dataSource, "dataSource")).getName();
        // A new source starts on its first track, whatever was selected before.
        track = 0;
    }

    @Implementation
    protected MediaPlayer.TrackInfo[] getTrackInfo() {
        // A file missing from the map reports an empty array of tracks.
        String[] languages = audioTracks.getOrDefault(name, new String[0]);
        MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[languages.length];
        for (int i = 0; i < tracks.length; i++) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_LANGUAGE, languages[i]);
            // The TrackInfo constructor is reached by reflection, and every track built here is
            // typed as audio.
            tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                    ClassParameter.from(int.class, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO), ClassParameter.from(MediaFormat.class, format));
        }
        return tracks;
    }

    @Implementation
    protected void selectTrack(int index) {
        // Only recorded; no playback changes.
        track = index;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        speed = params.getSpeed();
    }

    /** e.g. "speed 1.5x, audio track 2 of 2" */
    String describe() {
        // track is zero-based but shown one-based, so a file missing from the map reads "speed
        // 1.0x, audio track 1 of 0".
        return "speed " + speed + "x, audio track " + (track + 1) + " of " + audioTracks.getOrDefault(name, new String[0]).length;
    }
}
