package nitin.thecrazyprogrammer.vidplayer.asyncsubtitles;

/**
 * One subtitle the service found: its id, file name, ISO 639-2 language, size in bytes and the
 * link it is downloaded from.
 */
public class SubtitleResult {
    private final String subtitleId;
    private final String name;
    private final String language;
    private final String size;
    private final String downloadLink;

    SubtitleResult(String subtitleId, String name, String language, String size, String downloadLink) {
        this.subtitleId = subtitleId;
        this.name = name;
        this.language = language;
        this.size = size;
        this.downloadLink = downloadLink;
    }

    public String getSubtitleId() {
        return subtitleId;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public String getSize() {
        return size;
    }

    public String getDownloadLink() {
        return downloadLink;
    }
}
