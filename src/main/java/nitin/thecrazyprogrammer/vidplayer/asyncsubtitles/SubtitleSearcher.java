package nitin.thecrazyprogrammer.vidplayer.asyncsubtitles;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import nitin.thecrazyprogrammer.vidplayer.R;

/**
 * The client of the subtitle service at the player setting "subtitle_server". A search posts the
 * login, the video's name and its languages to SERVER/search; the answer is one subtitle a line,
 * "id TAB name TAB language TAB size TAB link". A download fetches the link into the given path.
 * The network work runs on its own thread; the listener hears back on the main thread.
 */
public class SubtitleSearcher {

    /** The error code when the service could not be reached or its answer not read. */
    public static final int ERROR_NETWORK = -1;

    public interface SearchListener {
        /** The results, an ArrayList, empty when nothing was found. */
        void onSearchComplete(List<SubtitleResult> results);

        void onDownloadFinished(boolean success);

        /** The service's HTTP status, or ERROR_NETWORK. */
        void onSearchError(int code);
    }

    private final SearchListener listener;
    private final String user;
    private final String password;
    private final String userAgent;
    private final URL searchUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String[] languages;
    private SubtitleQuery query;

    public SubtitleSearcher(Context context, SearchListener listener, String user, String password, String userAgent) throws MalformedURLException {
        this.listener = listener;
        this.user = user;
        this.password = password;
        this.userAgent = userAgent;
        String server = context.getSharedPreferences(context.getString(R.string.settings_pref_name_player), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.key_subtitle_server), context.getString(R.string.subtitle_server));
        searchUrl = new URL(server + "/search");
    }

    /** The ISO 639-2 codes to search in, or null for every language. */
    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public void setQuery(SubtitleQuery query) {
        this.query = query;
    }

    public void startSearch() {
        final String body = new Uri.Builder()
                .appendQueryParameter("user", user)
                .appendQueryParameter("password", password)
                .appendQueryParameter("name", query.name)
                .appendQueryParameter("languages", languages == null ? "" : TextUtils.join(",", languages))
                .build().getEncodedQuery();
        new Thread(() -> {
            final ArrayList<SubtitleResult> results = new ArrayList<>();
            int code;
            try {
                HttpURLConnection connection = open(searchUrl);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                        for (String line; (line = in.readLine()) != null; ) {
                            String[] fields = line.split("\t");
                            if (fields.length == 5) {
                                results.add(new SubtitleResult(fields[0], fields[1], fields[2], fields[3], fields[4]));
                            }
                        }
                    }
                }
                connection.disconnect();
            } catch (IOException e) {
                code = ERROR_NETWORK;
            }
            final int status = code;
            mainHandler.post(() -> {
                if (status == HttpURLConnection.HTTP_OK) {
                    listener.onSearchComplete(results);
                } else {
                    listener.onSearchError(status);
                }
            });
        }).start();
    }

    /** Fetches the result's link into destPath (its folders made as needed). */
    public void downloadSubtitle(final String link, final String destPath) {
        new Thread(() -> {
            boolean success = false;
            try {
                HttpURLConnection connection = open(new URL(link));
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    File file = new File(destPath);
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    success = true;
                }
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final boolean done = success;
            mainHandler.post(() -> listener.onDownloadFinished(done));
        }).start();
    }

    private HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        return connection;
    }
}
