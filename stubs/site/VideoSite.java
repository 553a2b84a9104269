// Stands in for the video site that the YouTube extractor (at.huber.youtubeExtractor) asks: a small HTTP server
// serving the video files of a folder, and for each video id (a subfolder ID/ holding ITAG.ext
// files and a title.txt) its title and itag → URL list at /info?v=ID.
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VideoSite {

    /** Serves DIR on 127.0.0.1:port (0: any free port) and points the extractor's setting at it. */
    public static HttpServer start(File dir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if (path.equals("/info")) {
                String query = exchange.getRequestURI().getQuery();
                File video = new File(dir, query == null ? "" : query.replaceFirst("^v=", ""));
                File[] files = video.listFiles();
                if (files != null && query.startsWith("v=") && !query.contains("/")) {
                    File title = new File(video, "title.txt");
                    StringBuilder text = new StringBuilder(title.exists() ? new String(Files.readAllBytes(title.toPath()), StandardCharsets.UTF_8).trim() : video.getName());
                    for (File file : files) {
                        if (file.getName().matches("\\d+\\..*")) {
                            text.append('\n').append(file.getName().replaceFirst("\\..*", "")).append(' ').append(address).append('/').append(video.getName()).append('/').append(file.getName());
                        }
                    }
                    body = text.toString().getBytes(StandardCharsets.UTF_8);
                }
            } else {
                File file = new File(dir, path);
                if (file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.setProperty("video.site", address);
        return server;
    }
}
