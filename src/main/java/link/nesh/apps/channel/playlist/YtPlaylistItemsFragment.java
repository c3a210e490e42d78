/*
 * Shows the items of one playlist, fetched in the background from the playlist items API, and
 * sends them to the play queue. newInstance stores the playlist id in the arguments. onCreateView
 * then looks up the playlist, builds a header with back, play and menu buttons, attaches the
 * adapter and starts the first load. Loads run through a YtServiceTask tracked in loadTask, which
 * applyResult clears on the main thread, so a new load starts only after the previous one
 * finishes. The first load and swipe-refresh fetch every page. Scrolling to the end while idle
 * appends a further page when the service still reports one.
 */
package link.nesh.apps.channel.playlist;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.nesh.apps.util.LocaleUtil;
import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.classes.AppInfo;
import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.player.PlayQueueAdapter;
import link.nesh.apps.media.MediaObject;
import link.nesh.apps.media.PlaylistItemObjectArray;
import link.nesh.apps.nscore.ui.progress.LoadingView;
import link.nesh.service.apps.classes.YtPlaylistObject;
import link.nesh.service.youtube.IsoDurationParser;
import link.nesh.service.youtube.YoutubePlaylistItemsApi;
import link.nesh.service.youtube.classes.Item;
import link.nesh.service.youtube.classes.YoutubePlaylistItems;

