package nitin.thecrazyprogrammer.vidplayer.asyncsubtitles;

/**
 * What a subtitle search asks for: the video's name and its ISO 639-2 languages (null: all).
 * The first and third arguments (a file hash and size, which the player leaves null) are not sent.
 */
public class SubtitleQuery {
    final String name;
    final String[] languages;

    public SubtitleQuery(String hash, String name, String size, String[] languages) {
        this.name = name;
        this.languages = languages;
    }
}
