// Stands in for the online subtitle service that the player's client (vidplayer.asyncsubtitles)
// asks: a small HTTP server on this machine serving a folder of subtitle files, one subfolder per
// ISO 639-2 language (DIR/eng/Movie.srt). POST /search (form fields name, languages = codes
// joined by commas or empty for all; the login fields are taken as given) answers the files whose
// name holds every word of the video's name (its extension left out), one a line:
// "id TAB name TAB language TAB size TAB link"; GET /file/LANG/NAME serves a file as it is.
package subtitles;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubtitleService {

    /** Serves DIR on 127.0.0.1:port (0: any free port); the player's setting must point at it. */
    public static HttpServer start(File dir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if (path.equals("/search") && exchange.getRequestMethod().equals("POST")) {
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
                    in.write(buffer, 0, n);
                }
                Map<String, String> form = new HashMap<>();
                for (String field : in.toString("UTF-8").split("&")) {
                    String[] pair = field.split("=", 2);
                    form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
                }
                List<String> words = Arrays.asList(words(form.getOrDefault("name", "").replaceFirst("\\.\\w{2,4}$", "")));
                String languages = form.getOrDefault("languages", "");
                StringBuilder text = new StringBuilder();
                File[] folders = dir.listFiles(File::isDirectory);
                for (File folder : folders == null ? new File[0] : folders) {
                    File[] files = folder.listFiles(File::isFile);
                    if (files == null || !(languages.isEmpty() || Arrays.asList(languages.split(",")).contains(folder.getName()))) {
                        continue;
                    }
                    Arrays.sort(files);
                    for (File file : files) {
                        if (!words.isEmpty() && Arrays.asList(words(file.getName())).containsAll(words)) {
                            String id = folder.getName() + "/" + file.getName();
                            text.append(id).append('\t').append(file.getName()).append('\t').append(folder.getName()).append('\t')
                                    .append(file.length()).append('\t').append(address).append("/file/").append(folder.getName())
                                    .append('/').append(URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20")).append('\n');
                        }
                    }
                }
                body = text.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/file/")) {
                File file = new File(dir, path.substring("/file/".length()));
                if (file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            if (body != null && body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String[] words(String name) {
        String words = name.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return words.isEmpty() ? new String[0] : words.split(" ");
    }
}
