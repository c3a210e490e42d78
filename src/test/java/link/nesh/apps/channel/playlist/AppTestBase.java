package link.nesh.apps.channel.playlist;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.multispinner.MultiSpinner;
import link.nesh.apps.channel.player.PlayQueueAdapter;
import link.nesh.stubs.YoutubeDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts every test as the host starts the app: the settings point it at the stand-ins and their
 * example data in stubs/data, and the app's static state, which outlives one activity, is reset
 * because Robolectric keeps it from test to test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static YoutubeDataServer youtube;

    protected ActivityController<BcActivity> controller;

    @Before
    public void setUpApp() throws Exception {
        if (youtube == null) {
            youtube = YoutubeDataServer.start(0, new File("stubs/data/youtube.json"));
        }
        System.setProperty("youtube.api.url", youtube.baseUrl());
        System.setProperty("remote.config.file", new File("stubs/data/remote_config.json").getAbsolutePath());
        System.setProperty("storage.dir", new File("stubs/data/storage").getAbsolutePath());

        BcActivity.remoteConfig = null;
        BcActivity.fetchTask = null;
        BcActivity.ytPlayer = null;
        BcActivity.mainHandler = null;
        BcActivity.getContentList().clear();
        setStatic(BcActivity.class, "backPressedOnce", false);
        setStatic(BcActivity.class, "adsShown", false);
        PlayQueueAdapter.handler = null;
        YtPlaylistFragment.dialog = null;
        setStatic(YtPlaylistFragment.class, "playlists", null);
        setStatic(PlaylistAdapter.class, "playlists", null);
        setStatic(YtPlaylistItemsFragment.class, "instance", null);
        MultiSpinner.dialog = null;
        AppPreferences.primaryApp = null;
        AppPreferences.secondaryApp = null;
        AppPreferences.deviceToken = null;
        AppPreferences.playQueue = null;
        AppPreferences.storedPlaylists = null;
        AppPreferences.playlistId = AppConfig.getDefaultPlaylistId();
        com.google.android.a.a.a_2.availability = com.google.android.a.a.b.SUCCESS;
    }

    @After
    public void tearDownApp() {
        System.clearProperty("remote.config.file");
        System.clearProperty("storage.dir");
    }

    /** Builds BcActivity from the manifest and lets the first fetch and the delayed start run. */
    protected BcActivity startApp() {
        controller = Robolectric.buildActivity(BcActivity.class).setup();
        idle(500);
        return controller.get();
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper's work due within the next ms milliseconds. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (background loads post their results). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
