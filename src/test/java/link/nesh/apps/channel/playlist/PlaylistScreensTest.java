/*
 * Drives the playlist grid, the search dialog and the playlist screen through clicks, touches,
 * menus and handler messages, then reads laid out views, toasts, started intents and stored
 * preferences. start() launches the app and waits for nine content entries. layout() measures
 * views at 1080 by 6000 so list views create their rows before tests read them. The grid fragment
 * and the playlist screen are found by class-name tags; a screen that is not added counts as
 * absent. Several tests restart with setUpApp() and no remote.config.file property, to check what
 * comes back from preferences alone.
 */
package link.nesh.apps.channel.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.dialog.ContentListAdapter;
import link.nesh.apps.dialog.SearchListDialog;
import link.nesh.apps.media.ContentMetaObject;
import link.nesh.apps.media.MediaObject;
import link.nesh.service.apps.classes.YtPlaylistObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The playlist grid, the search dialog and the playlist screen, driven as a user drives them. */
public class PlaylistScreensTest extends AppTestBase {
    /**
     * Tag of the playlist screen fragment; screen() looks it up by this name.
     */
    private static final String SCREEN = YtPlaylistItemsFragment.class.getName();
    private BcActivity activity;

    /** The image loader is a singleton holding the previous test's context. */
    @Before
    public void resetImageLoader() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Starts the app and waits for the contents list. */
    private void start() throws Exception {
        activity = startApp();
        // The grid and search tests need the contents loaded, which is when the list holds nine
        // entries.
        waitFor(() -> BcActivity.getContentList().size() == 9);
    }

