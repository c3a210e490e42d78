/*
 * Checks the main screen on a started BcActivity: the views and fragments built by setup, the
 * toolbar, the player held in BcActivity.ytPlayer, the ad container's visibility as playback
 * changes, the Back rules, and the share and store intents. Tests drive the app through its own
 * handlers (BcActivity.mainHandler, PlayQueueAdapter.handler) and through a_2.availability. They
 * then advance the main looper by exact milliseconds with idle(), so each timed step is checked on
 * both sides of its deadline.
 */
package link.nesh.apps.channel.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.a.a.a_2;
import com.google.android.a.a.b;
import com.google.android.a.a.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.player.PlayQueueAdapter;
import link.nesh.apps.media.MediaObject;
import link.nesh.apps.nscore.ui.SlidingDrawerEx;
import link.nesh.service.apps.classes.YtPlaylistObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its toolbar, the player, the ad container, Back and the share and store links. */
public class MainScreenTest extends AppTestBase {

    private RecyclerView view(BcActivity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    /**
     * Valid only after a successful start; with ytPlayer null it throws.
     */
    private c player() {
        return BcActivity.ytPlayer.getPlayer();
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each call sees a newer one, or
     * null when none was started.
     */
    private Intent started(BcActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void mainScreenIsBuiltAndTheBannerAddedAfter200ms() {
        // The clock is read before setup so the wait is measured from creation: idle(199 -
        // elapsed) stops 199 ms after creation, one short of the 200 ms delay, and 301 more
        // reaches 500 ms.
        long created = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(BcActivity.class).setup();
        BcActivity a = controller.get();
        ViewGroup ads = a.findViewById(R.id.ad_container);
        idle(199 - (SystemClock.uptimeMillis() - created));
        assertEquals(0, ads.getChildCount());
        idle(301);

        assertTrue(a.findViewById(R.id.mediaplayer_playqueue_sliding_drawer) instanceof SlidingDrawerEx);
        assertTrue(a.getFragmentManager().findFragmentByTag("MPIX9EC2") instanceof com.google.android.a.a.d);
        assertNotNull(BcActivity.mainHandler);
        assertNotNull(BcActivity.remoteConfig);
        assertTrue(view(a, R.id.mediaplayer_playqueue_listview).getAdapter() instanceof PlayQueueAdapter);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof YtPlaylistFragment);
        // The three playlists come from the data files AppTestBase points the app at.
        assertEquals(3, view(a, R.id.ytplaylist_recycler).getAdapter().getItemCount());
        assertTrue(ads.getChildAt(0) instanceof com.google.android.gms.ads.e_2);
        assertEquals(View.VISIBLE, ads.getVisibility());
    }

    @Test
    public void toolbarIconScrollsToTopMoreOpensStoreClearEmptiesQueue() {
        BcActivity a = startApp();
        List<YtPlaylistObject> many = new ArrayList<>();
        // Forty entries, enough that scrolling to the last one moves the first visible position
        // past 0.
        for (int i = 0; i < 40; i++) {
            YtPlaylistObject p = new YtPlaylistObject();
            p.id = "PLbc0001";
            many.add(p);
        }
        ((YtPlaylistFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container)).setPlaylists(many);
        RecyclerView grid = view(a, R.id.ytplaylist_recycler);
        grid.scrollToPosition(39);
        idle(100);
        GridLayoutManager lm = (GridLayoutManager) grid.getLayoutManager();
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        Toolbar toolbar = a.findViewById(R.id.ytplaylist_toolbar);
        // Clicking every ImageButton child reaches the navigation icon, which must scroll the grid
        // back to position 0.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle(100);
        assertEquals(0, lm.findFirstVisibleItemPosition());

        toolbar.getMenu().performIdentifierAction(R.id.ytplaylist_fragment_popup_menu_more, 0);
        // More opens the store page of the configured secondary app, com.example.otherapp.
        assertEquals(Uri.parse("market://details?id=com.example.otherapp"), started(a).getData());

        // Message 1001 with a MediaObject adds it to the play queue; idle(10) lets the posted
        // message run before the count is read.
        PlayQueueAdapter.handler.obtainMessage(1001, media("v1")).sendToTarget();
        idle(10);
        RecyclerView queue = view(a, R.id.mediaplayer_playqueue_listview);
        assertEquals(1, queue.getAdapter().getItemCount());
        toolbar.getMenu().performIdentifierAction(R.id.ytplaylist_fragment_popup_menu_clear_queue, 0);
        idle(10);
        assertEquals(0, queue.getAdapter().getItemCount());
    }

    private static MediaObject media(String id) {
        MediaObject m = new MediaObject();
        m.m_sVideoId = id;
        return m;
    }

    @Test
    public void playerLoadsConfiguredPlaylistReloadsOn109002AndBackLeavesFullscreen() {
        BcActivity a = startApp();
        assertEquals(Arrays.asList(AppConfig.PLAYLIST_ID), player().getPlaylistIds());

        Object ready = BcActivity.ytPlayer;
        // 109002 while the player is ready keeps the same instance; after release, the same
        // message must build a new, ready one.
        BcActivity.mainHandler.sendEmptyMessage(109002);
        idle(10);
        assertSame(ready, BcActivity.ytPlayer);
        player().release();
        BcActivity.mainHandler.sendEmptyMessage(109002);
        idle(10);
        assertNotSame(ready, BcActivity.ytPlayer);
        assertTrue(BcActivity.ytPlayer.isReady());

        player().setFullscreen(true);
        // In fullscreen, Back only leaves fullscreen: no toast and no finish.
        a.onBackPressed();
        assertFalse(player().isFullscreen());
        assertFalse(a.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerInitFailureShowsDialogOrToast() {
        // With SERVICE_MISSING no player is created and the failure shows as a dialog; cancelling
        // it finishes the activity 200 ms later, checked at 199 and 200.
        a_2.availability = b.SERVICE_MISSING;
        BcActivity a = startApp();
        assertNull(BcActivity.ytPlayer);
        // one from the resume check, one from the failed initialization
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.cancel();
        idle(199);
        assertFalse(a.isFinishing());
        idle(1);
        assertTrue(a.isFinishing());

        // With NETWORK_ERROR the same two checks show toasts instead, and the text names the
        // status.
        a_2.availability = b.NETWORK_ERROR;
        startApp();
        assertNull(BcActivity.ytPlayer);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("The player could not start (NETWORK_ERROR)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceIsCheckedOnResume() {
        BcActivity a = startApp();
        assertNull(ShadowDialog.getLatestDialog());
        a_2.availability = b.SERVICE_MISSING;
        // pause().resume() runs onResume again, which repeats the service check with the new
        // status.
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a_2.availability = b.NETWORK_ERROR;
        controller.pause().resume();
        assertEquals("The player could not start (NETWORK_ERROR)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adContainerFollowsPlayback() {
        BcActivity a = startApp();
        View ads = a.findViewById(R.id.ad_container);
        // Message 1011 plays v1, which hides the ad container.
        PlayQueueAdapter.handler.obtainMessage(1011, media("v1")).sendToTarget();
        idle(10);
        assertEquals("v1", player().getVideoId());
        assertEquals(View.GONE, ads.getVisibility());

        // Pause shows the container after 1000 ms, checked at 999 and 1000; stop waits 3000 ms,
        // checked at 2999 and 3000.
        player().pause();
        idle(999);
        assertEquals(View.GONE, ads.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, ads.getVisibility());

        player().play();
        idle(10);
        assertEquals(View.GONE, ads.getVisibility());
        player().stop();
        idle(2999);
        assertEquals(View.GONE, ads.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, ads.getVisibility());

        // Playing again 500 ms into the pause wait must cancel that pending show: 2500 ms after
        // the pause, well past 1000, the container is still hidden.
        player().play();
        idle(10);
        player().pause();
        idle(500);
        player().play();
        idle(2000);
        assertEquals(View.GONE, ads.getVisibility());

        // a released player never brings the container back
        player().pause();
        idle(10);
        player().release();
        idle(1000);
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void backPopsThePlaylistScreenThenNeedsASecondBackWithin2s() {
        BcActivity a = startApp();
        RecyclerView grid = view(a, R.id.ytplaylist_recycler);
        // Opening the first playlist pushes a second back stack entry; the first Back pops it
        // without a toast.
        grid.getChildAt(0).performClick();
        idle(10);
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
        a.onBackPressed();
        idle(10);
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        // On the top screen the first Back only shows the toast. The press 2000 ms later is
        // outside the window and does not finish; it opens a new window, so a press 1999 ms after
        // it finishes.
        a.onBackPressed();
        assertEquals(a.getString(R.string.toast_msg_back_pressed), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        idle(2000);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        idle(1999);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareThroughChooserAndStorePages() {
        BcActivity a = startApp();
        BcActivity.shareContentUrl(a, "v1");
        assertShared(started(a), AppPreferences.watchUrlPrefix + "v1");
        BcActivity.sharePlaylistUrl(a, "PLbc0001");
        assertShared(started(a), AppPreferences.playlistUrlPrefix + "PLbc0001");
        // A null video id starts nothing.
        BcActivity.shareContentUrl(a, null);
        assertNull(started(a));

        String page = "details?id=" + a.getPackageName();
        BcActivity.gotoStore(a);
        assertEquals("market://" + page, started(a).getDataString());

        // With activity checking on, an unresolvable intent fails to start; only the https store
        // page is registered, so gotoStore must fall back from the market URI to it.
        shadowOf(a.getApplication()).checkActivities(true);
        ResolveInfo web = new ResolveInfo();
        web.activityInfo = new ActivityInfo();
        web.activityInfo.packageName = "com.example.browser";
        web.activityInfo.name = "Browser";
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(webIntent, web);
        BcActivity.gotoStore(a);
        assertEquals(webIntent.getData(), started(a).getData());
    }

    private static void assertShared(Intent chooser, String text) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its text is the URL prefix
        // followed by the id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
