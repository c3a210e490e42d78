/*
 * Holds app-wide state in static fields and persists some string values through the store methods
 * inherited from KeyValueStore. Most fields live only in memory. The play queue, stored playlists
 * and playlist id getters load from the store lazily and cache the result in their static field.
 * The matching setters write to the store only when the new value differs from the cached one. It
 * also reports the active network type and reads the installed version code.
 */
package link.nesh.apps.channel.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.classes.AppInfo;
import link.nesh.apps.nscore.db.KeyValueStore;

public class AppPreferences extends KeyValueStore {
    private static final boolean verboseLog = AppConfig.VERBOSE;
    private static final boolean debugLog = AppConfig.DEBUG;
    /**
     * The tag is empty unless verbose logging is on, and logDebug only prints when debug logging
     * is on.
     */
    private static final String logTag = verboseLog ? AppPreferences.class.getSimpleName() : "";

    public static AppInfo primaryApp = null;
    public static AppInfo secondaryApp = null;
    /**
     * A boxed Boolean, like playing and shuffleEnabled, so these can hold null as well as true or
     * false; playing and shuffleEnabled start as null.
     */
    public static Boolean syncEnabled = false;
    public static String deviceToken = null;
    public static String userId = null;
    public static int retryCount = 0;
    public static int syncCount = 0;
    public static String pageToken = null;
    public static int maxResults = 0;
    public static String lastQuery = null;
    public static int offset = 0;
    public static int limit = 0;
    public static String region = null;
    public static String playQueue = null;
    /**
     * Starts at AppConfig's default, so getPlaylistId reads the store only once playlistId has
     * been set to null.
     */
    public static String playlistId = AppConfig.getDefaultPlaylistId();
    public static String locale = null;
    public static String countryCode = null;
    public static String apiKey = null;
    public static String storedPlaylists = null;
    public static String lastSongId = null;
    public static String lastUrl = null;
    public static String musicUrl = "http://m.youtube.com/music";
    public static String searchUrlPrefix = "http://m.youtube.com/results?q=";
    public static String watchUrlPrefix = "https://m.youtube.com/watch?v=";
    public static String playlistUrlPrefix = "https://m.youtube.com/playlist?list=";
    public static Boolean playing = null;
    public static int currentPosition = -1;
    public static Boolean shuffleEnabled = null;
    public static int repeatMode = 0;

    private final static Integer defaultValue = 0;

    /**
     * Returns 0 for no network, a null context or any failure, 1 for Wi-Fi, and 2 for mobile or
     * WiMAX. Wi-Fi is checked first, so a device with both Wi-Fi and mobile up reports 1. A
     * network that is still connecting counts as connected.
     */
    public static int getNetworkType(Context context) {
        int networkType = 0;
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    networkType = 1; // wifi
                } else {
                    networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                        networkType = 2; // mobile
                    } else {
                        networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                            networkType = 2;
                        }
                    }
                }
            } catch (Exception e) {
                if (verboseLog) {
                    e.printStackTrace();
                }
            }
            // Logged only when a context was given; a null context returns 0 silently.
            if (debugLog) logDebug("NetworkState, " + networkType);
        }
        return networkType;
    }

    public static AppInfo getPrimaryApp() {
        return primaryApp;
    }

    private static final void logDebug(Object message) {
        if (debugLog) {
            Log.i(logTag, "" + message);
        }
    }


    public static void setStoredVersion(String code) {
        putString("DB_KEY_ED92D9HGIL", code);
    }

    /**
     * Falls back to 80001 when the package lookup fails, so callers always get a number.
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = null;
        int versionCode = 80001;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    public static void setPrimaryApp(AppInfo app) {
        primaryApp = app;
    }

    public static String getStoredVersion() {
        // The default is the same 80001 fallback as getVersionCode, as a string, so "80001" comes
        // back when nothing has been stored.
        return getString("DB_KEY_ED92D9HGIL", Integer.toString(80001));
    }


    public static void setContentsTimestamp(String ts) {
        putString("DB_KEY_YO59R6FP2G", ts);
    }

    public static void setSecondaryApp(AppInfo secondaryApp) {
        AppPreferences.secondaryApp = secondaryApp;
    }

    public static AppInfo getSecondaryApp() {
        return secondaryApp;
    }

    /**
     * Returns "" when no timestamp has been stored. The same applies to getContentsJson.
     */
    public static String getContentsTimestamp() {
        return getString("DB_KEY_YO59R6FP2G", "");
    }

    public static void setContentsJson(String json) {
        putString("DB_KEY_OBKRP32P2H", json);
    }

    public static String getContentsJson() {
        return getString("DB_KEY_OBKRP32P2H", "");
    }

    public static void setPlayQueue(String queue) {
        if (verboseLog) logDebug("setPlayQueue() " + queue);
        // Writes only when the cache is null or different. For example, calling with "abc" twice
        // stores it once. A null argument still reaches the store once the cache is non-null,
        // because equals(null) is false.
        if (playQueue == null || playQueue.equals(queue) == false) {
            playQueue = queue;
            putString("DB_KEY_PL3SQP9J24", queue);
        }
    }

    public static String getPlayQueue() {
        // Unlike getStoredPlaylists, an empty cached string also triggers a reload, so an empty
        // queue re-reads the store on every call.
        if (playQueue == null || playQueue.length() == 0) {
            playQueue = getString("DB_KEY_PL3SQP9J24", "");
        }
        if (verboseLog) logDebug("getPlayQueue() " + playQueue);
        return playQueue;
    }

    public static void setStoredPlaylists(String json) {
        // Same write-skip rule as setPlayQueue.
        if (storedPlaylists == null || storedPlaylists.equals(json) == false) {
            storedPlaylists = json;
            putString("DB_KEY_I5URF9W94G", json);
        }
    }

    public static String getPlaylistId() {
        if (playlistId == null) {
            // The store lookup falls back to AppConfig's default when the key was never written.
            playlistId = getString("DB_KEY_URA8TI84CK", AppConfig.getDefaultPlaylistId());
        }
        return playlistId;
    }

    public static String getStoredPlaylists() {
        // Unlike getPlayQueue, an empty cached value is kept. The store is read only while the
        // cache is null.
        if (storedPlaylists == null) {
            storedPlaylists = getString("DB_KEY_I5URF9W94G", "");
        }
        return storedPlaylists;
    }
}