public class YtPlaylistItemsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private static boolean debug = AppConfig.debug;
	private static boolean verbose = AppConfig.verbose;
	private static String TAG = debug ? YtPlaylistItemsFragment.class.getSimpleName() : "";

	/**
	 * newInstance reuses this shared fragment only while it is neither added nor state-saved.
	 */
	private static YtPlaylistItemsFragment instance = null;
	/**
	 * Non-null while a fetch runs; loadPlaylistItems and the scroll listener both check it before
	 * starting another.
	 */
	private YtServiceTask loadTask;

	private YtPlaylistObject playlist = null;
	private ListView listView = null;
	private View footerView = null;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Recomputed on every onScroll call; it is true when the last row, including header rows, is
	 * visible.
	 */
	private boolean atListEnd = false;
	/**
	 * Created lazily by the task and kept across loads, so hasNextPage and fetchNextPage continue
	 * from the last page fetched.
	 */
	private YoutubePlaylistItemsApi youtubeService;
	private PlaylistItemAdapter adapter = null;
	private LinearLayout loadingBase;
	private LinearLayout refreshGuideBase;
	private LoadingView loadingView;

	/**
	 * Hands back the shared fragment, or a new one while the shared one is still added or its
	 * state is saved, and replaces its arguments with "PLISTID" = plistId, which onCreateView
	 * reads.
	 */
	public static YtPlaylistItemsFragment newInstance(String plistId)	{
		if (instance == null || instance.isAdded() || instance.isStateSaved())
		{
			instance = new YtPlaylistItemsFragment();
		}

		try
		{
			Bundle bundle = new Bundle();
			bundle.putString("PLISTID", plistId);
			instance.setArguments(bundle);
		}
		catch (Exception e)
		{
			if (debug) {
				e.printStackTrace();
			}
		}

		if (verbose) log("newInstance() PlistId: " + plistId);

		return instance;
	}

	private static final void log(Object message)
	{
		if (verbose)
			Log.i(TAG, "" + message);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (verbose) log("onCreateView()");

		// The fragment must be created through newInstance; otherwise getArguments() is null and
		// this line throws.
		Bundle arguments = getArguments();
		String plistId = arguments.getString("PLISTID");

		// If no playlist matches, no title is set and loadPlaylistItems does nothing, so the list
		// stays empty.
		playlist = PlaylistAdapter.findPlaylist(plistId);
		if (verbose) log("onCreateView() PlistId: " + plistId);

		View view = inflater.inflate(R.layout.ytplaylist_items_fragment, container, false);

		swipeLayout = view.findViewById(R.id.swype_layout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.purple, R.color.blue);

		listView = view.findViewById(R.id.ytplaylist_items_list);
		View header = inflater.inflate(R.layout.ytplaylist_items_list_header, listView, false);
		{
			View artistButton = header.findViewById(R.id.multi_spinner);
			artistButton.setVisibility(View.GONE);

			// 상단탭 뒤로가기 버튼
			ImageButton iButton = header.findViewById(R.id.ytplaylist_items_list_header_back);
			iButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						// Any failure here, including a null fragment manager once detached,
						// restarts the app through BcActivity.
						FragmentManager fm = getFragmentManager();
						fm.popBackStack();
					}
					catch (Exception e)
					{
						if (debug) {
							e.printStackTrace();
						}
						BcActivity.restartApp(getActivity());
					}

				}
			});
		}
		if (playlist != null && (playlist.name != null || playlist.n_en != null))
		{
			// Korean shows playlist.name and every other language shows n_en. The outer check only
			// needs one of the two to be non-null.
			String lang = LocaleUtil.getLanguage();
			if (lang.equals("ko"))
			{
				((TextView)header.findViewById(R.id.ytplaylist_items_list_header_textview)).setText(playlist.name);
			}
			else
			{
				((TextView)header.findViewById(R.id.ytplaylist_items_list_header_textview)).setText(playlist.n_en);
			}
		}
		final ImageButton headerButton = header.findViewById(R.id.ytplaylist_items_list_header_button);
		headerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View anchor)
			{
				android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(YtPlaylistItemsFragment.this.getActivity(), headerButton);
				//Inflating the Popup using xml file
				popup.getMenuInflater().inflate(R.menu.playlists_header_popup_menu, popup.getMenu());

				//registering popup with OnMenuItemClickListener
				popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item)
					{
						boolean bConsumed = false;
						// The header menu does nothing and returns false while the adapter has no
						// rows.
						List<MediaObject> plist = adapter.getItems();
						if (plist == null) return bConsumed;

						switch (item.getItemId())
						{
						case R.id.playlists_header_popup_menu_add_to_queue:
						case R.id.playlists_header_popup_menu_insert_to_queue:
						case R.id.playlists_header_popup_menu_clear_queue:
							// The three queue actions share one case. Clear posts MSG_CLEAR with
							// no payload. Insert and add post MSG_INSERT_LIST or MSG_ADD_LIST with
							// the adapter's own list as obj.
							if (item.getItemId() == R.id.playlists_header_popup_menu_clear_queue)
							{
								Message msg = PlayQueueAdapter.handler.obtainMessage(PlayQueueAdapter.MSG_CLEAR);
								PlayQueueAdapter.handler.sendMessage(msg);
							}
							else if (item.getItemId() == R.id.playlists_header_popup_menu_insert_to_queue)
							{
								Message msg = PlayQueueAdapter.handler.obtainMessage(PlayQueueAdapter.MSG_INSERT_LIST, plist);
								PlayQueueAdapter.handler.sendMessage(msg);
							}
							else
							{
								Message msg = PlayQueueAdapter.handler.obtainMessage(PlayQueueAdapter.MSG_ADD_LIST, plist);
								PlayQueueAdapter.handler.sendMessage(msg);
							}
							bConsumed = true;
							break;
						case R.id.playlists_header_popup_menu_share:
							{
								// Share takes the playlist id from AppPreferences, not from this
								// fragment's playlist.
								String plistId = AppPreferences.getPlaylistId();
								BcActivity.sharePlaylistUrl(getActivity(), plistId);
								bConsumed = true;
							}
							break;
						case R.id.playlists_header_popup_menu_more:
							{
								// Opens the store page only when a primary app is configured, but
								// the click counts as consumed either way.
								AppInfo appInfo = AppPreferences.getPrimaryApp();
								if (appInfo != null)
								{
									BcActivity.gotoAppStore(getActivity(), appInfo);
								}
								bConsumed = true;
							}
							break;
						default:
							// Unmatched menu ids are also reported as consumed.
							bConsumed = true;
							break;
						}

						return bConsumed;
					}
				});

				popup.show();//showing popup menu
			}
		});

		final ImageButton playButton = header.findViewById(R.id.ytplaylist_items_list_header_play_button);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				List<MediaObject> plist = adapter.getItems();
				if (plist == null) return;

				// Uses the same message code as the header menu's add action, differing only by
				// arg1 = ARG_PLAY_FIRST.
				Message msg = PlayQueueAdapter.handler.obtainMessage(PlayQueueAdapter.MSG_ADD_LIST, plist);
				msg.arg1 = PlayQueueAdapter.ARG_PLAY_FIRST;
				PlayQueueAdapter.handler.sendMessage(msg);
			}
		});

		// The header is added before setAdapter below, since older Android versions throw when
		// addHeaderView follows setAdapter.
		listView.addHeaderView(header);

		loadingBase = view.findViewById(R.id.ytplaylist_items_loading_base);
		loadingView = view.findViewById(R.id.ytplaylist_items_loading_view);
		// The same tint is used for the full-screen loading view and the footer spinner.
		int color = getResources().getColor(R.color.ytplaylist_items_loading);
		loadingView.setColorFilter(color);
		refreshGuideBase = view.findViewById(R.id.ytplaylist_items_refresh_guide_base);

		// The footer is inflated once. It is added only while a next-page load runs, and
		// applyResult removes it.
		footerView = inflater.inflate(R.layout.ytplaylist_items_list_footer, listView, false);
		LoadingView footerProgress = footerView.findViewById(R.id.ytplaylist_items_list_footer_loading_view);
		footerProgress.setColorFilter(color);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (verbose) log("Listview: onScrollStateChanged()");
				// A next page is requested only when scrolling has stopped, the end of the list is
				// visible and no task is running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListEnd && loadTask == null) {
					try
					{
						//  next page
						if (youtubeService != null && youtubeService.hasNextPage())
						{
							boolean appendResult = true;
							if (loadTask == null)
							{
								loadTask = new YtServiceTask();
							}
							if (listView != null && footerView != null)
							{
    							listView.addFooterView(footerView);
							}
							String plistId = AppPreferences.getPlaylistId();
							// Passing true for append sends the task into its next-page branch,
							// where fetchNextPage is called and the count of 40 does not reach the
							// service.
							loadTask.execute(plistId, 40, appendResult);
						}
					}
					catch (Exception e)
					{
						if (debug) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				if (verbose & false) log("Listview: onScroll(), " + firstVisibleItem + "/" + visibleItemCount + "/" + totalItemCount + "/");
				// For example, with the first visible row at 30, 12 rows visible and 42 in total,
				// 30 + 12 >= 42 makes this true. An empty list gives false.
				atListEnd = (totalItemCount > 0)? (firstVisibleItem + visibleItemCount >= totalItemCount) : false;
			}
		});

		adapter = new PlaylistItemAdapter(getActivity());
		listView.setAdapter(adapter);

		// Shows the loading overlay and starts the first full load.
		init();

		return view;
	}

	private void setLoadingVisible(boolean visible)
	{
		if (loadingBase != null)
		{
			loadingBase.setVisibility(visible? View.VISIBLE : View.GONE);
		}
	}

	private void setRefreshGuideVisible(boolean visible)
	{
		if (refreshGuideBase != null)
		{
			refreshGuideBase.setVisibility(visible? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onRefresh()
	{
		// Do work to refresh the list here.
		loadPlaylistItems();

		// The guide is hidden at once; applyResult shows it again if the list is still empty.
		setRefreshGuideVisible(false);
	}

	private void init()
	{
		if (verbose) log("init()");

		setLoadingVisible(true);
		loadPlaylistItems();
	}

	private void showItems(PlaylistItemObjectArray array)
	{
		addItems(array, true);
		// The refresh guide is shown only when the load left the adapter with no rows.
		setRefreshGuideVisible(adapter.getCount() == 0);
	}

	@Override
	public void onPause()
	{
		if (debug) log("onStop()");
		// Hides both overlays on pause; a task that finishes later sets them again in applyResult.
		setLoadingVisible(false);
		setRefreshGuideVisible(false);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void addItems(PlaylistItemObjectArray array, boolean bLoadImages)
	{
		// Missing or empty results leave the adapter untouched, so a refresh that returns nothing
		// keeps the rows already shown.
		if (array != null && array.m_lstMediaObject != null && array.m_lstMediaObject.size() > 0)
		{
			// m_bAppend decides between replacing the adapter's list and appending to it.
			if (array.m_bAppend == false)
			{
				adapter.setItems(array.m_lstMediaObject);
			}
			else
			{
				adapter.appendItems(array.m_lstMediaObject);
			}

			// The view is refreshed only when bLoadImages is true, which showItems always passes.
			if (bLoadImages)
			{
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Converts API items into MediaObjects. The video id comes from resourceId, the title is the
	 * localized one or else the plain one, the duration is parsed to seconds and the thumbnail is
	 * the medium URL. Items without a video id are dropped. An exception skips only that item. A
	 * null context, as from getContext after detaching, yields no items.
	 */
	private static void collectItems(Context context, List<MediaObject> outList, Item[] inArray)
	{
		if (context == null || outList == null || inArray == null) return;

		for (Item item : inArray) {
			try
			{
				if (verbose & false) log(item.snippet.title);

				MediaObject mediaObject = new MediaObject();

				if (item.snippet != null && item.snippet.resourceId != null)
					mediaObject.m_sVideoId = item.snippet.resourceId.videoId;
				if (item.snippet != null)
				{
					if (item.snippet.localized != null)	mediaObject.m_sVideoTitle = item.snippet.localized.title;
					if (mediaObject.m_sVideoTitle == null || mediaObject.m_sVideoTitle.length() == 0)
					{
						mediaObject.m_sVideoTitle = item.snippet.title;
					}
				}
				if (item.contentDetails != null && item.contentDetails.duration != null)
					mediaObject.m_nVideoPlaytime = IsoDurationParser.parseDurationSeconds(item.contentDetails.duration);
				if (item.snippet != null && item.snippet.thumbnails != null && item.snippet.thumbnails.medium != null)
					mediaObject.m_sVideoThumb = item.snippet.thumbnails.medium.url;

				if (mediaObject.m_sVideoId != null)
				{
					outList.add(mediaObject);
				}
			}
			catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		}
	}


	// =============================================================================
	// youtube service task
	// =============================================================================
	private class YtServiceTask extends AsyncTask<Object, Void, PlaylistItemObjectArray>
	{
		/**
		 * Runs on the worker thread. A missing or mistyped parameter falls back to a null id, a
		 * count of -1 or append false, and with no id the method returns null.
		 */
		protected PlaylistItemObjectArray fetchItems(Object... params)
		{
			if (verbose) log("YtServiceTask() - begin");

			//  playlistId : String  (plistId)
			//  max result : Integer
			//  append : Boolean
			String plistId = null;
			try
			{
				plistId = (params != null && params.length > 0)? (String)params[0] : null;
			}
			catch (Exception e)
			{
				if (debug) {
					e.printStackTrace();
				}
			}

			int maxCount = -1;
			try
			{
				maxCount = (params != null && params.length > 1)? (Integer)params[1] : -1;
			}
			catch (Exception e)
			{
				if (debug) {
					e.printStackTrace();
				}
			}

			boolean bAppendArray = false;
			try
			{
				bAppendArray = (params != null && params.length > 2)? (Boolean)params[2] : false;
			}
			catch (Exception e)
			{
				if (debug) {
					e.printStackTrace();
				}
			}

			PlaylistItemObjectArray outArray = null;

			// A null or empty id returns null, which applyResult treats as no data and uses only
			// to decide whether to show the refresh guide.
			if (plistId != null && plistId.length()!=0)
			{
				outArray = new PlaylistItemObjectArray();
				outArray.m_sPlaylistId = plistId;

				// Whole-list mode fetches the first page of 50 and then follows next pages while
				// the service reports one. A failed page is logged and ends the loop, not retried,
				// so the rows loaded so far are shown.
				if (maxCount == (-1))
				{
					if (verbose) log("YtServiceTask() ALL, plistitems: " + plistId);
					List<MediaObject> items = new ArrayList<MediaObject>();

					if (youtubeService == null)
					{
						youtubeService = new YoutubePlaylistItemsApi();
					}
					YoutubePlaylistItems[] results = new YoutubePlaylistItems[1];
					// The one-slot results array is filled by the service. Whole-list mode starts
					// with a page of 50 for this id.
					int error = youtubeService.fetchPage(plistId, 50, results);
					if (error == 0 && results[0] != null)
					{
						collectItems(getContext(), items, results[0].items);
					}
					else
					{
						if (debug) log("YtError: " + error);
					}

					while (youtubeService.hasNextPage())
					{
						error = youtubeService.fetchNextPage(results);
						if (error == 0 && results[0] != null)
						{
							collectItems(getContext(), items, results[0].items);
						}
						else
						{
							if (debug) log("YtError: " + error);
							break;
						}
					}

					outArray.m_lstMediaObject = items;
				}
				else
				{
					List<MediaObject> items = new ArrayList<MediaObject>();

					if (youtubeService == null)	{
						youtubeService = new YoutubePlaylistItemsApi();
					}

					int error = 0;
					YoutubePlaylistItems[] results = new YoutubePlaylistItems[1];
					PlaylistItemObjectArray itemsArray = new PlaylistItemObjectArray();

					// Non-append mode asks for the service's first page of maxCount items, and the
					// playlist id is not passed on this call.
					if (bAppendArray == false)
					{
						if (verbose) log("YtServiceTask() 1st, plistitems: " + plistId);
						//  load 1st page
						error = youtubeService.fetchFirstPage(maxCount, results);
						if (error == 0 && results[0] != null)
						{
							collectItems(getContext(), items, results[0].items);
						}
						else
						{
							if (debug) log("YtError: " + error);
						}
					}
					else
					{
						if (verbose) log("YtServiceTask() next, plistitems: " + plistId);
						//  load next page
						if (youtubeService.hasNextPage())
						{
							error = youtubeService.fetchNextPage(results);

							if (error == 0 && results[0] != null)
							{
								collectItems(getContext(), items, results[0].items);
								// Set only when a next page actually arrives, so addItems appends
								// these rows instead of replacing the list.
								itemsArray.m_bAppend = true;
							}
							else
							{
								if (debug) log("YtError: " + error);
							}
						}
					}

					itemsArray.m_lstMediaObject = items;

					outArray = itemsArray;
				}

				if (verbose) log("YtServiceTask() - end");
			}

			return outArray;
		}

		/**
		 * Runs on the main thread through onPostExecute. It updates the list or the empty guide,
		 * hides the loading overlay, stops the swipe spinner and removes the footer.
		 */
		protected void applyResult(PlaylistItemObjectArray items)
		{
			if (items != null)
			{
				showItems(items);
			}
			else
			{
				setRefreshGuideVisible(adapter.getCount() == 0);
			}

			setLoadingVisible(false);
			if (swipeLayout != null)
			{
				swipeLayout.setRefreshing(false);
			}
			if (listView != null && footerView != null)
			{
				listView.removeFooterView(footerView);
			}

			// Clearing the task last lets both load paths start a new one. An AsyncTask can run
			// only once, so each load creates a fresh task.
			loadTask = null;
		}

		@Override
		protected PlaylistItemObjectArray doInBackground(Object... params)
		{
			// Only fetching and conversion happen here; all view changes wait for onPostExecute on
			// the main thread.
			return fetchItems(params);
		}

		@Override
		protected void onPostExecute(PlaylistItemObjectArray items)
		{
			applyResult(items);
		}
	}

	private void loadPlaylistItems()
	{
		// Skipped while a load runs or when no playlist id is known.
		if (loadTask == null && playlist != null && playlist.id != null)
		{
			if (verbose) log("loadYtPlaylistItems() - " + playlist.id);

			loadTask = new YtServiceTask();
			String plistId = playlist.id;
			int maxCount = -1;
			// Only two parameters are passed, so append falls back to false and the count of -1
			// selects whole-list mode.
			loadTask.execute(plistId, maxCount);
		}
	}


}
