package link.nesh.apps.channel.config;

/**
 * Build switches, ids and keys of the app. The log flags are off in the shipped build; the keys
 * are placeholders, to be replaced by the publisher's own.
 */
public class AppConfig {
    public static final boolean debug = false;
    public static final boolean verbose = false;
    public static final boolean VERBOSE = false;
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_TRACE = false;
    public static final boolean DEBUG_LOG = false;
    public static final boolean LOG = false;
    public static final boolean logEnabled = false;
    public static final boolean debugFirebase = false;
    public static final boolean debugLog = false;

    /** The channel's own playlist: the player loads it while the play queue is empty. */
    public static final String PLAYLIST_ID = "PLchannelMain";
    /** Remote config playlists apply only when their id is this one. */
    public static final String CONFIG_ID = "bc";
    public static final String subscribeTopic = "channel_playlist";
    public static final String STORAGE_BUCKET = "channel-playlist";

    // Remote config keys; res/xml/remote_config_d holds a default for each.
    public static final String RC_KEY_VERSION = "version";
    public static final String RC_KEY_UPDATE_TYPE = "update_type";
    public static final String RC_KEY_SYSTEM_STOP = "system_stop";
    public static final String RC_KEY_PLAYLIST = "playlist";
    public static final String RC_KEY_CONTENTS_META = "contents_meta";
    public static final String RC_KEY_PRIMARY_APP = "primary_app";
    public static final String RC_KEY_SECONDARY_APP = "secondary_app";

    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /** Setting (system property) for the YouTube Data API's base address. */
    public static final String YOUTUBE_API_URL_SETTING = "youtube.api.url";

    public static String getYoutubeApiUrl() {
        return System.getProperty(YOUTUBE_API_URL_SETTING, "https://www.googleapis.com");
    }

    /** Key of the YouTube Data API. */
    public static String getApiKey() {
        return "YOUR_API_KEY";
    }

    /** Key of the YouTube player service. */
    public static String getDeveloperKey() {
        return "YOUR_DEVELOPER_KEY";
    }

    /** The playlist id that AppPreferences.getPlaylistId starts from. */
    public static String getDefaultPlaylistId() {
        return PLAYLIST_ID;
    }
}
