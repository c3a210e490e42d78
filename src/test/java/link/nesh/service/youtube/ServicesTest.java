/*
 * Exercises the YouTube Data API clients, the ISO 8601 duration parser and HttpRequester against
 * the server named by AppConfig.getYoutubeApiUrl. The server's fixed playlists give the expected
 * counts and ids. A zero return means success, and each failure case expects its own nonzero code.
 */
package link.nesh.service.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;

import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.playlist.AppTestBase;
import link.nesh.http.HttpRequester;
import link.nesh.service.youtube.classes.YoutubePlaylistItems;
import link.nesh.service.youtube.classes.YoutubePlaylists;

import org.junit.Test;

/** The YouTube Data API clients against the stand-in server, the duration parser. */
public class ServicesTest extends AppTestBase {

    @Test
    public void playlistsFetchedByIds() {
        YoutubePlaylistsApi api = new YoutubePlaylistsApi();
        YoutubePlaylists[] out = new YoutubePlaylists[1];
        // The unknown PLnone is dropped, and the ids that are found keep the order they were asked
        // in.
        assertEquals(0, api.fetchPlaylists(new LinkedHashSet<>(Arrays.asList("PLbc0002", "PLnone", "PLbc0005")), out));
        assertEquals(2, out[0].items.length);
        assertEquals("PLbc0002", out[0].items[0].id);
        assertEquals("PLbc0005", out[0].items[1].id);
        // An empty id set and a set of only unknown ids each give a distinct error code.
        assertEquals(10003, api.fetchPlaylists(new LinkedHashSet<String>(), out));
        assertEquals(20006, api.fetchPlaylists(Collections.singleton("PLnone"), out));
    }

    @Test
    public void playlistItemsArePaged() throws Exception {
        YoutubePlaylistItemsApi api = new YoutubePlaylistItemsApi();
        YoutubePlaylistItems[] out = new YoutubePlaylistItems[1];
        // The first page holds the 50 items asked for and the next page the remaining 14, so
        // PLbc0008 has 64 items.
        assertEquals(0, api.fetchPage("PLbc0008", 50, out));
        assertEquals(50, out[0].items.length);
        assertTrue(api.hasNextPage());
        assertEquals(0, api.fetchNextPage(out));
        assertEquals(14, out[0].items.length);
        assertEquals("v0851", out[0].items[0].snippet.resourceId.videoId);
        assertFalse(api.hasNextPage());
        // Fetching past the last page fails with its own code.
        assertEquals(10004, api.fetchNextPage(out));

        // fetchFirstPage takes its playlist id from AppPreferences.playlistId.
        AppPreferences.playlistId = "PLbc0002";
        assertEquals(0, api.fetchFirstPage(50, out));
        assertEquals("v0201", out[0].items[0].snippet.resourceId.videoId);
        assertEquals(4, out[0].items.length);

        // A local server on a free loopback port records the query string and answers 404, so the
        // test can see the URL the client builds.
        StringBuilder query = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            query.append(ex.getRequestURI().getQuery());
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        Locale locale = Locale.getDefault();
        try {
            System.setProperty("youtube.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
            Locale.setDefault(new Locale("fa"));        // digits of its own
            api.fetchPage("PLbc0008", 50, out);
        } finally {
            // Restores the locale and stops the server even if fetchPage throws.
            Locale.setDefault(locale);
            server.stop(0);
        }
        assertTrue(query.toString(), query.toString().contains("&maxResults=50&"));
    }

    @Test
    public void isoDurationsInSeconds() {
        // 1×3600 + 2×60 + 3 = 3723; parts that are left out count as zero. "PT", null and "abc"
        // give 0.
        assertEquals(3723, IsoDurationParser.parseDurationSeconds("PT1H2M3S"));
        assertEquals(300, IsoDurationParser.parseDurationSeconds("PT5M"));
        assertEquals(3630, IsoDurationParser.parseDurationSeconds("PT1H30S"));
        assertEquals(0, IsoDurationParser.parseDurationSeconds("PT"));
        assertEquals(0, IsoDurationParser.parseDurationSeconds(null));
        assertEquals(0, IsoDurationParser.parseDurationSeconds("abc"));
    }

    @Test
    public void fetchGivesTheBodyOnlyFor200() throws Exception {
        HttpRequester http = new HttpRequester();
        String base = AppConfig.getYoutubeApiUrl() + "/youtube/v3/";
        // Only a 200 answer returns the body. An unknown path and a request without key=k both
        // give null.
        assertTrue(http.fetch(base + "playlists?id=PLbc0001&key=k", null, null).contains("PLbc0001"));
        assertNull(http.fetch(base + "unknown?key=k", null, null));
        assertNull(http.fetch(base + "playlists?id=PLbc0001", null, null));
        int port;
        // Binds a free port and then closes it, so nothing listens there and the failed connection
        // yields null rather than an exception.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertNull(http.fetch("http://127.0.0.1:" + port + "/", null, null));
    }
}
