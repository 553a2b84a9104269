// Stands in for the YouTube extractor (android-youtubeExtractor's YouTubeExtractor): it asks the
// video site at the address of the setting "video.site" (system property; this machine, see
// stubs/site/VideoSite) for the title and itag → URL list of the link's video id, and calls back
// on the main thread with the streams by itag, or null when the site has none or doesn't answer.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class YouTubeExtractor {

    public YouTubeExtractor(Context context) {
    }

    /** Called on the main thread when the extraction is over: the streams by itag, or null. */
    public abstract void onExtractionComplete(SparseArray<YtFile> streams, VideoMeta meta);

    /** Extracts the streams of a youtube.com/watch?v=ID or youtu.be/ID link in the background. */
    public void extract(final String link, boolean parseDashManifest, boolean includeWebM) {
        new Thread(() -> {
            SparseArray<YtFile> streams = null;
            VideoMeta meta = null;
            try {
                Uri uri = Uri.parse(link);
                String id = uri.getQueryParameter("v") != null ? uri.getQueryParameter("v") : uri.getLastPathSegment();
                URL info = new URL(System.getProperty("video.site", "http://127.0.0.1:8090") + "/info?v=" + Uri.encode(id));
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(info.openStream(), StandardCharsets.UTF_8))) {
                    meta = new VideoMeta(reader.readLine());
                    streams = new SparseArray<>();
                    for (String line; (line = reader.readLine()) != null; ) {
                        streams.put(Integer.parseInt(line.split(" ")[0]), new YtFile(line.split(" ")[1]));
                    }
                }
            } catch (Exception e) {
                streams = null;
            }
            final SparseArray<YtFile> result = streams;
            final VideoMeta title = meta;
            new Handler(Looper.getMainLooper()).post(() -> onExtractionComplete(result, title));
        }).start();
    }
}
