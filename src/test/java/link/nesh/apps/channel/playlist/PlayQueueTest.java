/*
 * Drives the play queue through handler messages, player calls and direct adapter calls, then
 * checks the queue saved to preferences and the video the player loaded. start() launches the app
 * before each test and keeps the activity, the queue's RecyclerView and its PlayQueueAdapter.
 * media() gives each item a one-character id so an order can be written as a string. send() posts
 * to the adapter's static handler and idles so the effect is in place before check(). check()
 * reads the stored JSON rather than the adapter, so each check also proves the change was
 * persisted.
 */
package link.nesh.apps.channel.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;

import com.google.android.a.a.c;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.player.PlayQueueAdapter;
import link.nesh.apps.channel.player.SwipeDragCallback;
import link.nesh.apps.media.MediaObject;
import link.nesh.apps.nscore.ui.SlidingDrawerEx;

import org.junit.Before;
import org.junit.Test;

/** The play queue as the app drives it, and the position rules of PlayQueueAdapter. */
public class PlayQueueTest extends AppTestBase {
    private BcActivity activity;
    private RecyclerView list;
    private PlayQueueAdapter queue;

    @Before
    public void start() {
        activity = startApp();
        list = activity.findViewById(R.id.mediaplayer_playqueue_listview);
        queue = (PlayQueueAdapter) list.getAdapter();
    }

    /**
     * Builds one MediaObject per character, with that character as video id and "T" plus it as
     * title; "abcd" gives items a to d.
     */
    private static List<MediaObject> media(String ids) {
        List<MediaObject> items = new ArrayList<>();
        for (char id : ids.toCharArray()) {
            MediaObject m = new MediaObject();
            m.m_sVideoId = String.valueOf(id);
            m.m_sVideoTitle = "T" + id;
            items.add(m);
        }
        return items;
    }

    /**
     * arg2 is always 0; the short idle lets the handler run the message before the caller asserts.
     */
    private static void send(int what, int arg1, Object obj) {
        PlayQueueAdapter.handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        idle(10);
    }

    private static c player() {
        return BcActivity.ytPlayer.getPlayer();
    }

