/*
 * Shows a two-column grid of YouTube playlists that is restored from preferences when the view is
 * created and extended batch by batch as the user scrolls to the end. Scrolling to the last item
 * calls loadMorePlaylists, which picks a start offset into BcActivity's content list.
 * queryPlaylists then takes up to 10 playlist ids from there and hands them to a PlaylistLoadTask,
 * which fetches them from the API in pages of 5 on a background thread. On the main thread the
 * result passes through applyGroup and addGroup into the adapter, the grid is saved back to
 * preferences, and offset moves to the end of the range read. A search dialog lists the contents
 * and opens a chosen playlist in a YtPlaylistItemsFragment, sometimes requesting an interstitial
 * ad first.
 */
package link.nesh.apps.channel.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import link.nesh.apps.channel.classes.AppInfo;
import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.player.PlayQueueAdapter;
import link.nesh.apps.dialog.ContentListAdapter;
import link.nesh.apps.dialog.SearchListDialog;
import link.nesh.apps.media.ContentMetaObject;
import link.nesh.apps.nscore.ui.UiUtil;
import link.nesh.service.apps.classes.YtPlaylistGroup;
import link.nesh.service.apps.classes.YtPlaylistObject;
import link.nesh.service.youtube.YoutubePlaylistsApi;
import link.nesh.service.youtube.classes.Item;
import link.nesh.service.youtube.classes.YoutubePlaylists;

/**
 * Implements OnRefreshListener so the swipe layout's pull gesture reaches onRefresh, which only
 * forwards a message to BcActivity's handler; the grid itself is filled by the scroll listener and
 * loadMorePlaylists.
 */
