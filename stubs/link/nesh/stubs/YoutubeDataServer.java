// Stand-in for the YouTube Data API v3 server: a small HTTP server on 127.0.0.1 that answers the
// two requests the app makes (playlists by id, and the pages of a playlist's items) from a JSON data
// file. The app is pointed at it with the system property youtube.api.url = baseUrl().
package link.nesh.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves GET /youtube/v3/playlists (part, id = ids joined by an encoded comma, key, hl) and
 * GET /youtube/v3/playlistItems (part, playlistId, maxResults, pageToken, key, hl).
 * A request without key gets 400, an unknown path 404. The page token is "p" + the next offset.
 * Data file: {"playlists":[{"id","title","thumb"?,"items":[{"videoId","title","duration"?,"thumb"?}]}]}
 */
public class YoutubeDataServer {

    /** One playlist of the data file. */
    static class Playlist {
        String id;
        String title;
        String thumb;
        List<Video> items = new ArrayList<>();
    }

    /** One video of a playlist in the data file; duration is ISO 8601 such as "PT3M20S". */
    static class Video {
        String videoId;
        String title;
        String duration;
        String thumb;
    }

    static class Data {
        List<Playlist> playlists = new ArrayList<>();
    }

    private static final int MAX_RESULTS_LIMIT = 50;
    private static final int DEFAULT_MAX_RESULTS = 5;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final HttpServer server;

    private YoutubeDataServer(int port, File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            Data data = gson.fromJson(reader, Data.class);
            if (data != null && data.playlists != null) {
                for (Playlist p : data.playlists) {
                    if (p.items == null) p.items = new ArrayList<>();
                    playlists.put(p.id, p);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) serving the given data file. */
    public static YoutubeDataServer start(int port, File dataFile) throws IOException {
        YoutubeDataServer s = new YoutubeDataServer(port, dataFile);
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:&lt;port&gt;", the value for the youtube.api.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, error(405, "Method not allowed"));
            } else if (!path.equals("/youtube/v3/playlists") && !path.equals("/youtube/v3/playlistItems")) {
                send(ex, 404, error(404, "Not Found"));
            } else if (q.get("key") == null || q.get("key").isEmpty()) {
                send(ex, 400, error(400, "The request is missing a valid API key."));
            } else if (path.equals("/youtube/v3/playlists")) {
                // The part and hl arguments are never read here: every response carries the
                // snippet (and contentDetails for playlist items), and the localized title is
                // always the plain title, whereas the real API returns only the parts the request
                // names.
                send(ex, 200, playlists(q));
            } else {
                int max = DEFAULT_MAX_RESULTS;
                int offset = 0;
                try {
                    if (q.get("maxResults") != null) max = Integer.parseInt(q.get("maxResults"));
                    String token = q.get("pageToken");
                    // The page token here is "p" followed by the next offset and is parsed as
                    // such, unlike the real API, whose tokens are opaque strings to be passed back
                    // unchanged.
                    if (token != null) offset = token.startsWith("p") ? Integer.parseInt(token.substring(1)) : -1;
                } catch (RuntimeException e) {
                    max = -1;
                }
                if (max < 0 || max > MAX_RESULTS_LIMIT || offset < 0) {
                    send(ex, 400, error(400, "Invalid maxResults or pageToken."));
                } else {
                    send(ex, 200, playlistItems(q.get("playlistId"), max, offset));
                }
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> playlists(Map<String, String> q) {
        List<Object> items = new ArrayList<>();
        String ids = q.get("id");
        if (ids != null) {
            for (String id : ids.split(",")) {
                Playlist p = playlists.get(id.trim());
                if (p == null) continue;
                Map<String, Object> thumb = map("url", p.thumb, "width", 320, "height", 180);
                items.add(map("kind", "youtube#playlist", "id", p.id,
                        "snippet", map("title", p.title, "localized", map("title", p.title),
                                "thumbnails", p.thumb != null ? map("medium", thumb) : null)));
            }
        }
        return map("kind", "youtube#playlistListResponse",
                "pageInfo", map("totalResults", items.size(), "resultsPerPage", items.size()),
                "items", items);
    }

    private Map<String, Object> playlistItems(String playlistId, int max, int offset) {
        // A missing or unknown playlistId gives an empty 200 page in this stub, unlike the real
        // API, which answers 404 for a playlist it cannot find.
        Playlist p = playlistId != null ? playlists.get(playlistId) : null;
        List<Video> videos = p != null ? p.items : new ArrayList<Video>();
        int end = Math.min(videos.size(), offset + max);
        List<Object> items = new ArrayList<>();
        for (int i = offset; i < end; i++) {
            Video v = videos.get(i);
            Map<String, Object> details = map("videoId", v.videoId);
            if (v.duration != null) details.put("duration", v.duration);
            items.add(map("kind", "youtube#playlistItem", "id", playlistId + "." + i,
                    "snippet", map("playlistId", playlistId, "title", v.title, "position", i,
                            "resourceId", map("kind", "youtube#video", "videoId", v.videoId),
                            "thumbnails", v.thumb != null ? map("medium", map("url", v.thumb)) : null),
                    "contentDetails", details));
        }
        Map<String, Object> res = map("kind", "youtube#playlistItemListResponse");
        if (max > 0 && end < videos.size()) res.put("nextPageToken", "p" + end);
        res.put("pageInfo", map("totalResults", videos.size(), "resultsPerPage", max));
        res.put("items", items);
        return res;
    }

    private static Map<String, Object> error(int code, String message) {
        return map("error", map("code", code, "message", message));
    }

    /** A map of the given key/value pairs in order; null values are left out. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Manual run: java link.nesh.stubs.YoutubeDataServer [port] [data file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/data/youtube.json");
        YoutubeDataServer s = start(port, data);
        System.out.println("YouTube Data API stand-in at " + s.baseUrl() + " serving " + data);
    }
}
