/*
 * Runs the app's main screen: an embedded video player fragment under the tag "MPIX9EC2" in
 * mediaplayer_base, a YtPlaylistFragment in main_container, a sliding play-queue drawer backed by
 * PlayQueueAdapter, and a banner ad container. onCreate must run in order: layout and player, then
 * mainHandler, the queue, the playlist fragment, and 200 ms later the playlist refresh and the ad
 * setup. mainHandler starts a remote-config fetch whose completion listener applies, in turn, an
 * update check, a stop flag, playlists, content metadata and two app entries, ending early for a
 * mandatory update or a stop. Results, retries and exits all come back as mainHandler messages.
 * Player callbacks move the queue and show or hide the ad container around pause, stop and play.
 * Several fields are public static, so they outlive a single activity instance and are reachable
 * outside this class.
 */
package link.nesh.apps.channel.playlist;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.i;
import com.google.firebase.c.f;
import com.google.firebase.d.g;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.classes.AppInfo;
import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.player.PlaybackControl;
import link.nesh.apps.channel.player.PlayQueueAdapter;
import link.nesh.apps.channel.player.SwipeDragCallback;
import link.nesh.apps.dialog.OkCancelDialog;
import link.nesh.apps.dialog.OkDialog;
import link.nesh.apps.media.ContentMetaObject;
import link.nesh.apps.media.ContentMetaObjectArray;
import link.nesh.apps.nscore.ui.SlidingDrawerEx;
import link.nesh.apps.nscore.ui.UiUtil;
import link.nesh.service.apps.classes.RemoteConfigObject;

public class BcActivity extends FragmentActivity implements com.google.android.a.a.c.c_2 {
    /**
     * Both flags are read once from AppConfig when the class loads. debugLog gates routine log
     * lines; debugTrace gates stack traces, debug toasts and the log tag.
     */
    private static boolean debugTrace = AppConfig.DEBUG_TRACE;
    private static boolean debugLog = AppConfig.DEBUG_LOG;

    /**
     * With tracing off the tag is the empty string, so log() still writes at info level but under
     * an empty tag.
     */
    private static String logTag = debugTrace ? BcActivity.class.getSimpleName() : "";

    /**
     * remoteConfig is created lazily by initRemoteConfig. fetchTask is set when a fetch starts and
     * set back to null by every exit of its completion listener; fetchConfig treats a non-null
     * value as a fetch in flight.
     */
    public static com.google.firebase.c.a_2 remoteConfig = null;
    public static com.google.android.gms.c.e<Void> fetchTask = null;

    /**
     * Set by the callback that receives the player object and nulled by the one that receives an
     * error result, so every use below checks it for null first.
     */
    public static PlaybackControl ytPlayer = null;

    /**
     * Created by initMainHandler on the main looper; the fetch listener, the retry logic and the
     * cancel listeners all post their messages here.
     */
    public static Handler mainHandler = null;

    /**
     * Starts as an ArrayList and is replaced by a LinkedList only if it is null. Both loaders
     * change it in place, and getContentList returns the list object itself, so callers see later
     * changes.
     */
    private static List<ContentMetaObject> contentList = new ArrayList<>();


    public static List<ContentMetaObject> getContentList() {
        return contentList;
    }