    /** The saved queue's video ids, its current position and the video the player loaded. */
    private static void check(String order, int current, String playing) {
        // "items" holds the queue in order and "current" its index; joining each item's m_sVideoId
        // rebuilds the order string, so ("abcd", 0, "a") means a is current and loaded.
        JsonObject saved = JsonParser.parseString(AppPreferences.getPlayQueue()).getAsJsonObject();
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : saved.getAsJsonArray("items")) {
            ids.append(e.getAsJsonObject().get("m_sVideoId").getAsString());
        }
        assertEquals(order, ids.toString());
        assertEquals(current, saved.get("current").getAsInt());
        assertEquals(playing, player().getVideoId());
    }

    /**
     * Clicks the handle and idles 2000 ms so the drawer's open or close has finished before the
     * caller reads its state.
     */
    private SlidingDrawerEx toggleDrawer() {
        SlidingDrawerEx drawer = activity.findViewById(R.id.mediaplayer_playqueue_sliding_drawer);
        drawer.getHandle().performClick();
        idle(2000);
        return drawer;
    }

    @Test
    public void messagesAndPlayerEventsDriveTheQueue() {
        // Right after this message, the stored order is abcd with index 0 current and a loaded.
        send(1004, 90, media("abcd"));
        check("abcd", 0, "a");
        send(1001, 0, media("e").get(0));
        send(1002, 0, media("f").get(0));
        send(1005, 0, media("gh"));
        // The expected order puts e last, f right after the current a, and gh between a and f, so
        // a later insert after the current item goes ahead of an earlier one.
        check("aghfbcde", 0, "a");
        send(1011, 0, media("x").get(0));
        // x goes right after a and becomes current at index 1.
        check("axghfbcde", 1, "x");

        // Next, previous and the end of a video each move one step and load that item: 1 to 2 (g),
        // back to 1 (x), then to 2 again.
        player().pressNext();
        idle(10);
        check("axghfbcde", 2, "g");
        player().pressPrevious();
        idle(10);
        check("axghfbcde", 1, "x");
        player().endVideo();
        idle(10);
        check("axghfbcde", 2, "g");
        // An end that follows an ad start leaves index 2 and g in place.
        player().startAd();
        idle(10);
        player().endVideo();
        idle(10);
        check("axghfbcde", 2, "g");
        // An internal error moves on to h at 3, while the network error after it leaves h current.
        player().fail(c.a_2.INTERNAL_ERROR);
        idle(10);
        check("axghfbcde", 3, "h");
        player().fail(c.a_2.NETWORK_ERROR);
        idle(10);
        check("axghfbcde", 3, "h");

        // The stored queue is empty with current -1 and the adapter has no rows, but the player
        // keeps h.
        send(1003, 0, null);
        check("", -1, "h");
        assertEquals(0, queue.getItemCount());
    }

    @Test
    public void drawerOpensAtTheCurrentItemAndReportsItsScroll() {
        // 25 items are sent, then z with arg1 90; z sits at index 25, the position that must be in
        // view once the drawer opens.
        send(1004, 0, media("abcdefghijklmnopqrstuvwxy"));
        send(1004, 90, media("z"));
        final StringBuilder events = new StringBuilder();
        final int[] progress = new int[2];
        SlidingDrawerEx drawer = activity.findViewById(R.id.mediaplayer_playqueue_sliding_drawer);
        drawer.setOnDrawerScrollListener(new SlidingDrawerEx.OnDrawerScrollListener() {
            public void onScrollStarted() {
                events.append('S');
            }

            public void onScroll(int scrollProgress, int limitProgress) {
                progress[0] = scrollProgress;
                progress[1] = limitProgress;
            }

            public void onScrollEnded() {
                events.append('E');
            }
        });

        // Opening fires one start and one end, finishes with scroll equal to a positive limit, and
        // widens the handle to MATCH_PARENT.
        toggleDrawer();
        assertTrue(drawer.isOpened());
        assertEquals("SE", events.toString());
        assertTrue(progress[1] > 0);
        assertEquals(progress[1], progress[0]);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, drawer.getHandle().getLayoutParams().width);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() <= 25 && 25 <= layout.findLastVisibleItemPosition());

        // Closing adds a second S and E, ends at scroll 0 and narrows the handle back to
        // WRAP_CONTENT.
        toggleDrawer();
        assertFalse(drawer.isOpened());
        assertEquals("SESE", events.toString());
        assertEquals(0, progress[0]);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, drawer.getHandle().getLayoutParams().width);
    }

    @Test
    public void dragAndSwipeInTheDrawerKeepTheCurrentItem() {
        // pressNext makes b current at 1; opening the drawer lays out the rows so their view
        // holders exist.
        send(1004, 90, media("abcd"));
        player().pressNext();
        toggleDrawer();
        SwipeDragCallback callback = new SwipeDragCallback(queue);

        // Moving b from 1 to 2 gives acbd, and current follows b to 2.
        callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        idle(500);
        check("acbd", 2, "b");
        // Swiping a away shifts current to 1. Swiping the current b leaves current at 0 (c) while
        // the player keeps b, so b's end moves on to d at 1.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        idle(500);
        check("cbd", 1, "b");
        callback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.END);
        idle(500);
        check("cd", 0, "b");
        player().endVideo();
        idle(10);
        check("cd", 1, "d");
    }

    @Test
    public void queueIsKeptAcrossLaunchesAndStoppedWithTheActivity() {
        send(1004, 90, media("abcd"));
        player().pressNext();
        idle(10);
        c old = player();
        // The player held in old must stop with the activity. Nulling AppPreferences.playQueue
        // before start() means the restored queue cannot come from that field.
        controller.pause().stop();
        idle(10);
        assertFalse(old.isPlaying());
        controller.destroy();
        AppPreferences.playQueue = null;

        start();
        // The relaunch restores four items with b current at 1 and no playlist ids in the player;
        // next still moves to c.
        assertEquals(4, queue.getItemCount());
        assertEquals(1, queue.getCurrentPosition());
        assertNull(player().getPlaylistIds());
        player().pressNext();
        idle(10);
        check("abcd", 2, "c");
    }

    @Test
    public void positionRules() {
        // With arg1 0 the queue keeps both sends (xabcd below) but has no current item.
        send(1002, 0, media("x").get(0));
        send(1004, 0, media("abcd"));
        assertEquals(-1, queue.getCurrentPosition());
        // Previous with no current item starts index 0, x.
        player().pressPrevious();
        idle(10);
        check("xabcd", 0, "x");
        // y goes right after x, and previous at index 0 stays on x.
        send(1002, 0, media("y").get(0));
        player().pressPrevious();
        idle(10);
        check("xyabcd", 0, "x");

        // Moving d from 5 to 0 shifts x from 0 to 1; moving d on to 2 puts x back at 0.
        queue.moveItem(5, 0);
        check("dxyabc", 1, "x");
        queue.moveItem(0, 2);
        check("xydabc", 0, "x");
        // Removing the current item leaves current at -1 while x stays loaded; next then starts
        // index 0, y.
        queue.removeItem(0);
        check("ydabc", -1, "x");
        player().pressNext();
        idle(10);
        check("ydabc", 0, "y");
        // Moving the current y from 0 to 4 carries current to 4, and next at the last index stays
        // on y.
        queue.moveItem(0, 4);
        player().pressNext();
        idle(10);
        check("dabcy", 4, "y");
        // Removing a at 1, ahead of the current item, shifts current from 4 to 3.
        queue.removeItem(1);
        check("dbcy", 3, "y");
    }
}
