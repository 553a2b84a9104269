package nitin.thecrazyprogrammer.vidplayer.asyncsubtitles;

/**
 * What a subtitle search asks for: the video's name and its ISO 639-2 languages (null: all).
 * The first and third arguments (a file hash and size, which the player leaves null) are not sent;
 * the languages are the ones the searcher is given by setLanguages.
 */
public class SubtitleQuery {
    final String name;

    public SubtitleQuery(String hash, String name, String size, String[] languages) {
        this.name = name;
    }
}
