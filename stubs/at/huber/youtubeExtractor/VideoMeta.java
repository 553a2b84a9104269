// Stands in for the YouTube extractor's VideoMeta (android-youtubeExtractor): a video's details.
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String title;

    public VideoMeta(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