    /**
     * Measures exactly 1080 by 6000 and lays out at that size, so lists create child views for
     * their rows; tests call it again after changes to refresh those children.
     */
    private static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return view;
    }

    private RecyclerView grid() {
        return layout((RecyclerView) activity.findViewById(R.id.ytplaylist_recycler));
    }

    private YtPlaylistFragment gridFragment() {
        return (YtPlaylistFragment) activity.getSupportFragmentManager().findFragmentByTag(YtPlaylistFragment.class.getName());
    }

    /**
     * Reads each card's title in child order, so it lists only the cards that have child views
     * after layout.
     */
    private List<String> cards() {
        RecyclerView grid = grid();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.ytplaylist_card_item_title_text));
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Fragment screen() {
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(SCREEN);
        // A fragment still found by its tag after removal is reported as no screen.
        return screen != null && screen.isAdded() ? screen : null;
    }

    /**
     * More than one child means the header plus at least one row; each poll lays the list out
     * again so new rows appear as children.
     */
    private ListView screenList() throws Exception {
        ListView list = layout((ListView) screen().getView().findViewById(R.id.ytplaylist_items_list));
        waitFor(() -> layout(list).getChildCount() > 1);
        return list;
    }

    private int queueSize() {
        // Idles first so posted queue changes are applied before the count is read.
        idle(10);
        return ((RecyclerView) activity.findViewById(R.id.mediaplayer_playqueue_listview)).getAdapter().getItemCount();
    }

    private String playing() {
        return BcActivity.ytPlayer.getPlayer().getVideoId();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the toolbar's search and returns the dialog, whether or not it shows. */
    private SearchListDialog search() {
        activity.findViewById(R.id.ytplaylist_search_base).performClick();
        idle(10);
        return YtPlaylistFragment.dialog;
    }

    /** Types text into the search field and returns the laid out rows once n match. */
    private static ListView type(SearchListDialog dialog, String text, int n) throws Exception {
        ((TextView) dialog.findViewById(R.id.dialog_ok_cancel_search_edit)).setText(text);
        ListView rows = dialog.findViewById(R.id.dialog_list_view);
        // Waits until exactly n rows match, then lays them out so getChildAt() returns their
        // views.
        waitFor(() -> rows.getCount() == n);
        return layout(rows);
    }

    /** Searches for text, chooses the first row and presses OK. */
    private void open(String text) throws Exception {
        SearchListDialog dialog = search();
        type(dialog, text, 1).getChildAt(0).performClick();
        dialog.findViewById(R.id.dialog_ok_cancel_ok_button).performClick();
        idle(500);
    }

    /** Clicks the button that pops up a menu, then the menu's item with that id. */
    private void menu(View button, int itemId) {
        // The popup's list is taken from the last window the shadow window manager holds, the one
        // just shown; each item with a matching id is clicked by position.
        button.performClick();
        idle(10);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
            }
        }
        idle(10);
    }

    /**
     * Depth-first search, the root included; returns the first view of the type, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String shared() {
        // The next started activity is a chooser, and the shared text is in the intent it wraps
        // under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void gridSavesItsPlaylistsOnPauseAndRestoresThemWithItsView() throws Exception {
        start();
        List<String> configured = Arrays.asList("Today's Top Songs", "Ballad Collection", "Drama OST");
        assertEquals(configured, cards());
        // Destroying after a pause stores the grid's playlists as JSON; the third one saved has id
        // PLbc0003.
        controller.pause().stop().destroy();
        List<YtPlaylistObject> saved = new Gson().fromJson(AppPreferences.getStoredPlaylists(),
                new TypeToken<List<YtPlaylistObject>>(){}.getType());
        assertEquals("PLbc0003", saved.get(2).id);

        // With remote.config.file cleared before the restart, the same three cards can only come
        // from the stored playlists.
        setUpApp();
        System.clearProperty("remote.config.file");
        activity = startApp();
        assertEquals(configured, cards());
    }

    @Test
    public void gridLoadsMorePlaylistsReordersAndOpensThem() throws Exception {
        start();
        RecyclerView grid = grid();
        // Loading more brings the grid to eight: the three configured cards first, then the five
        // loaded ones in any order.
        gridFragment().loadMorePlaylists();
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        List<String> names = cards();
        assertEquals(Arrays.asList("Today's Top Songs", "Ballad Collection", "Drama OST"), names.subList(0, 3));
        assertTrue(names.containsAll(Arrays.asList("Dance Hits", "Acoustic Live", "Hip-hop Selection",
                "Indie Music", "Classical Walk")));

        // Calls the drag callback directly to move card 0 onto 1; notifyDataSetChanged rebinds the
        // views so cards() reads the new order.
        new DragCallback((PlaylistAdapter) grid.getAdapter()).onMove(grid,
                grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        grid.getAdapter().notifyDataSetChanged();
        idle(1000);
        assertEquals(Arrays.asList("Ballad Collection", "Today's Top Songs"), cards().subList(0, 2));

        grid().getChildAt(0).performClick();
        idle(500);
        assertEquals("Ballad Collection", text(screenList(), R.id.ytplaylist_items_list_header_textview));
        activity.getSupportFragmentManager().popBackStackImmediate();

        // With wifi, mobile and wimax network info all null there is no connection, so a card
        // click shows the network-error toast and opens no screen.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_WIMAX}) {
            shadowOf(cm).setNetworkInfo(type, null);
        }
        grid().getChildAt(1).performClick();
        idle(500);
        assertNull(screen());
        assertEquals(activity.getString(R.string.toast_msg_network_error), toast());
    }

    @Test
    public void gridLoadsEachPlaylistOnceAfterAnEntryWithoutPlid() throws Exception {
        start();
        gridFragment().loadMorePlaylists();     // entries 3-8: one without plid, PLbc0004-PLbc0008
        waitFor(() -> grid().getAdapter().getItemCount() == 8);
        // One more entry with a plid must add exactly one card: nine names, all distinct, so no
        // playlist was loaded twice after the entry without plid.
        ContentMetaObject more = new ContentMetaObject();
        more.plid = "PLchannelMain";
        BcActivity.getContentList().add(more);
        gridFragment().loadMorePlaylists();
        waitFor(() -> grid().getAdapter().getItemCount() > 8);
        List<String> names = cards();
        assertEquals(9, names.size());
        assertEquals(9, new HashSet<>(names).size());
    }

    @Test
    public void shortGridLoadsMoreWhenSwipedToItsEnd() throws Exception {
        start();
        RecyclerView grid = grid();
        assertEquals(3, grid.getAdapter().getItemCount());
        long t = SystemClock.uptimeMillis();
        // Pressing at y 3000, dragging up to 1000 and releasing swipes the three-card grid to its
        // end, which must load more until it holds eight.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 3000, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 540, 1000, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 540, 1000, 0));
        idle(1000);
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
    }

    @Test
    public void gridKeepsItsShownAndLoadedPlaylistsAcrossStartsWithoutRemoteConfig() throws Exception {
        start();
        gridFragment().loadMorePlaylists();
        waitFor(() -> grid().getAdapter().getItemCount() == 8);
        List<String> shown = cards();
        // Copies the loaded entries so they can be put back after the restarts.
        List<ContentMetaObject> contents = new ArrayList<>(BcActivity.getContentList());
        for (int i = 0; i < 2; i++) {           // the second start restores what the first one's pause stored
            controller.pause().stop().destroy();
            setUpApp();
            System.clearProperty("remote.config.file");
            activity = startApp();
            // Each start without remote config must show the same eight cards.
            assertEquals(shown, cards());
        }

        BcActivity.getContentList().addAll(contents);       // a process that kept its contents list
        ContentMetaObject more = new ContentMetaObject();
        more.plid = "PLchannelMain";
        BcActivity.getContentList().add(more);
        gridFragment().loadMorePlaylists();     // loads only what the restored grid lacks
        waitFor(() -> grid().getAdapter().getItemCount() > 8);
        // Nine distinct cards show that the new entry was added and nothing already on the grid
        // came twice.
        assertEquals(9, cards().size());
        assertEquals(9, new HashSet<>(cards()).size());
    }

    @Test
    public void searchDialogFiltersItsContentsAndOpensTheChosenPlaylist() throws Exception {
        System.clearProperty("remote.config.file");
        activity = startApp();
        // Before the contents load, search opens no dialog and shows the data-not-ready toast.
        assertFalse(search().isShowing());
        assertEquals(activity.getString(R.string.toast_msg_data_not_ready), toast());
        System.setProperty("remote.config.file", new File("stubs/data/remote_config.json").getAbsolutePath());
        // After the config path is set, posting 109001 to the main handler loads the contents; the
        // test waits for all nine.
        BcActivity.mainHandler.sendEmptyMessage(109001);
        waitFor(() -> BcActivity.getContentList().size() == 9);
        search();                            // this click only fills the list (toast again)
        SearchListDialog dialog = search();
        assertTrue(dialog.isShowing());

        // "CO" matches two titles regardless of case, with Acoustic Live second.
        ListView rows = type(dialog, "CO", 2);
        assertEquals("Acoustic Live", text(rows.getChildAt(1), R.id.dialog_list_radio_item_text));
        type(dialog, "", 0);
        type(dialog, "more", 1).getChildAt(0).performClick();      // no plid: can't be chosen
        dialog.findViewById(R.id.dialog_ok_cancel_ok_button).performClick();
        idle(500);
        // Choosing the row without plid and pressing OK opens no screen.
        assertNull(screen());

        // The returned dialog is ignored; rows are read from the one held since the earlier
        // search.
        search();
        type(dialog, "CO", 2).getChildAt(1).performClick();
        dialog.findViewById(R.id.dialog_ok_cancel_ok_button).performClick();
        idle(500);
        assertEquals("Acoustic Live", text(screenList(), R.id.ytplaylist_items_list_header_textview));

        search();
        type(dialog, "hits", 1).getChildAt(0).performClick();
        ((TextView) dialog.findViewById(R.id.dialog_ok_cancel_search_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(500);
        assertFalse(dialog.isShowing());
        assertEquals("Dance Hits", text(screenList(), R.id.ytplaylist_items_list_header_textview));
    }

    @Test
    public void playlistScreenOpensInASecondStartWhileTheFirstIsStopped() throws Exception {
        start();
        grid().getChildAt(0).performClick();
        idle(500);
        // The first activity is paused, stopped and has its state saved, but is not destroyed when
        // the second starts.
        controller.pause().stop().saveInstanceState(new Bundle());
        start();
        grid().getChildAt(1).performClick();
        idle(500);
        assertEquals("Ballad Collection", text(screenList(), R.id.ytplaylist_items_list_header_textview));
    }

    @Test
    public void playlistScreenLoadsEveryPageRefreshesAndGoesBack() throws Exception {
        start();
        open("classical");   // PLbc0008 follows the entry without plid
        ListView list = screenList();
        assertEquals("Classical Walk", text(list, R.id.ytplaylist_items_list_header_textview));
        // 65 rows are the header at 0 plus 64 tracks gathered across all pages; rows 1, 2 and 64
        // check titles and play times.
        waitFor(() -> list.getCount() == 65);
        MediaObject first = (MediaObject) list.getItemAtPosition(1);
        assertEquals("Track 1", first.m_sVideoTitle);
        assertEquals(120, first.m_nVideoPlaytime);
        assertEquals(187, ((MediaObject) list.getItemAtPosition(2)).m_nVideoPlaytime);
        assertEquals("Track 64", ((MediaObject) list.getItemAtPosition(64)).m_sVideoTitle);

        YtPlaylistItemsFragment screen = (YtPlaylistItemsFragment) screen();
        Object before = list.getItemAtPosition(1);
        // A new object at row 1 shows the list was reloaded, and the count must still be 65.
        screen.onRefresh();
        waitFor(() -> list.getItemAtPosition(1) != before);
        assertEquals(65, list.getCount());

        list.findViewById(R.id.ytplaylist_items_list_header_back).performClick();
        idle(500);
        assertNull(screen());
    }

    @Test
    public void playlistScreenEndsItsLoadAtAFailedPage() throws Exception {
        // The first page holds two items but reports three in all and a next-page token. The
        // server answers any request carrying a pageToken with 503 and counts those requests.
        String page = "{\"nextPageToken\":\"p2\",\"pageInfo\":{\"totalResults\":3},\"items\":["
                + "{\"snippet\":{\"title\":\"One\",\"resourceId\":{\"videoId\":\"a\"}}},"
                + "{\"snippet\":{\"title\":\"Two\",\"resourceId\":{\"videoId\":\"b\"}}}]}";
        AtomicInteger secondPage = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/playlistItems", ex -> {
            boolean first = !ex.getRequestURI().getQuery().contains("pageToken");
            byte[] body = (first ? page : "{}").getBytes(StandardCharsets.UTF_8);
            if (!first) secondPage.incrementAndGet();
            ex.sendResponseHeaders(first ? 200 : 503, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            start();
            // Set after start() and before the card click, so the playlist load goes to the local
            // server.
            System.setProperty("youtube.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
            grid().getChildAt(0).performClick();
            idle(500);
            View loading = screen().getView().findViewById(R.id.ytplaylist_items_loading_base);
            // The load must end at the failed page: the loading view goes away, the list keeps the
            // header and two items, and the second page is asked for just once.
            waitFor(() -> loading.getVisibility() == View.GONE);
            ListView list = screenList();
            assertEquals(3, list.getCount());
            assertEquals("Two", ((MediaObject) list.getItemAtPosition(2)).m_sVideoTitle);
            assertEquals(1, secondPage.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void playlistScreenQueuesPlaysAndSharesItsItems() throws Exception {
        start();
        grid().getChildAt(0).performClick();    // PLbc0001, 5 items
        idle(500);
        ListView list = screenList();
        waitFor(() -> list.getCount() == 6);
        View header = list.findViewById(R.id.ytplaylist_items_list_header_button);

        // The header's play button queues all five items and plays the first; add and insert each
        // add five more, and clear empties the queue.
        list.findViewById(R.id.ytplaylist_items_list_header_play_button).performClick();
        assertEquals(5, queueSize());
        assertEquals("v0101", playing());
        menu(header, R.id.playlists_header_popup_menu_add_to_queue);
        assertEquals(10, queueSize());
        menu(header, R.id.playlists_header_popup_menu_insert_to_queue);
        assertEquals(15, queueSize());
        menu(header, R.id.playlists_header_popup_menu_clear_queue);
        assertEquals(0, queueSize());
        // Share hands the playlist URL to a chooser; more opens a market URI with the primary
        // app's package.
        menu(header, R.id.playlists_header_popup_menu_share);
        assertEquals(AppPreferences.playlistUrlPrefix + AppPreferences.getPlaylistId(), shared());
        menu(header, R.id.playlists_header_popup_menu_more);
        assertEquals("market://details?id=" + AppPreferences.getPrimaryApp().pkg,
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Child 3 is the third track, v0103. Clicking it leaves a one-item queue playing it, and
        // its row menu's add and insert bring the queue to three.
        View row = layout(list).getChildAt(3);
        row.performClick();
        assertEquals(1, queueSize());
        assertEquals("v0103", playing());
        View rowMenu = row.findViewById(R.id.ytplaylist_items_list_item_menu);
        menu(rowMenu, R.id.music_list_popup_menu_add_to_queue);
        menu(rowMenu, R.id.music_list_popup_menu_insert_to_queue);
        assertEquals(3, queueSize());
        menu(rowMenu, R.id.music_list_popup_menu_share);
        assertEquals(AppPreferences.watchUrlPrefix + "v0103", shared());
    }

    @Test
    public void playlistItemRowsFallBackForTitleArtistRankAndVideoId() throws Exception {
        start();
        MediaObject full = new MediaObject();
        full.m_sVideoId = "a";
        full.m_sMediaTitle = "Song";
        full.m_sVideoTitle = "Video";
        full.m_lstArtistName = Arrays.asList("X", "Y");
        full.m_sVideoSubTitle = "Sub";
        full.m_nRank = 2;
        full.m_sMediaThumb = "http://h/m";
        full.m_sVideoThumb = "http://h/a/mqdefault.jpg";
        MediaObject plain = new MediaObject();
        plain.m_sVideoTitle = "Video";
        plain.m_sVideoSubTitle = "Sub";
        plain.m_sVideoThumb = "http://h/b/mqdefault.jpg";
        PlaylistItemAdapter adapter = new PlaylistItemAdapter(activity);
        adapter.setItems(Arrays.asList(full, plain, new MediaObject()));

        // The full item shows the media title, its artists joined by ", " and a thumbnail made
        // from m_sMediaThumb plus "_ths.jpg"; the rank shows and the row is clickable.
        View row = adapter.getView(0, null, null);
        assertEquals("Song|X, Y|http://h/m_ths.jpg", row(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ytplaylist_items_list_item_rank_base).getVisibility());
        assertTrue(row.hasOnClickListeners());
        // Without media fields the row falls back to video title and subtitle, and mqdefault in
        // the thumbnail becomes default. With no video id the rank hides, the row has no click
        // listener and its title is disabled.
        row = adapter.getView(1, null, null);
        assertEquals("Video|Sub|http://h/b/default.jpg", row(row));
        assertEquals(View.GONE, row.findViewById(R.id.ytplaylist_items_list_item_rank_base).getVisibility());
        assertFalse(row.hasOnClickListeners());
        assertFalse(row.findViewById(R.id.ytplaylist_items_list_item_song).isEnabled());
        // An empty item shows blank texts, loads no image and shows thumb_default.
        row = adapter.getView(2, null, null);
        assertEquals("||null", row(row));
        assertEquals(R.drawable.thumb_default, shadowOf(((ImageView) row.findViewById(
                R.id.ytplaylist_items_list_item_image)).getDrawable()).getCreatedFromResId());
        // Reusing a playable row's view for the plain item must drop both click listeners.
        row = adapter.getView(1, adapter.getView(0, null, null), null);    // a playable row reused
        assertFalse(row.hasOnClickListeners());
        assertFalse(row.findViewById(R.id.ytplaylist_items_list_item_menu).hasOnClickListeners());
    }

    /** Title, artist and the thumbnail being loaded, of a playlist item row. */
    private static String row(View row) {
        String uri = ImageLoader.getInstance().getLoadingUriForView(
                (ImageView) row.findViewById(R.id.ytplaylist_items_list_item_image));
        return text(row, R.id.ytplaylist_items_list_item_song) + "|" + text(row, R.id.ytplaylist_items_list_item_artist)
                + "|" + (uri == null ? null : uri.replaceAll("_\\d+x\\d+$", ""));
    }

    @Test
    public void contentListIsUpToDateOnlyWhileItMatchesTheContents() throws Exception {
        start();
        ContentListAdapter list = new ContentListAdapter(activity);
        // A new adapter is not up to date until populate() succeeds. A change of default locale or
        // a longer content list makes it stale again until it is repopulated.
        assertFalse(list.isUpToDate());
        assertTrue(list.populate());
        assertTrue(list.isUpToDate());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREAN);
        try {
            assertFalse(list.isUpToDate());
        } finally {
            Locale.setDefault(locale);
        }
        BcActivity.getContentList().add(new ContentMetaObject());
        assertFalse(list.isUpToDate());
        list.populate();
        assertTrue(list.isUpToDate());
    }
}