    /**
     * Linear scan that returns the first item whose plid equals the argument. Items with a null
     * plid are skipped, and a null argument or an empty list yields null.
     */
    public static ContentMetaObject findContentByPlid(String plid) {
        if (contentList != null) {
            for (ContentMetaObject item : contentList) {
                if (item.plid != null && plid != null && item.plid.equals(plid)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Bound in initPlayQueue; the drawer listeners there resize and restyle the handle views.
     */
    private SlidingDrawerEx playQueueDrawer;
    private LinearLayout playQueueHandleBase;
    private ImageView playQueueHandleButton;
    private FrameLayout playQueueBase;
    private RecyclerView playQueueList;
    private PlayQueueAdapter playQueueAdapter;

    /**
     * Counts consecutive failed fetches. It drives the retry back-off in fetchConfig and is reset
     * by initRemoteConfig and by every successful fetch.
     */
    private int fetchRetryCount = 0;
    /**
     * Connects a SwipeDragCallback for playQueueAdapter to playQueueList; it is set once in
     * initPlayQueue.
     */
    private ItemTouchHelper touchHelper = null;


    /**
     * With delay 0 the ad container shows at once. Otherwise adsShown is set now, and the delayed
     * check shows the container only if adsShown is still true. A hideAdsView call in between
     * therefore cancels the pending show. The delayed path also needs a player that exists and is
     * ready. Nothing happens while adContainer is still null or already visible.
     */
    private void showAdsView(int delay) {
        // Any exception is printed and swallowed, so a view problem cannot propagate out of the
        // player callbacks that call this.
        try {
            if (adContainer != null && adContainer.getVisibility() != View.VISIBLE) {
                if (delay == 0) {
                    adsShown = true;
                    adContainer.setVisibility(View.VISIBLE);

                    if (debugLog) {
                        log("showAdsView()");
                    }
                } else {
                    (new Handler(BcActivity.this.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adContainer != null && adsShown && ytPlayer != null && ytPlayer.isReady()) {
                                adContainer.setVisibility(View.VISIBLE);

                                if (debugLog) {
                                    log("showAdsView()");
                                }
                            }
                        }

                    }, delay);

                    adsShown = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by showAdsView and cleared by hideAdsView; the delayed show reads it when it fires.
     */
    private static boolean adsShown = false;
    /**
     * Null until initializeAd runs 200 ms after onCreate.
     */
    private FrameLayout adContainer;
    /**
     * Clearing adsShown is what makes any pending delayed show do nothing. The whole body is
     * skipped when debugTrace is on, so in trace builds the container stays visible once it is
     * shown.
     */
    private void hideAdsView() {
        if (!debugTrace) {
            adsShown = false;
            try {
                if (adContainer != null && adContainer.getVisibility() != View.GONE) {
                    adContainer.setVisibility(View.GONE);

                    if (debugLog) {
                        log("hideAdsView()");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered on ytPlayer when the player arrives. Only the callback that logs onVideoEnded and
     * the one that takes an error value do anything besides logging.
     */
    private com.google.android.a.a.c.e playerStateListener = new com.google.android.a.a.c.e() {
        @Override
        public void a(String playlistId) {
            if (debugLog) {
                log("PS onLoaded()");
            }
        }

        @Override
        public void c() {
            if (debugLog) {
                log("PS onVideoStarted()");
            }
        }

        @Override
        public void d() {
            if (debugLog) {
                log("PS onVideoEnded()");
            }
            // A video end reported while an ad is playing does not advance the queue. Otherwise
            // the adapter moves to the next entry.
            if (ytPlayer != null && !ytPlayer.isAdPlaying() && playQueueAdapter != null) {
                playQueueAdapter.playNext();
            }
        }

        @Override
        public void a() {
            if (debugLog) {
                log("PS onLoading()");
            }
        }

        @Override
        public void b() {
            if (debugLog) {
                log("PS onAdStarted()");
            }
        }

        @Override
        public void a(com.google.android.a.a.c.a_2 error) {
            if (debugLog) {
                log("PS onError(), " + error.toString());
            }
            // Only INTERNAL_ERROR skips to the next queue item; every other error value is just
            // logged and playback stays where it is.
            if (error == com.google.android.a.a.c.a_2.INTERNAL_ERROR) {
                if (playQueueAdapter != null) {
                    playQueueAdapter.playNext();
                }
            }
        }
    };

    /**
     * Ties the ad container to playback. Playing hides it, paused shows it after 1000 ms, stopped
     * after 3000 ms. For example, a pause followed by a resume 500 ms later runs hideAdsView
     * before the 1000 ms check, so the ad never appears.
     */
    private com.google.android.a.a.c.d playbackListener = new com.google.android.a.a.c.d() {
        @Override
        public void a() {
            if (debugLog) {
                log("Main PBE onPlaying()");
            }

            hideAdsView();
        }

        @Override
        public void b() {
            if (debugLog) {
                log("Main PBE onPaused()");
            }

            showAdsView(1000);
        }

        @Override
        public void c() {
            if (debugLog) {
                log("Main PBE onStopped()");
            }

            showAdsView(3000);
        }

        @Override
        public void a(boolean b) {
            if (debugLog) {
                log("Main PBE onBuffering(), " + b);
            }
        }

        @Override
        public void a(int i) {
            if (debugLog) {
                log("Main PBE onSeekTo(), " + i);
            }
        }
    };

    /**
     * Next and previous requests from the player are handed to PlayQueueAdapter, so the app's
     * queue decides what plays; a playlist end is only logged.
     */
    private com.google.android.a.a.c.f playlistListener = new com.google.android.a.a.c.f() {
        @Override
        public void b() {
            if (debugLog) {
                log("Main PLE onNext()");
            }

            if (playQueueAdapter != null) {
                playQueueAdapter.playNext();
            }
        }

        @Override
        public void a() {
            if (debugLog) {
                log("Main PLE onPrevious()");
            }

            if (playQueueAdapter != null) {
                playQueueAdapter.playPrevious();
            }
        }

        @Override
        public void c() {
            if (debugLog) {
                log("Main PLE onPlaylistEnded()");
            }
        }
    };

    /**
     * Schedules BcActivity to launch again 200 ms from now, closes every activity in the task and
     * ends the process, so nothing after a call to this runs. FLAG_CANCEL_CURRENT replaces any
     * earlier pending intent with the same request code.
     */
    public static void restartApp(FragmentActivity activity) {
        Context context = activity.getApplicationContext();
        Intent launchIntent = new Intent(context, BcActivity.class);
        PendingIntent mPendingIntent = PendingIntent.getActivity(context,
                -1179647, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; if it is asleep, the launch happens when it next wakes.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
        activity.finishAffinity();
        Runtime.getRuntime().exit(0);
    }
    /**
     * "12" gives 12, while "1.2", "" or null give -1, because Integer.parseInt throws
     * NumberFormatException for all of them.
     */
    public static int parseVersionOrDefault(String version) {
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Sends a text/plain ACTION_SEND through a chooser. The subject joins the two title strings
     * with " - ", and the body is watchUrlPrefix followed by contentUrl. A null activity or URL
     * does nothing, and failures are printed only when debugLog is on.
     */
    public static void shareContentUrl(FragmentActivity activity, String contentUrl) {
        if (debugLog) {
            log("shareContentUrl() " + contentUrl);
        }

        if (activity != null && contentUrl != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.title_channel) + " - " + activity.getString(R.string.title_bitchannel));
                intent.putExtra(Intent.EXTRA_TEXT, AppPreferences.watchUrlPrefix + contentUrl);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
            } catch (Exception e) {
                if (debugLog) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Works like shareContentUrl, but uses playlistUrlPrefix and a playlist id.
     */
    public static void sharePlaylistUrl(FragmentActivity activity, String plistId) {
        if (debugLog) {
            log("sharePlaylistUrl() " + plistId);
        }

        if (activity != null && plistId != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.title_channel) + " - " + activity.getString(R.string.title_bitchannel));
                intent.putExtra(Intent.EXTRA_TEXT, AppPreferences.playlistUrlPrefix + plistId);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
            } catch (Exception e) {
                if (debugLog) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * pkg takes precedence over url. The market: URI is tried first, and only an
     * ActivityNotFoundException switches to the https store page. The url branch catches any
     * exception.
     */
    public static void gotoAppStore(FragmentActivity activity, AppInfo app) {
        if (debugLog) {
            log("gotoStore()");
        }

        if (activity != null && app != null) {
            if (app.pkg != null) {
                String packageName = app.pkg;

                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            } else if (app.url != null) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.url)));
                } catch (Exception e) {
                    if (debugTrace) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same store lookup as gotoAppStore, but for this app's own package name; the update dialogs
     * use it.
     */
    public static void gotoStore(FragmentActivity activity) {
        if (debugLog) {
            log("gotoStore()");
        }

        if (activity != null) {
            String packageName = activity.getPackageName();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    /**
     * Hands PlaybackControl a one-element list holding AppConfig.PLAYLIST_ID. It does nothing
     * until the player exists.
     */
    public static void loadPlaylist() {
        if (ytPlayer != null) {
            ArrayList<String> playlistIdList = new ArrayList<>();
            playlistIdList.add(AppConfig.PLAYLIST_ID);
            ytPlayer.loadPlaylist(playlistIdList);
        }
    }

    /**
     * Passes updateState to setRefreshing on the fragment in main_container. Every caller here
     * passes false, to end the refresh indicator once a fetch path finishes. A ClassCastException
     * from another fragment type is caught.
     */
    private void updateContentFragment(boolean updateState) {
        try {
            YtPlaylistFragment playlistFragment = (YtPlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (playlistFragment != null) {
                playlistFragment.setRefreshing(updateState);
            }
        } catch (Exception e) {
            if (debugTrace) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads olist/<timestamp>.json from the configured storage bucket and rebuilds or extends
     * contentList from it. On success the ts value is stored through setContentsTimestamp and
     * the raw JSON through setContentsJson. fetchConfig compares that stored ts with the next
     * one, and loadLocalContents parses the stored JSON, so an unchanged ts needs no download.
     */
    private void loadContentsMetaData(String timestamp, boolean clearFirst) {
        if (debugLog) {
            log("queryContentsMetaData()");
        }
        g gsRef = com.google.firebase.d.c.a().a("gs://" + AppConfig.STORAGE_BUCKET);
        // Builds the object path from the timestamp; a ts of "500" reads olist/500.json.
        g listStorageReference = gsRef.a("olist/" + timestamp + ".json");

        try {
            listStorageReference.a(1024 * 1024).a(new com.google.android.gms.c.c<byte[]>() {
                @Override
                public void a(byte[] bytes) {
                    // new String(byte[]) decodes with the platform default charset, which is UTF-8
                    // on Android.
                    String json = new String(bytes);
                    if (debugTrace) {
                        log("JSON: " + json);
                    }

                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();

                    ContentMetaObjectArray metaObjectArray = gson.fromJson(json, ContentMetaObjectArray.class);

                    if (metaObjectArray != null) {
                        log("TS: " + metaObjectArray.ts);
                    }

                    // The list is replaced only when it is null, so the initial ArrayList is
                    // normally the one filled.
                    if (contentList == null)
                        contentList = new LinkedList<>();

                    // With clearFirst false the new items are appended, so loading the same file
                    // twice would list its items twice. fetchConfig always passes true.
                    if (clearFirst) {
                        contentList.clear();
                    }

                    contentList.addAll(metaObjectArray.dt);

                    // Both values are stored only after the list is filled, so the next fetch that
                    // reports the same ts rebuilds from this JSON instead of downloading.
                    AppPreferences.setContentsTimestamp(metaObjectArray.ts);
                    AppPreferences.setContentsJson(json);
                }
            }).a(new com.google.android.gms.c.b() {
                @Override
                public void a(@NonNull Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse as the download path, but it reads the JSON stored by loadContentsMetaData and
     * stores nothing back. Exceptions are printed and not rethrown.
     */
    public void loadLocalContents(boolean clearFirst) {
        String json = AppPreferences.getContentsJson();

        if (debugTrace) {
            log("JSON: " + json);
        }

        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();

            ContentMetaObjectArray metaObjectArray = gson.fromJson(json, ContentMetaObjectArray.class);

            if (metaObjectArray != null) {
                log("TS: " + metaObjectArray.ts);
            }

            if (contentList == null)
                contentList = new LinkedList<>();

            if (clearFirst) {
                contentList.clear();
            }

            contentList.addAll(metaObjectArray.dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Concatenating with "" turns a null text into "null", so Log.i always gets a non-null
     * message.
     */
    private static void log(String text) {
        Log.i(logTag, "" + text);
    }

    /**
     * Returns true only when setup raised nothing and remoteConfig is set. It also restarts the
     * retry count from zero. Called once from initMainHandler, and again by fetchConfig whenever
     * remoteConfig is still null.
     */
    private boolean initRemoteConfig() {
        if (debugLog) {
            log("initFetchConfig()");
        }

        // Stays false if any setup call throws; the return below also checks remoteConfig itself.
        boolean isInitialized = false;
        try {
            remoteConfig = com.google.firebase.c.a_2.a();
            f configSettings = new f.a_2().a(false).a();

            remoteConfig.a(configSettings);
            remoteConfig.a(R.xml.remote_config_d);

            isInitialized = true;

            // For fetch
            fetchRetryCount = 0;
        } catch (Exception e) {
            if (debugTrace) {
                e.printStackTrace();
            }
        }

        if (!isInitialized || remoteConfig == null) {
            return false;
        }

        return true;
    }

    /**
     * Starts at most one fetch at a time. It initializes remoteConfig on demand, counts the
     * attempt, and handles the result on this activity's listener. That listener applies sections
     * in a fixed order and clears fetchTask on every exit.
     */
    private void fetchConfig() {
        if (debugLog) {
            log("fetchConfig()");
        }

        // A call while a fetch is pending, such as a refresh from the playlist screen, only ends
        // the refresh indicator; the pending fetch completes on its own.
        if (fetchTask != null) {
            updateContentFragment(false);
            return;
        }

        long cacheExpiration = 3600;

        if (remoteConfig == null) {
            if (!initRemoteConfig()) {
                if (debugLog) {
                    log("ERROR: initFetchConfig.");
                }

                updateContentFragment(false);
                return;
            }
        }

        // cacheExpiration is 3600 unless remoteConfig.c().a().a() returns true, in which case 0 is
        // used.
        if (remoteConfig.c().a().a()) {
            cacheExpiration = 0;
        }

        // Counted before the attempt, so the first failure sees 1 and retries after 1 * 1 * 1000 =
        // 1000 ms.
        fetchRetryCount++;
        fetchTask = remoteConfig.a(cacheExpiration).a(BcActivity.this, new com.google.android.gms.c.a_2<Void>() {
            @Override
            public void a(@NonNull com.google.android.gms.c.e<Void> task) {
                // When task.b() is true the fetched values are read below; otherwise the else
                // branch schedules a retry.
                if (task.b()) {
                    if (debugTrace) {
                        UiUtil.showDebugToast(BcActivity.this, "Fetch Succeeded");
                    }

                    fetchRetryCount = 0;

                    remoteConfig.b();

                    try {
                        final String version = remoteConfig.a(AppConfig.RC_KEY_VERSION);
                        if (version != null) {
                            final int currentVersion = AppPreferences.getVersionCode(BcActivity.this);
                            // Non-numeric version text throws here; the catch then skips only the
                            // update check, and the stop flag and later sections still run. For
                            // example, remote "12" against installed 10 goes on to read the update
                            // type.
                            if (Integer.parseInt(version) > currentVersion) {
                                final String checkVersion = remoteConfig.a(AppConfig.RC_KEY_UPDATE_TYPE);
                                if (debugLog) {
                                    String msgStr = "RCFG Version: " + version + " / " + currentVersion + " " + checkVersion;

                                    log(msgStr);
                                    UiUtil.showDebugToast(BcActivity.this, msgStr);
                                }
                                if (checkVersion != null) {
                                    // "M" posts 109011, whose dialog cannot be cancelled. The
                                    // early return skips the stop flag, playlists, contents and
                                    // apps, so fetchTask and the refresh indicator are reset here
                                    // instead of at the end.
                                    if ("M".equals(checkVersion)) {
                                        if (mainHandler != null) {
                                            mainHandler.sendEmptyMessage(109011);
                                        }

                                        updateContentFragment(false);
                                        fetchTask = null;
                                        return;
                                    } else if ("O".equals(checkVersion)) {
                                        String storedVersion = AppPreferences.getStoredVersion();

                                        if (storedVersion != null && parseVersionOrDefault(version) > parseVersionOrDefault(storedVersion)) {
                                            OkCancelDialog dialog = new OkCancelDialog(BcActivity.this);
                                            dialog.setCancelable(true);
                                            dialog.setMessage(R.string.dialog_new_update_msg);
                                            dialog.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    gotoStore(BcActivity.this);
                                                }
                                            });
                                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    AppPreferences.setStoredVersion(version);
                                                }
                                            });
                                            dialog.show();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (debugTrace) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // A true stop flag posts 109012, whose only button finishes the activity.
                        // The early return skips playlists, contents and apps.
                        boolean stop = remoteConfig.b(AppConfig.RC_KEY_SYSTEM_STOP);
                        if (debugLog) {
                            log("RCFG Check: " + stop);
                        }

                        if (stop) {
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(109012);
                            }
                            updateContentFragment(false);
                            fetchTask = null;
                            return;
                        }
                    } catch (Exception e) {
                        if (debugTrace) {
                            e.printStackTrace();
                        }
                    }

                    // Created lazily and shared by the sections below, so it is built at most once
                    // per completion.
                    Gson gson = null;

                    try {
                        final String json = remoteConfig.a(AppConfig.RC_KEY_PLAYLIST);

                        if (debugLog) {
                            log("RCFG PLS: " + json);
                        }

                        if (json != null) {
                            if (gson == null) {
                                gson = new GsonBuilder().disableHtmlEscaping().create();
                            }

                            RemoteConfigObject config = gson.fromJson(json, RemoteConfigObject.class);
                            if (config != null) {
                                // Applied only when the config id matches CONFIG_ID; the playlists
                                // are set before resetOffset.
                                if (AppConfig.CONFIG_ID.equals(config.id)) {
                                    if (debugLog) {
                                        log("ts: " + config.ts);
                                    }

                                    try {
                                        YtPlaylistFragment playlistFragment = (YtPlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
                                        if (playlistFragment != null) {
                                            playlistFragment.setPlaylists(config.ytpos);

                                            playlistFragment.resetOffset();
                                        }
                                    } catch (Exception e) {
                                        if (debugTrace) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (debugTrace) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        String tsMeta = remoteConfig.a(AppConfig.RC_KEY_CONTENTS_META);

                        if (debugLog) {
                            log("RCFG CTS META: " + tsMeta);
                        }

                        if (tsMeta != null) {
                            if (gson == null) {
                                gson = new GsonBuilder().disableHtmlEscaping().create();
                            }
                            ContentMetaObjectArray metaObject = gson.fromJson(tsMeta, ContentMetaObjectArray.class);

                            if (metaObject != null) {
                                if (debugLog) {
                                    log("ts: " + metaObject.ts);
                                }

                                // A different stored timestamp triggers a download that clears the
                                // list first. An equal one rebuilds the list from the stored JSON.
                                // For example, stored "100" and remote "101" loads olist/101.json.
                                if (!AppPreferences.getContentsTimestamp().equals(metaObject.ts)) {
                                    loadContentsMetaData(metaObject.ts, true);
                                } else {
                                    loadLocalContents(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (debugTrace) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        String pappJson = remoteConfig.a(AppConfig.RC_KEY_PRIMARY_APP);
                        if (pappJson != null) {
                            if (debugLog) {
                                log("RCFG PAPP: " + pappJson);
                            }
                            if (gson == null) {
                                gson = new GsonBuilder().disableHtmlEscaping().create();
                            }
                            // Whatever fromJson returns, including null, is stored as is. Both
                            // apps share one try, so an exception in the primary part skips the
                            // secondary.
                            AppInfo primaryApp = gson.fromJson(pappJson, AppInfo.class);

                            AppPreferences.setPrimaryApp(primaryApp);
                        }

                        String sappJson = remoteConfig.a(AppConfig.RC_KEY_SECONDARY_APP);
                        if (sappJson != null) {
                            if (debugLog) {
                                log("RCFG SAPP: " + sappJson);
                            }
                            if (gson == null) {
                                gson = new GsonBuilder().disableHtmlEscaping().create();
                            }
                            AppInfo secondaryApp = gson.fromJson(sappJson, AppInfo.class);
                            AppPreferences.setSecondaryApp(secondaryApp);
                        }
                    } catch (Exception e) {
                        if (debugTrace) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (debugTrace) {
                        UiUtil.showDebugToast(BcActivity.this, "Fetch Failed");
                    }

                    // Quadratic back-off in milliseconds: after 1, 2 and 3 straight failures the
                    // retry comes 1000, 4000 and 9000 ms later. The retry arrives as message
                    // 109001, which calls fetchConfig again.
                    int delay = fetchRetryCount * fetchRetryCount * 1000;

                    // Without mainHandler no retry is scheduled, and the failure only resets state
                    // below.
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessageDelayed(109001, delay);
                    }
                }

                // Reached after a normal success and after a failure. Clearing fetchTask lets the
                // next fetchConfig call, such as a retry, start a new fetch.
                updateContentFragment(false);
                fetchTask = null;
            }
        });
    }

    private void initMainHandler() {
        // The handler must exist before the fetch starts, because the completion listener and the
        // retry post to it.
        mainHandler = new Handler(BcActivity.this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (debugLog) {
                    log("onMainEvent(), evt: " + msg.what);
                }

                // 109000 finishes the activity, 109011 shows the mandatory update dialog, 109012
                // shows the system-unavailable dialog, 109001 retries the fetch, and
                // MSG_RELOAD_PLAYER reloads the player.
                switch (msg.what) {
                    case 109000:
                        try {
                            finish();
                        } catch (Exception e) {
                            if (debugTrace) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 109011:
                        // Not cancelable, so the Update button is the only way out; it opens the
                        // store and then finishes the activity.
                        OkDialog mandatoryUpdateDialog = new OkDialog(BcActivity.this, false);
                        mandatoryUpdateDialog.setCancelable(false);
                        mandatoryUpdateDialog.setMessage(R.string.dialog_new_update_msg);
                        mandatoryUpdateDialog.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                gotoStore(BcActivity.this);

                                finish();
                            }
                        });
                        mandatoryUpdateDialog.show();
                        break;
                    case 109012:
                        OkDialog systemUnavailableDialog = new OkDialog(BcActivity.this, false);
                        systemUnavailableDialog.setCancelable(false);
                        systemUnavailableDialog.setMessage(R.string.dialog_system_unavailable_msg);
                        systemUnavailableDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                finish();
                            }
                        });
                        systemUnavailableDialog.show();
                        break;
                    case 109001:
                        fetchConfig();
                        break;
                    case PlayQueueAdapter.MSG_RELOAD_PLAYER:
                        try {
                            // Reloads only when there is no player or it reports not ready. If
                            // isReady itself throws, the reload still runs from the catch.
                            if (ytPlayer == null || !ytPlayer.isReady()) {
                                reloadYtPlayer();
                            }
                        } catch (Exception e) {
                            if (debugTrace) {
                                e.printStackTrace();
                            }
                            reloadYtPlayer();
                        }
                        break;
                }
            }
        };

        // The result is ignored; fetchConfig runs initRemoteConfig again whenever remoteConfig is
        // still null.
        initRemoteConfig();

        fetchConfig();
    }

    /**
     * Runs 200 ms after onCreate. Until adContainer is set here, showAdsView and hideAdsView do
     * nothing.
     */
    private void initializeAd() {
        if (debugLog) {
            log("initializeAd()");
        }

        i.a(getApplicationContext(), AppConfig.ADMOB_APP_ID);

        // Once this is assigned, showAdsView and hideAdsView stop being no-ops.
        adContainer = findViewById(R.id.ad_container);

        // The view gets its size, its unit id and a request with no extra settings before it goes
        // into the container.
        e_2 adView = new e_2(this);
        adView.setAdSize(d_2.a);

        adView.setAdUnitId(AppConfig.AD_UNIT_ID);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.a(adRequest);
        adContainer.addView(adView);
    }

    private com.google.android.a.a.c.g getYtPlayerFragment() {
        // Looks up the tag that initYtPlayer uses, in the platform FragmentManager rather than the
        // support one. It returns null if that fragment has not been added.
        return ((com.google.android.a.a.d) getFragmentManager().findFragmentByTag("MPIX9EC2"));
    }

    private void loadYtPlaylist() {
        if (debugLog) {
            log("loadYtPlaylist()");
        }

        try {
            // refreshList is asked of whatever YtPlaylistFragment currently sits in
            // main_container; if none is there, nothing happens.
            YtPlaylistFragment playlistFragment = (YtPlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (playlistFragment != null) {
                playlistFragment.refreshList();
            }
        } catch (Exception e) {
            if (debugTrace) {
                e.printStackTrace();
            }
        }
    }

    private void initFragment() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (debugLog) {
            log("initFragment() " + count);
        }

        try {
            // Trims the back stack to one entry before adding a new one, so the count after this
            // commit is normally 1 or 2.
            if (count > 1)
                getSupportFragmentManager().popBackStackImmediate();

            String fragmentTag = YtPlaylistFragment.class.getName();

            YtPlaylistFragment newFragment = new YtPlaylistFragment();
            android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Tagged with the class name and added to the back stack. commit is asynchronous,
            // which is why onCreate waits before refreshing the list.
            ft.replace(R.id.main_container, newFragment, fragmentTag).addToBackStack(null).commit();

            if (debugTrace) {
                // This count comes from the platform FragmentManager, not the support one that
                // holds this fragment.
                log("Container Count: " + getFragmentManager().getBackStackEntryCount());
            }
        } catch (Exception e) {
            if (debugTrace) {
                e.printStackTrace();
            }
        }
    }

    private void initPlayQueue() {
        playQueueDrawer = findViewById(R.id.mediaplayer_playqueue_sliding_drawer);
        playQueueHandleBase = findViewById(R.id.mediaplayer_playqueue_handle_base);
        playQueueHandleButton = findViewById(R.id.mediaplayer_playqueue_handle_button);
        playQueueBase = findViewById(R.id.mediaplayer_playqueue_base);

        playQueueList = findViewById(R.id.mediaplayer_playqueue_listview);

        // The list is told its size does not depend on adapter contents, and it lays items out
        // vertically.
        playQueueList.setHasFixedSize(true);
        playQueueList.setLayoutManager(new LinearLayoutManager(this));

        playQueueAdapter = new PlayQueueAdapter(this);
        playQueueList.setAdapter(playQueueAdapter);

        // Swipe and drag gestures go through SwipeDragCallback to the same adapter that the list
        // shows.
        SwipeDragCallback callback = new SwipeDragCallback(playQueueAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(playQueueList);

        playQueueDrawer.setOnDrawerScrollListener(new SlidingDrawerEx.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
                if (debugLog) {
                    log("onScrollStarted()");
                }
            }

            @Override
            public void onScroll(int scrollProgress, int limitProgress) {
                if (debugLog) {
                    log("onScroll(), " + scrollProgress + "/" + limitProgress);
                }
            }

            @Override
            public void onScrollEnded() {
                if (debugLog) {
                    log("onScrollEnded()");
                }
            }
        });
        playQueueDrawer.setOnDrawerOpenListener(new SlidingDrawerEx.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpen() {
                if (debugLog) {
                    log("onDrawerOpened()");
                }
                // Scrolls to the adapter's current position so the playing entry is visible when
                // the drawer opens.
                if (playQueueList != null && playQueueAdapter != null) {
                    int position = playQueueAdapter.getCurrentPosition();

                    playQueueList.scrollToPosition(position);
                }
                // The open handle spans the full width with the opened color and the up icon; the
                // close listener restores wrap-content width, a transparent background and the
                // down icon.
                ViewGroup.LayoutParams layout = playQueueHandleBase.getLayoutParams();
                layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playQueueHandleBase.setLayoutParams(layout);
                playQueueHandleBase.setBackgroundResource(R.color.playqueue_handle_bg_opened);
                playQueueHandleButton.setImageResource(R.drawable.playqueue_sliding_up_drawable);
            }
        });
        playQueueDrawer.setOnDrawerCloseListener(new SlidingDrawerEx.OnDrawerCloseListener() {
            @Override
            public void onDrawerClose() {
                if (debugLog) {
                    log("setOnDrawerCloseListener()");
                }

                ViewGroup.LayoutParams layout = playQueueHandleBase.getLayoutParams();
                layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                playQueueHandleBase.setLayoutParams(layout);
                playQueueHandleBase.setBackgroundResource(android.R.color.transparent);
                playQueueHandleButton.setImageResource(R.drawable.playqueue_sliding_down_drawable);
            }
        });
    }

    private void initYtPlayer() {
        // The fragment goes into mediaplayer_base under "MPIX9EC2" without a back-stack entry;
        // getYtPlayerFragment and reloadYtPlayer find it by that tag.
        com.google.android.a.a.d ytFragment = com.google.android.a.a.d.a();

        ytFragment.a(AppConfig.getDeveloperKey(), this);

        getFragmentManager().beginTransaction()
                .replace(R.id.mediaplayer_base, ytFragment, "MPIX9EC2")
                .commit();

        if (debugTrace) {
            log("YtPlayer Count: " + getFragmentManager().getBackStackEntryCount());
        }
    }

    private void reloadYtPlayer() {
        try {
            // Calls the same a(key, this) method that initYtPlayer uses on the existing fragment.
            // If the tag finds nothing, the call on null throws, and the catch shows the exception
            // message in a dialog whose button finishes the activity.
            Fragment fragment = getFragmentManager().findFragmentByTag("MPIX9EC2");

            ((com.google.android.a.a.d) fragment).a(AppConfig.getDeveloperKey(), this);
        } catch (Exception e) {
            if (debugTrace) {
                e.printStackTrace();
            }

            OkDialog alert = new OkDialog(this);
            alert.setCancelable(false);
            alert.setMessage(e.getMessage());
            alert.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            alert.show();
        }
    }

    @Override
    public void a(com.google.android.a.a.c.g ytFragment, com.google.android.a.a.b result) {
        // The player reference is dropped first, so the adapter's onPlayerChanged sees no player.
        ytPlayer = null;

        if (playQueueAdapter != null) {
            playQueueAdapter.onPlayerChanged();
        }

        // When result.a() is true, result.a(this, 1, listener) is called and its result shown.
        // Cancelling posts 109000, which finishes the activity 200 ms later, and request code 1
        // matches onActivityResult. Otherwise an error_player toast with the result's text is
        // shown.
        if (result.a()) {
            try {
                result.a(this, 1, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        try {
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessageDelayed(109000, 200);
                            }
                        } catch (Exception e) {
                            if (debugTrace) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).show();
            } catch (Exception e) {
                if (debugTrace) {
                    e.printStackTrace();
                }
            }
        } else {
            UiUtil.showToast(this, String.format(getString(R.string.error_player), result.toString()));
        }
    }

    @Override
    public void a(com.google.android.a.a.c.g ytFragment, com.google.android.a.a.c player, boolean wasRestored) {
        // Wraps the player and registers all three listeners before the adapter is told about the
        // new player.
        ytPlayer = new PlaybackControl(player);

        ytPlayer.setStateListener(playerStateListener);
        ytPlayer.setPlaybackListener(playbackListener);
        ytPlayer.setPlaylistListener(playlistListener);

        if (playQueueAdapter != null) {
            playQueueAdapter.onPlayerChanged();

            try {
                // The default playlist is loaded only into an empty queue, so a queue that already
                // has items is kept when the player is set up again.
                if (playQueueAdapter.getItemCount() == 0) {
                    loadPlaylist();
                }
            } catch (Exception e) {
                if (debugTrace) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (debugLog) {
            log("onActivityResult() " + requestCode + ", " + resultCode);
        }

        if (requestCode == 1) {
            com.google.android.a.a.c.g ytFragment = getYtPlayerFragment();
            ytFragment.a(AppConfig.getDeveloperKey(), this);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Leaving fullscreen takes priority over everything else the back key does.
            if (ytPlayer != null && PlaybackControl.isFullscreen()) {
                PlaybackControl.setFullscreen(false);
            } else {
                int count = getSupportFragmentManager().getBackStackEntryCount();

                if (debugLog) {
                    log("onBackPressed() count: " + count);
                }

                // The stack keeps the first playlist fragment, so back pops only entries above it.
                // At one entry, two presses within 2000 ms are needed: a press at 0 s shows the
                // toast, one at 1.5 s finishes, and one at 2.5 s shows the toast again.
                if (count > 1) {
                    getSupportFragmentManager().popBackStack();
                } else if (backPressedOnce) {
                    finish();
                } else {
                    (new Handler(BcActivity.this.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }

                    }, 2000);

                    backPressedOnce = true;
                    UiUtil.showToast(this, R.string.toast_msg_back_pressed);
                }
            }
        } catch (Exception e) {
            // Any exception falls back to the default back behaviour.
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Static, so it is shared by all instances; the runnable posted on the first press resets it
     * after 2000 ms.
     */
    private static boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry is removed before super.onCreate reads the saved state; initYtPlayer then adds
        // a fresh player fragment.
        if (savedInstanceState != null)
            savedInstanceState.remove("android:fragments");

        super.onCreate(savedInstanceState);

        // If the layout or player setup throws, the app is relaunched through restartApp and
        // nothing below runs.
        try {
            setContentView(R.layout.bc_activity);

            initYtPlayer();
        } catch (Exception e) {
            if (debugTrace) {
                e.printStackTrace();
            }
            BcActivity.restartApp(BcActivity.this);
            return;
        }

        // The handler comes first because fetchConfig posts to it. The queue is bound before the
        // playlist fragment is added.
        initMainHandler();

        initPlayQueue();

        initFragment();

        // The 200 ms delay lets the commit from initFragment complete before the playlist is
        // refreshed; the ads are set up in the same step.
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadYtPlaylist();

                    initializeAd();
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Both image-loader caches, memory and disk, are emptied every time the activity is
            // destroyed.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
        } catch (Exception e) {
            if (debugTrace) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (debugTrace) {
            log("onResume()");
        }

        // Any result other than SUCCESS is handled like the error callback: the object from
        // result.a(this, 1, ...) is shown with the same 109000 cancel path, or an error_player
        // toast appears.
        com.google.android.a.a.b result = com.google.android.a.a.a_2.a(this);
        if (debugTrace) {
            UiUtil.showDebugToast(this, "YtMp: " + result.name());
        }
        if (result.compareTo(com.google.android.a.a.b.SUCCESS) != 0) {
            if (result.a()) {
                try {
                    result.a(this, 1, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            try {
                                if (mainHandler != null) {
                                    mainHandler.sendEmptyMessageDelayed(109000, 200);
                                }
                            } catch (Exception e) {
                                if (debugTrace) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    if (debugTrace) {
                        e.printStackTrace();
                    }
                }
            } else {
                UiUtil.showToast(this, String.format(getString(R.string.error_player), result.toString()));
            }
        }
    }

    @Override
    protected void onStop() {
        if (debugTrace) {
            log("onStop()");
        }

        // The adapter is told to stop before super.onStop, each time the activity leaves the
        // foreground.
        if (playQueueAdapter != null) {
            playQueueAdapter.stop();
        }
        super.onStop();
    }
}
