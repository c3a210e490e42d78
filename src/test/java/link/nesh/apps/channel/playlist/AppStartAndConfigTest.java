/*
 * Drives BcActivity through start, the remote config fetch and apply, pushes and token refresh,
 * checking results through AppPreferences, the app's static playlist and contents lists, and the
 * dialogs Robolectric records. publish() writes a JSON file and repoints the remote.config.file
 * property, so the app's next fetch reads it; tests publish before startApp(), a pull to refresh
 * or a push that fetches again. AppTestBase resets the static lists before each test, so grid()
 * and contents() see only that test's results.
 */
package link.nesh.apps.channel.playlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.common.BcInstanceIdService;
import link.nesh.apps.channel.common.BcMessagingService;
import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.dialog.OkCancelDialog;
import link.nesh.apps.dialog.OkDialog;
import link.nesh.apps.media.ContentMetaObject;
import link.nesh.service.apps.classes.YtPlaylistObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** App start, the remote config fetch and apply, and push, and the rules below them. */
public class AppStartAndConfigTest extends AppTestBase {
    /**
     * Each test's temp files and folders are deleted after it, so published configs never carry
     * over.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Publishes the key/value pairs as the remote config values. */
    private void publish(String... kv) throws Exception {
        // Values are added as JSON strings, so a nested value like {"pkg":"com.pushed"} is stored
        // escaped, as a string; an odd argument count throws on kv[i + 1].
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        File f = tmp.newFile();
        Files.write(f.toPath(), o.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("remote.config.file", f.getPath());
    }

    /**
     * For example pls("bc", "PLx") gives {"id":"bc","ytpos":[{"id":"PLx"}]}; nothing is escaped,
     * so ids must not contain quotes.
     */
    private static String pls(String id, String plid) {
        return "{\"id\":\"" + id + "\",\"ytpos\":[{\"id\":\"" + plid + "\"}]}";
    }

    @SuppressWarnings("unchecked")
    private static List<String> grid() throws Exception {
        // The private static field is read by reflection; null yields an empty list, so "not
        // loaded" and "empty" compare equal.
        Field f = PlaylistAdapter.class.getDeclaredField("playlists");
        f.setAccessible(true);
        List<String> ids = new ArrayList<>();
        List<YtPlaylistObject> list = (List<YtPlaylistObject>) f.get(null);
        if (list != null) for (YtPlaylistObject p : list) ids.add(p.id);
        return ids;
    }

    private static List<String> contents() {
        List<String> ids = new ArrayList<>();
        for (ContentMetaObject c : BcActivity.getContentList()) ids.add(c.plid);
        return ids;
    }

    /**
     * idle(0) runs only work due now, not delayed work.
     */
    private static void pullToRefresh(BcActivity a) {
        ((YtPlaylistFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container)).onRefresh();
        idle(0);
    }

    /**
     * Each push uses a new service instance and a message to the subscribed topic carrying only
     * MTYPE.
     */
    private static void push(String type) {
        Robolectric.buildService(BcMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage("/topics/" + AppConfig.subscribeTopic, Collections.singletonMap("MTYPE", type), null));
        idle(0);
    }

    @Test
    public void appStartSetsUpDatabaseAndMessaging() {
        // No startApp here: the application alone must have created the database and subscribed to
        // the topic.
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setContentsTimestamp("u1");
        assertEquals("u1", AppPreferences.getContentsTimestamp());
        assertTrue(app.getDatabasePath("nscore.db").exists());
        assertNotNull(FirebaseInstanceId.getInstance().getId());
        assertNotNull(FirebaseInstanceId.getInstance().getToken());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(AppConfig.subscribeTopic));
    }

    @Test
    public void pushKeepsTokenAndRefetchesConfigOnPU() throws Exception {
        startApp();
        String contentsJson = AppPreferences.getContentsJson();
        // A token refresh stores the token and must leave the contents JSON untouched.
        Robolectric.buildService(BcInstanceIdService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppPreferences.deviceToken);
        assertEquals(contentsJson, AppPreferences.getContentsJson());

        assertEquals("com.example.otherapp", AppPreferences.getSecondaryApp().pkg);
        // BG must not refetch and PU must, so the published app replaces com.example.otherapp only
        // after the second push.
        publish("secondary_app", "{\"pkg\":\"com.pushed\"}");
        push("BG");
        assertEquals("com.example.otherapp", AppPreferences.getSecondaryApp().pkg);
        push("PU");
        assertEquals("com.pushed", AppPreferences.getSecondaryApp().pkg);
    }

