// Stands in for the YouTube extractor's YtFile (android-youtubeExtractor): one stream of a video.
package a.a.a;

public class d {
    private final String url;

    public d(String url) {
        this.url = url;
    }

    /** The stream's URL. */
    public String a() {
        return url;
    }
}
