/*
 * Looks up snippet data for a set of playlist ids in a single request to the YouTube Data API
 * playlists endpoint and maps the JSON into YoutubePlaylists with Gson. It keeps no paging state
 * between calls. fetchPlaylists returns 0 with the result in outPlaylists[0], 10003 when the id
 * set is null or empty, and 20006 when the fetch or parse fails.
 */
package link.nesh.service.youtube;

import com.google.gson.GsonBuilder;

import java.util.Set;

import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.util.LocaleUtil;
import link.nesh.http.HttpRequester;
import link.nesh.service.youtube.classes.YoutubePlaylists;

/**
 * @class YoutubePlaylistsApi
 */
public class YoutubePlaylistsApi extends HttpRequester {

    private final boolean debug = AppConfig.debug;
    private final boolean verbose  = AppConfig.verbose;
    private final String logTag     = debug ? YoutubePlaylistsApi.class.getSimpleName():"";

    private String buildUrl(Set<String> lstPlist) {
        String result = null;

        if (lstPlist != null && lstPlist.size() != 0) {

            String plListStr = null;

            // Ids are joined with %2C, an encoded comma, in the set's iteration order. For
            // example, {a, b} gives a%2Cb, and a single id has no separator.
            for (String plid : lstPlist) {

                if(plListStr != null) {
                    final String separator = "%2C";
                    plListStr += separator+plid;
                } else {
                    plListStr = plid;
                }
            }

            String url = AppConfig.getYoutubeApiUrl() + "/youtube/v3/playlists?part=snippet&id="+plListStr;
            url += "&key=" + AppConfig.getApiKey();
            url += "&hl=" + LocaleUtil.getLanguage();

            result = url;
        }
        return result;
    }

    /**
     * Writes to standard output rather than android.util.Log, and only when verbose is set.
     */
    private void log(String msg) {
        if(verbose) {
            System.out.println(logTag+"| "+msg);
        }
    }

    private YoutubePlaylists parseResponse(String resStr) {

        try {

            YoutubePlaylists playlists = new GsonBuilder()
                                                .disableHtmlEscaping()
                                                .create()
                                                .fromJson(resStr, YoutubePlaylists.class);
            // Zero totalResults or a missing pageInfo yields null, which fetchPlaylists reports as
            // 20006.
            if(playlists != null &&
                playlists.pageInfo.totalResults != 0) {
                return playlists;
            }
        } catch (Exception e) {

            if(debug) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public int fetchPlaylists(Set<String> lstPlist, YoutubePlaylists[] outPlaylists) {

        String url = buildUrl(lstPlist);

        if (url != null) {

            if(verbose) {
                // keep the API key out of the log
                log("URL: "+url.replaceAll("&key=[^&]*", "&key=***"));
            }

            // Only this one response is read, and any nextPageToken in it is not followed.
            String resStr = fetch(url, null, null);

            if (resStr != null) {

                YoutubePlaylists playlists = parseResponse(resStr);

                if (playlists != null) {

                    if(verbose) {
                        log("Res(Playlists): ...");
                    }

                    if(outPlaylists != null && outPlaylists.length>0) {
                        outPlaylists[0] = playlists;
                    }

                    return 0;

                } else {
                    return 20006;
                }

            } else {
                return 20006;
            }

        } else {
            return 10003;
        }
    }
}