    /** Starts with a blocking config; its dialog can't be cancelled, skips the rest, and OK finishes. */
    private BcActivity blocked(String k1, String v1, String k2, String v2) throws Exception {
        // The playlist is published too, so the empty grid shows the block stopped it from being
        // used.
        publish(k1, v1, k2, v2, "playlist", pls("bc", "PLx"));
        BcActivity a = startApp();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof OkDialog && d.isShowing());
        // Not cancelable, so Back cannot dismiss it and skip the block.
        assertFalse(shadowOf(d).isCancelable());
        assertTrue(grid().isEmpty());
        d.findViewById(R.id.dialog_ok_ok_button).performClick();
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void mandatoryUpdateOpensStoreAndFinishes() throws Exception {
        // 90000 exceeds the app's version code 80001 and M makes the update mandatory, so OK opens
        // the store page and finishes.
        BcActivity a = blocked("version", "90000", "update_type", "M");
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void systemStopFinishes() throws Exception {
        // Version 80001 equals the app's own, so no update is due; system_stop alone blocks and OK
        // starts nothing.
        assertNull(shadowOf(blocked("system_stop", "true", "version", "80001")).getNextStartedActivity());
    }

    /** Publishes an optional update to version; its notice shows, and not again once dismissed. */
    private void optionalUpdateAskedOnce(String version) throws Exception {
        publish("version", version, "update_type", "O");
        BcActivity a = startApp();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof OkCancelDialog && d.isShowing());
        // Cancel declines, the version is still stored, and a later refresh must show no new
        // dialog.
        d.findViewById(R.id.dialog_ok_cancel_cancel_button).performClick();
        idle(0);
        assertEquals(version, AppPreferences.getStoredVersion());
        pullToRefresh(a);
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void optionalUpdateAskedOncePerVersion() throws Exception {
        optionalUpdateAskedOnce("80002");
    }

    @Test
    public void optionalUpdateComparesVersionsAsNumbers() throws Exception {
        // As text "80078" sorts after "100002" ('8' > '1'), so the notice shows only if 100002 >
        // 80078 is compared numerically.
        AppPreferences.setStoredVersion("80078");
        optionalUpdateAskedOnce("100002");
    }

    @Test
    public void configuredPlaylistsNeedMatchingIdAndPullToRefreshFetches() throws Exception {
        // "other" is not AppConfig.CONFIG_ID, so these playlists are ignored; the matching id
        // fills the grid on refresh.
        publish("playlist", pls("other", "PLo"));
        BcActivity a = startApp();
        assertTrue(grid().isEmpty());
        publish("playlist", pls(AppConfig.CONFIG_ID, "PLbc"));
        pullToRefresh(a);
        assertEquals(Collections.singletonList("PLbc"), grid());
    }

    @Test
    public void contentsListReusedOrDownloadedByTsAndAppEntriesStored() throws Exception {
        File storage = tmp.newFolder();
        System.setProperty("storage.dir", storage.getPath());
        // The stored timestamp equals the ts inside the stored JSON, so start reuses PLa and PLb
        // without downloading.
        AppPreferences.setContentsTimestamp("20261201");
        AppPreferences.setContentsJson("{\"ts\":\"20261201\",\"dt\":[{\"plid\":\"PLa\"},{\"plid\":\"PLb\"}]}");
        BcActivity a = startApp();
        assertEquals(List.of("PLa", "PLb"), contents());
        assertEquals("com.example.channelplaylist", AppPreferences.getPrimaryApp().pkg);
        assertEquals("com.example.otherapp", AppPreferences.getSecondaryApp().pkg);

        String json = "{\"ts\":\"20270101\",\"dt\":[{\"plid\":\"PLc\"}]}";
        // Named after the new ts; publishing contents_meta with ts 20270101 makes the refresh load
        // this file and store its ts and exact JSON.
        File olist = new File(storage, "channel-playlist/olist/20270101.json");
        olist.getParentFile().mkdirs();
        Files.write(olist.toPath(), json.getBytes(StandardCharsets.UTF_8));
        publish("contents_meta", "{\"ts\":\"20270101\"}");
        pullToRefresh(a);
        assertEquals(List.of("PLc"), contents());
        assertEquals("20270101", AppPreferences.getContentsTimestamp());
        assertEquals(json, AppPreferences.getContentsJson());
    }

    @Test
    public void failedFetchRetriesAfterSquaredSeconds() throws Exception {
        // With no config file the fetch fails; by the test's name, retries follow after 1 s and
        // then 4 s more, about 5 s from start. The config is published at 1.1 s (500 ms in
        // startApp plus 600), after the first retry; at 4.1 s nothing has read it, and by 5.1 s
        // the second retry has.
        System.clearProperty("remote.config.file");
        startApp();
        idle(600);
        publish("secondary_app", "{\"pkg\":\"com.retry\"}");
        idle(3000);
        assertNull(AppPreferences.getSecondaryApp());
        idle(1000);
        assertEquals("com.retry", AppPreferences.getSecondaryApp().pkg);
    }

    @Test
    public void parseVersionOrDefault() {
        assertEquals(80002, BcActivity.parseVersionOrDefault("80002"));
        // Null and non-numeric text both give -1.
        assertEquals(-1, BcActivity.parseVersionOrDefault(null));
        assertEquals(-1, BcActivity.parseVersionOrDefault("abc"));
    }

    @Test
    public void networkTypeAndVersionCode() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo.State on = NetworkInfo.State.CONNECTED;
        NetworkInfo.DetailedState dOn = NetworkInfo.DetailedState.CONNECTED;
        // WiFi and WiMAX are cleared so only mobile is connected (2); connected WiFi wins over a
        // connected mobile network (1); nothing connected gives 0.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIMAX, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(dOn, ConnectivityManager.TYPE_MOBILE, 0, true, on));
        assertEquals(2, AppPreferences.getNetworkType(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(dOn, ConnectivityManager.TYPE_WIFI, 0, true, on));
        assertEquals(1, AppPreferences.getNetworkType(app));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(0, AppPreferences.getNetworkType(app));
        assertEquals(80001, AppPreferences.getVersionCode(app));
    }
}
