/*
 * Fetches pages of a playlist's items from the YouTube Data API playlistItems endpoint and maps
 * the JSON into YoutubePlaylistItems with Gson. fetchPage builds the base URL and stores it in
 * lastUrl, and parseResponse stores the response's nextPageToken. fetchNextPage then appends that
 * token to lastUrl, so one of the fetchPage methods must run first. Results go into outItems[0],
 * and each call returns 0 on success, 20006 when the fetch or parse fails, or 10004 when no next
 * page exists.
 */
package link.nesh.service.youtube;

import android.util.Log;

import com.google.gson.GsonBuilder;

import java.util.Locale;

import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.util.LocaleUtil;
import link.nesh.http.HttpRequester;
import link.nesh.service.youtube.classes.YoutubePlaylistItems;

/**
 * @class YoutubePlaylistItemsApi
 */
public class YoutubePlaylistItemsApi extends HttpRequester {

    private static boolean debug     = AppConfig.debug;
    private static boolean verbose  = AppConfig.verbose;
    private static String logTag     = debug ? YoutubePlaylistItemsApi.class.getSimpleName():"";

    private String lastUrl;
    private String nextPageToken;

    /**
     * Shared by both fetch paths. outItems[0] is written only on success and only when the array
     * has a slot, so a caller's earlier value survives a failure.
     */
    private int requestItems(String url, YoutubePlaylistItems[] outItems) {

        String resStr = fetch(url, null, null);

        if (resStr != null) {

            YoutubePlaylistItems playlistItems = parseResponse(resStr);

            if(playlistItems != null) {

                if (verbose) {
                    log("Res(PlaylistItems): ...");
                }

                if(outItems != null && outItems.length>0) {
                    outItems[0] = playlistItems;
                }

                return 0;

            } else {
                return 20006;
            }


        } else {
            return 20006;
        }
    }

    private static void log(String msg) {
        Log.i(logTag, "" + msg);
    }

    private YoutubePlaylistItems parseResponse(String resStr) {

        try {

            YoutubePlaylistItems playlistItems = new GsonBuilder().disableHtmlEscaping()
                                                                .create()
                                                                .fromJson(resStr, YoutubePlaylistItems.class);
            // A response with zero totalResults counts as a failure and leaves nextPageToken
            // unchanged, and a missing pageInfo throws and is caught the same way. On the last
            // page the token is absent, so it becomes null and hasNextPage turns false.
            if(playlistItems!=null &&
                playlistItems.pageInfo.totalResults != 0) {
                nextPageToken = playlistItems.nextPageToken;
                return playlistItems;
            }

        } catch (Exception e) {

            if(debug) {
                e.printStackTrace();
            }

        }

        return null;
    }

    private void resetPaging() {
        lastUrl = null;
        nextPageToken = null;
    }

    public int fetchFirstPage(int maxResults, YoutubePlaylistItems[] outItems) {

        String plistId = AppPreferences.getPlaylistId();

        return fetchPage(plistId, maxResults, outItems);
    }

    public int fetchPage(String playlistId, int maxResults, YoutubePlaylistItems[] outItems) {

        // Clearing the state first means a failed request leaves hasNextPage false instead of
        // paging an older playlist.
        resetPaging();

        String url = AppConfig.getYoutubeApiUrl() + "/youtube/v3/playlistItems?part=id%2Csnippet%2CcontentDetails";
        // Locale.US keeps the number in ASCII digits whatever the device locale is.
        url += String.format(Locale.US, "&maxResults=%d&playlistId=%s", maxResults, playlistId);
        url += "&key=" + AppConfig.getApiKey();
        url += "&hl=" + LocaleUtil.getLanguage();

        lastUrl = url;

        if(debug) {
            // keep the API key out of the log
            log("YoutubeApi URL: " + url.replaceAll("&key=[^&]*", "&key=***"));
        }

        return requestItems(url, outItems);
    }

    public int fetchNextPage(YoutubePlaylistItems []outItems) {

        if(!hasNextPage()) {
            return 10004;
        }

        // lastUrl itself is never changed here, so each call adds one fresh pageToken instead of
        // stacking them.
        String url = lastUrl;
        url += "&pageToken="+nextPageToken;

        return requestItems(url, outItems);
    }

    public boolean hasNextPage() {
        return nextPageToken != null;
    }
}