public class YtPlaylistFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /** application debug mode */
    private static boolean debugEnabled = AppConfig.DEBUG;
    /** debug log output */
    private static boolean logEnabled = AppConfig.LOG;
    /** log tag */
    private final static String TAG = debugEnabled? YtPlaylistFragment.class.getSimpleName() : "";

    public static Handler handler = null;

    /** playlist dialog */
    public static SearchListDialog dialog = null;
    /**
     * Index into BcActivity.getContentList() where the next load begins; 0 means no batch has been
     * loaded yet, which makes loadMorePlaylists recompute the start by skipping leading entries.
     */
    private int offset = 0;                                                    // playlist offset
    /**
     * Static, so the count carries across fragment instances; it is reset to 0 each time an ad is
     * requested.
     */
    private static int showCount = 0;                                          // show ad counter

    /**
     * Static copy filled only by setPlaylists; it is cleared and refilled in place, so the adapter
     * is always handed the same list object.
     */
    private static List<YtPlaylistObject> playlists = null;

    /**
     * Kept so queryPlaylists can cancel a running load before starting the next; onGroupLoaded
     * sets it back to null.
     */
    private PlaylistLoadTask loadTask = null;                                  // load playlist task

    /**
     * Created lazily on the worker thread at the first fetch and reused by later loads.
     */
    private YoutubePlaylistsApi apiPlaylist = null;                            // youtube api wrapper

    private RecyclerView recyclerView = null;                                  // playlist list view
    private PlaylistAdapter adapter = null;                                    // playlist adapter

    private ContentListAdapter itemSelector = null;                            // listdialog selecting adapter

    private GridLayoutManager layoutManager = null;                            // Grid layout manager

    private ItemTouchHelper itemTouchHelper = null;                            // drag & drop helper
    private AppBarLayout appBar = null;                                        // toolbar & search bar

    private LinearLayout progressLayout = null;                                // progress control
    private LinearLayout emptyLayout = null;                                   // empty text control
    private SwipeRefreshLayout refreshLayout = null;                           // swipe refresh

    private InterstitialAd interstitialAd = null;                              // interstitial ad

    /**
     * Takes a set of playlist ids and an append flag as execute arguments, fetches playlist
     * details off the main thread and delivers a YtPlaylistGroup; a null result means there were
     * no ids or an exception escaped.
     */
    private class PlaylistLoadTask extends AsyncTask<Object, YtPlaylistGroup, YtPlaylistGroup> {

        /**
         * Set by queryPlaylists before execute; it is the exclusive end index into the content
         * list and is copied into offset after a non-empty load.
         */
        private int nEnd = 0;                                                  // end of the range read

        @Override
        protected YtPlaylistGroup doInBackground(Object[] params) {

            if (logEnabled) {
                logDebug("YtServiceTask() - begin");
            }

            Set<String> lstPlid = null;
            YtPlaylistGroup group = null;
            List<YtPlaylistObject> lstPlaylist = null;

            // Argument 0 must be a Set of ids; a value of the wrong type is caught and leaves
            // lstPlid null, so the task returns null.
            try {
                if (params != null && params.length > 0) {
                    lstPlid = (Set<String>)params[0];
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }

            boolean bAppend = false;
            // Argument 1 chooses between adding after the current grid (true) and replacing it
            // (false); a missing or wrongly typed argument means replace.
            try {
                if (params != null && params.length > 1) {
                    bAppend = (boolean)params[1];
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }

            try {
                // validate arguments
                if (lstPlid == null || lstPlid.size() == 0) {
                    // A null result here is handled by onGroupLoaded the same way as an empty one.
                    return null;
                }

                YtPlaylistGroup newGroup = new YtPlaylistGroup();
                lstPlaylist = new ArrayList<>();
                if (apiPlaylist == null) {
                    apiPlaylist = new YoutubePlaylistsApi();
                }

                // One-element array used as an output parameter: fetchPlaylists fills slot 0 and
                // returns 0 on success.
                YoutubePlaylists[] outPlaylists = new YoutubePlaylists[1];
                int ytResult;

                // request the playlists in pages of 5 ids
                int nMaxGroups = (lstPlid.size() - 1) / 5 + 1;
                // Ceiling division: 7 ids give (7-1)/5+1 = 2 pages, of 5 and 2 ids; 5 ids give 1
                // page. The shared iterator carries on where the previous page stopped.
                Iterator<String> nextItem = lstPlid.iterator();
                for (int j = 0; j < nMaxGroups; j++) {
                    Set<String> lstPagePlid = new HashSet<>();
                    for (int i = 0; i < 5; i++) {
                        if (nextItem.hasNext()) {
                            lstPagePlid.add(nextItem.next());
                        } else {
                            break;
                        }
                    }
                    // Stops if the iterator yielded nothing, so no request is made with an empty
                    // set.
                    if (lstPagePlid.size() == 0) {
                        break;
                    }
                    // Cleared before each call so a failing page cannot reuse the previous page's
                    // response.
                    outPlaylists[0] = null;
                    ytResult = apiPlaylist.fetchPlaylists(lstPagePlid, outPlaylists);
                    // A failing page is only logged; pages that succeed still contribute, so the
                    // group can hold fewer playlists than ids were sent.
                    if (ytResult == 0 && outPlaylists[0] != null) {
                        // The context only serves appendPlaylists' null check; once the fragment
                        // is detached it is null and the page adds nothing.
                        appendPlaylists(getContext(), lstPlaylist, outPlaylists[0].items);
                    } else {
                        if (debugEnabled) {
                            logDebug("YtError: " + ytResult);
                        }
                    }
                }

                // The group is built only when nothing threw inside the loop; otherwise the task
                // returns null and any pages already fetched are dropped.
                newGroup.m_lstPlist = lstPlaylist;
                newGroup.m_bAppend = bAppend;
                group = newGroup;
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
            if (logEnabled) {
                logDebug("YtServiceTask() - end");
            }

            return group;
        }

        @Override
        protected void onPostExecute(YtPlaylistGroup group) {
            // Runs on the main thread; AsyncTask calls onCancelled instead of this for a cancelled
            // task, so a cancelled load never moves offset.
            onGroupLoaded(group);
        }

        /**
         * After a load, the offset is the end of the content range that queryPlaylists read for it.
         */
        protected void onGroupLoaded(YtPlaylistGroup group) {
            // A null or empty group leaves offset unchanged and only updates the empty view, so
            // the next scroll to the end asks for the same range again.
            if (group != null && group.m_lstPlist != null && group.m_lstPlist.size() > 0) {
                applyGroup(group);
                // Example: a load started at 3 over 25 contents has nEnd 13, so the next load
                // begins at 13.
                offset = nEnd;
            } else {
                setEmptyVisible(adapter.getItemCount() == 0);
            }

            setProgressVisible(false);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // Cleared so the next queryPlaylists starts a fresh task without cancelling this
            // finished one.
            loadTask = null;
        }
    }

    /**
     * Converts API items into YtPlaylistObjects appended to lstPlaylist in item order; items
     * without an id are skipped, and an exception from one item is caught without stopping the
     * rest.
     */
    private static void appendPlaylists(Context context, List<YtPlaylistObject> lstPlaylist, Item[] items) {

        if (context == null || lstPlaylist == null || items == null) {
            return;
        }

        for ( Item item : items ) {
            try {
                if (logEnabled & false) {
                    logDebug(item.snippet.title);
                }

                YtPlaylistObject postItem = new YtPlaylistObject();
                if (item.id != null) {
                    postItem.id = item.id;
                    // Metadata from the content list takes priority for name, n_en and flag; the
                    // API title is used only when that name is missing or empty.
                    ContentMetaObject metaObj = BcActivity.findContentByPlid(item.id);
                    if (metaObj != null) {
                        postItem.name = metaObj.n_ko;
                        postItem.n_en = metaObj.n_en;
                        postItem.flag = metaObj.flag;
                    }
                    if (item.snippet != null) {
                        if (postItem.name == null || postItem.name.length() == 0) {
                            // The localized title is preferred, with the plain snippet title as
                            // the fallback.
                            if (item.snippet.localized != null) {
                                postItem.name = item.snippet.localized.title;
                            }
                            if (postItem.name == null || postItem.name.length() == 0) {
                                postItem.name = item.snippet.title;
                            }
                            if (postItem.name != null) {
                                // Removes the markers "[BC] " and " OST" wherever they occur, e.g.
                                // "[BC] Drama OST" becomes "Drama".
                                postItem.name = postItem.name.replace("[BC] ", "");
                                postItem.name = postItem.name.replace(" OST", "");
                            }
                        }

                        // Thumbnail preference is medium, then high, then standard; with none of
                        // them, url stays unset.
                        if (item.snippet.thumbnails != null) {
                            if (item.snippet.thumbnails.medium != null)
                                postItem.url = item.snippet.thumbnails.medium.url;
                            else if (item.snippet.thumbnails.high != null) {
                                postItem.url = item.snippet.thumbnails.high.url;
                            } else if (item.snippet.thumbnails.standard != null) {
                                postItem.url = item.snippet.thumbnails.standard.url;
                            }
                        }
                    }

                    // Added even when there is no snippet, carrying only the id and any metadata
                    // found.
                    lstPlaylist.add(postItem);
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the playlist picked in the dialog as a YtPlaylistItemsFragment over the main
     * container, but only when a network type other than 0 is reported; otherwise a network error
     * toast is shown.
     */
    private void openPlaylist(Context context, ContentListAdapter.ContentItem item) {

        if (context == null || item == null) {
            return;
        }

        String name = item.label;
        // Expects the dialog item's data to be a ContentMetaObject; this cast sits outside the try
        // block below.
        String id = ((ContentMetaObject)item.data).plid;

        if (debugEnabled) {
            UiUtil.showToast(context, "Plist, id: " + id + ", name:" + name);
        }

        if (id != null) {

            // check network connection
            if (AppPreferences.getNetworkType(context) != 0) {
                try {
                    String tagSelf = YtPlaylistItemsFragment.class.getName();
                    FragmentActivity currActivity = (FragmentActivity) context;
                    FragmentManager manager = currActivity.getSupportFragmentManager();

                    if (logEnabled) {
                        logDebug("Fragment count: " + manager.getBackStackEntryCount());
                    }
                    // With more than one back stack entry the top one is popped synchronously, so
                    // the findFragmentByTag check below sees the state after that pop.
                    if (manager.getBackStackEntryCount() > 1) {
                        manager.popBackStackImmediate();
                    }
                    YtPlaylistItemsFragment currView = (YtPlaylistItemsFragment) manager.findFragmentByTag(tagSelf);
                    // A new fragment is added only if no items fragment with this tag is attached;
                    // if one still is, the tap does nothing.
                    if (currView == null || !currView.isAdded()) {
                        YtPlaylistItemsFragment itemsFragment =
                                YtPlaylistItemsFragment.newInstance(id);
                        FragmentTransaction transaction = manager.beginTransaction();
                        // The views slide right to left on open and in reverse on back;
                        // addToBackStack lets Back remove the items view.
                        transaction.setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                                .add(R.id.main_container, itemsFragment, tagSelf)
                                .addToBackStack(null)
                                .commit();

                        if (logEnabled) {
                            logDebug("onClick() fragment: " + manager.getBackStackEntryCount());
                        }
                    }
                } catch (Exception e) {
                    if (debugEnabled) {
                        e.printStackTrace();
                    }
                }
            } else {
                UiUtil.showToast(context, R.string.toast_msg_network_error);
            }
        }
    }

    // Add playlist items to adapter
    private void applyGroup(YtPlaylistGroup group) {
        // Passing true makes addGroup notify the adapter that the whole data set changed.
        addGroup(group, true);
        setEmptyVisible(adapter.getItemCount() == 0);
    }

    /**
     * Replaces or appends the adapter's playlists according to m_bAppend, then saves the grid; an
     * empty group or a missing adapter changes nothing.
     */
    private void addGroup(YtPlaylistGroup group, boolean bRefresh) {
        try {
            if (group == null || group.m_lstPlist == null
                    || group.m_lstPlist.size() <= 0) {
                return;
            }

            if (adapter == null) {
                return;
            }

            if (!group.m_bAppend) {
                adapter.setPlaylists(group.m_lstPlist);
            } else {
                adapter.addPlaylists(group.m_lstPlist);
            }
            // Saved before the notify, so the stored copy is updated even when bRefresh is false.
            saveStoredPlaylists();

            if (bRefresh) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    // load playlist items from server
    private void queryPlaylists(int nStart) {
        if (logEnabled) {
            logDebug("queryYtPlaylists() " + nStart);
        }

        // Reads one window of at most 10 content entries from nStart; with 25 entries and nStart
        // 20, nEnd is 25 and only 5 entries are read.
        List<ContentMetaObject> contents = BcActivity.getContentList();
        if (contents != null) {
            // Cancels a task still in flight so only the latest query delivers; cancel(true) may
            // interrupt its network call.
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = new PlaylistLoadTask();
            loadTask.nEnd = Math.min(nStart + 10, contents.size());

            // Entries without a plid are skipped and duplicate ids collapse in the set, so fewer
            // than 10 ids may be sent.
            Set<String> plids = new HashSet<>();
            for (int i = nStart; i < loadTask.nEnd; i++) {
                ContentMetaObject item = contents.get(i);
                if (item != null && item.plid != null) {
                    plids.add(item.plid);
                }
            }
            // When the window holds no ids no task runs and offset stays where it was.
            if (plids.size() > 0) {
                // Any start past 0 appends to the grid; a load from 0 replaces it.
                Boolean bAppend = nStart > 0;
                loadTask.execute(plids, bAppend);
                UiUtil.showToast(getContext(), R.string.loading);
            }
        }
    }

    // for debug
    private static final void logDebug(Object msg) {
        if (logEnabled) {
            Log.i(TAG, "" + msg);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden layout takes no space.
     */
    private void setProgressVisible(boolean visible) {
        if (progressLayout != null) {
            progressLayout.setVisibility((visible) ?
                    View.VISIBLE : View.GONE);
        }
    }

    private void setEmptyVisible(boolean visible) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility((visible) ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * The dialog and its adapter are built once and reused; dialog is static and cleared in
     * onDetach, while itemSelector belongs to this instance.
     */
    private void showPlaylistDialog() {
        try {
            if (dialog == null) {
                dialog = new SearchListDialog(getContext(), false);
                dialog.setStyle(View.GONE);
            }
            if (itemSelector == null) {
                itemSelector = new ContentListAdapter(getContext());
                if (itemSelector.populate()) {
                    dialog.enableControls(true);
                }
                dialog.setAdapter(itemSelector);
            }

            // The listener is set on every call, so it uses this fragment's current itemSelector
            // and context.
            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (itemSelector != null) {
                        ContentListAdapter.ContentItem item = itemSelector.getSelected();
                        if (item != null) {
                            openPlaylist(getContext(), item);
                        }
                    }
                }
            });

            // The dialog is shown only when the content adapter reports up-to-date data; otherwise
            // the adapter is asked to populate again and the user is told data isn't ready, so a
            // later tap can show it.
            if (itemSelector.isUpToDate()) {
                itemSelector.clearSelection();
                dialog.enableControls(true);
                dialog.show();
            } else {
                if (itemSelector.populate()) {
                    dialog.enableControls(true);
                }
                UiUtil.showToast(getContext(), R.string.toast_msg_data_not_ready);
            }
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates and loads a new InterstitialAd on each call; its listener shows the ad as soon as
     * loading finishes.
     */
    private void initAd() {
        if (logEnabled) {
            logDebug("initializeAd()");
        }

        // create interstitial ad
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(AppConfig.INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (logEnabled) {
                    logDebug("AD onAdLoaded()");
                }
                // Showing from the load callback means the ad appears whenever loading completes,
                // possibly while the dialog is open.
                showInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (logEnabled) {
                    logDebug("AD onAdFailedToLoad() " + errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (logEnabled) {
                    logDebug("AD onAdOpened()");
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (logEnabled) {
                    logDebug("AD onAdClosed()");
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (logEnabled) {
                    logDebug("AD onAdLeftApplication()");
                }
            }
        });

        AdRequest request = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(request);
    }

    private void showInterstitialAd() {
        if (logEnabled) {
            logDebug("showIntersitialAd()");
        }
        // check and show ad
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // Refresh list items
    public void refreshList() {
        // Redraws the grid from the adapter's current data, then stops the refresh animation and
        // also disables pull-to-refresh through setRefreshing(false).
        if (logEnabled) {
            logDebug("notifyDataSetChanged()");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setRefreshing(false);
    }

    // Set list items
    public void setPlaylists(List<YtPlaylistObject> list) {
        // Copies list into the static playlists list; list must not be null, or addAll throws.
        if (playlists == null) {
            playlists = new ArrayList<>();
        } else {
            playlists.clear();
        }
        playlists.addAll(list);
        if (adapter != null) {
            adapter.setPlaylists(playlists);
            adapter.notifyDataSetChanged();
        }
    }

    // Refresh turn on/off
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
            // The enabled state follows the refreshing flag, so the swipe gesture stays disabled
            // while not refreshing; the scroll listener enables it briefly at the top of the grid.
            refreshLayout.setEnabled(refreshing);
        }
    }

    // Load playlist from preference
    public void loadStoredPlaylists() {
        // Reads the JSON written by saveStoredPlaylists and replaces the adapter's data; missing
        // or empty data leaves the grid as it is, and malformed JSON is caught.
        String data = AppPreferences.getStoredPlaylists();
        if (data != null && data.length() > 0) {
            if (logEnabled) {
                logDebug("loadStorePlaylists(), " + data);
            }
            try {
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();
                // The TypeToken gives Gson the element type that erased generics would lose, so
                // each entry is read as a YtPlaylistObject.
                List<YtPlaylistObject> list = gson.fromJson(
                        data,
                        new TypeToken<LinkedList<YtPlaylistObject>>(){}.getType());
                if (adapter != null) {
                    adapter.setPlaylists(list);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Save playlist to preference
    public void saveStoredPlaylists() {
        // Stores what PlaylistAdapter.getPlaylists() returns as JSON; an empty or null list stores
        // the empty string, which loadStoredPlaylists ignores.
        String data = "";
        List<YtPlaylistObject> shown = PlaylistAdapter.getPlaylists();
        if (shown != null && shown.size() > 0) {
            try {
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();
                data = gson.toJson(shown);
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
            // If serialisation failed, data is still empty and nothing is written, so the
            // previously stored value stays.
            if (data != null && data.length() > 0) {
                AppPreferences.setStoredPlaylists(data);
            }
        } else {
            AppPreferences.setStoredPlaylists(data);
        }
    }

    // Whether the grid shows the playlist
    private static boolean isShown(String plid) {
        // Linear search by id over the adapter's list; plid must not be null, which the caller in
        // loadMorePlaylists ensures by checking it first.
        List<YtPlaylistObject> shown = PlaylistAdapter.getPlaylists();
        if (shown != null) {
            for (YtPlaylistObject playlist : shown) {
                if (plid.equals(playlist.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Initialize playlist offset
    public void resetOffset() {
        // Makes the next loadMorePlaylists recompute its start from the beginning of the content
        // list.
        offset = 0;
    }

    // Load playlist items from internet
    public void loadMorePlaylists() {
        if (logEnabled) {
            logDebug("queryMoreYtPlaylists()");
        }

        // On the first load, the query skips the leading run of entries whose rcfg is true, that
        // have no playlist id or whose playlist the grid already shows (restored from the last
        // session), and starts at the first entry that isn't. Such entries after that run are not
        // skipped.
        if (offset == 0) {
            // Example: if entries 0 and 1 are already in the grid and entry 2 is not, offset
            // becomes 2 and the query reads entries 2 to 11. A null entry ends the skip.
            List<ContentMetaObject> contents = BcActivity.getContentList();
            for (int i = 0 ; i < contents.size(); i++) {
                ContentMetaObject item = contents.get(i);
                if (item != null && ((item.rcfg != null && item.rcfg) || item.plid == null || isShown(item.plid))) {
                    offset++;
                } else {
                    break;
                }
            }
        }

        // A start at or past the end of the list reads no ids, so no task runs.
        queryPlaylists(offset);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (logEnabled) {
            logDebug("onActivityCreated()");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (logEnabled) {
            logDebug("onCreate()");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (logEnabled) {
            logDebug("onCreateView()");
        }

        // The layout is inflated without attaching it to container; the fragment manager adds the
        // returned view.
        View view = inflater.inflate(R.layout.ytplaylist_cl_fragment, container, false);

        // app bar & toolbar
        appBar = view.findViewById(R.id.ytplaylist_appbar);
        Toolbar toolbar = view.findViewById(R.id.ytplaylist_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        toolbar.setContentInsetStartWithNavigation(0);
        // Tapping the navigation icon scrolls the grid back to its first item.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (adapter.getItemCount() > 0) {
                        recyclerView.scrollToPosition(0);
                    }
                } catch (Exception e) {
                    if (debugEnabled) {
                        e.printStackTrace();
                    }
                }
            }
        });
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar scrolls away with the grid and comes back as soon as the user scrolls up.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

        // show search list dialog
        View vwSearch = view.findViewById(R.id.ytplaylist_search_base);
        vwSearch.setVisibility(View.VISIBLE);
        vwSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nCount is 1 or 2 at random: with 1 every tap requests an ad, with 2 only an even
                // count does, so after a reset an ad is requested on the first or second tap.
                Random r = new Random();
                int nCount = r.nextInt(2) + 1;

                showCount++;
                if ((showCount % nCount) == 0) {
                    initAd();
                    showCount = 0;
                }

                if (logEnabled) {
                    logDebug("setOnClick() Show count: " + showCount);
                }

                // The dialog opens whether or not an ad was requested, since the ad loads on its
                // own and shows itself when ready.
                showPlaylistDialog();
            }
        });

        // app bar menu
        toolbar.inflateMenu(R.menu.ytplaylist_fragment_popup_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.ytplaylist_fragment_popup_menu_more:                                      // more application
                        AppInfo appInfo = AppPreferences.getSecondaryApp();
                        if (appInfo != null) {
                            BcActivity.gotoAppStore(getActivity(), appInfo);
                        }
                        break;
                    case R.id.ytplaylist_fragment_popup_menu_clear_queue:                               // clear queue
                        // Clears the play queue by sending a message to PlayQueueAdapter's static
                        // handler, which handles it on that handler's thread.
                        Message msg = PlayQueueAdapter.handler
                                .obtainMessage(PlayQueueAdapter.MSG_CLEAR);
                        PlayQueueAdapter.handler.sendMessage(msg);
                        break;
                }
                // Returning true marks every menu click as handled, including ids not listed in
                // the switch.
                return true;
            }
        });

        // Swipe refresh layout
        refreshLayout = view.findViewById(R.id.swype_layout);
        // Pull-to-refresh goes to onRefresh; the layout is only enabled briefly by the scroll
        // listener.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                R.color.orange,
                R.color.green,
                R.color.purple,
                R.color.blue);

        // Recycler view
        recyclerView = view.findViewById(R.id.ytplaylist_recycler);
        // A fixed size lets RecyclerView skip measuring itself again when the items change.
        recyclerView.setHasFixedSize(true);

        // Recycler Grid Layout Manager
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // Recycler Adapter
        adapter = new PlaylistAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Scroll event
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The first-position check enables pull-to-refresh. The last-position check loads
                // more, also when a short list shows item 0 and the last item together.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int nTotal = adapter.getItemCount();
                    int firstIndex = layoutManager.findFirstVisibleItemPosition();
                    int lastIndex = layoutManager.findLastVisibleItemPosition();

                    if (firstIndex == 0) {
                        if (logEnabled) {
                            logDebug("Listview: onScrollStateChanged() first");
                        }

                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setEnabled(true);
                            if (logEnabled) {
                                logDebug("Listview: onScrollStateChanged() Enable");
                            }

                            // The swipe stays enabled for 300 ms after the grid settles at the
                            // top; if no pull has started by then it is disabled again, so swipes
                            // elsewhere do not start a refresh.
                            Handler handler = new Handler(getContext().getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!refreshLayout.isRefreshing()) {
                                        refreshLayout.setEnabled(false);
                                        if (logEnabled) {
                                            logDebug("Listview: onScrollStateChanged() Disable");
                                        }
                                    }
                                }
                            }, 300);
                        }
                    }
                    // Example: 10 items with the last one visible at position 9 gives 10 == 9 + 1,
                    // so the next batch is requested. On an empty grid lastIndex is -1
                    // (NO_POSITION), so 0 == 0 also triggers a load.
                    if (nTotal == lastIndex + 1) {
                        if (logEnabled) {
                            logDebug("Listview: onScrollStateChanged() last");
                        }

                        loadMorePlaylists();
                    }
                }
            }
        });

        // Drag & drop
        ItemTouchHelper.Callback callback = new DragCallback(adapter);
        // DragCallback handles drag reordering on this adapter; attaching binds the helper's touch
        // handling to the grid.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (logEnabled) {
            logDebug("onDestroyView()");
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // The static dialog was built with this fragment's context, so it is dropped here and
        // rebuilt on the next showPlaylistDialog.
        dialog = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        if (logEnabled) {
            logDebug("onPause()");
        }
        // Saves the grid on every pause, so the next onViewCreated restores it.
        saveStoredPlaylists();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        if (logEnabled) {
            logDebug("onRefresh()");
        }
        // Only forwards a message code to BcActivity.mainHandler; nothing is sent while that
        // handler is null.
        if (BcActivity.mainHandler != null) {
            BcActivity.mainHandler.sendEmptyMessage(109001);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has built the adapter, which loadStoredPlaylists needs; without
        // an adapter the stored data would be skipped.
        loadStoredPlaylists();
    }
}
