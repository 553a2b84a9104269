// Stands in for the YouTube extractor's VideoMeta (android-youtubeExtractor): a video's details.
package a.a.a;

public class b {
    private final String title;

    public b(String title) {
        this.title = title;
    }

    /** The video's title. */
    public String a() {
        return title;
    }
}
