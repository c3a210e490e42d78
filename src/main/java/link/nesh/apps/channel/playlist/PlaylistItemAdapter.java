/*
 * Binds a list of MediaObject rows to playlist item views and routes row actions to the play
 * queue. The owner supplies the list through setItems or appendItems, and getView builds each row
 * from it, filling rank, thumbnail, title and artist with fallbacks from media fields to video
 * fields. Tapping a row that has a video id stops playback and posts MSG_PLAY to
 * PlayQueueAdapter.handler. The row's menu button opens a popup that queues or shares the item.
 * Rows without a video id get a disabled background and no click handling.
 */
package link.nesh.apps.channel.playlist;

import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.player.PlaybackControl;
import link.nesh.apps.channel.player.PlayQueueAdapter;
import link.nesh.apps.media.MediaObject;
import link.nesh.apps.nscore.ui.UiUtil;

public class PlaylistItemAdapter extends BaseAdapter {

	private static boolean debug = AppConfig.debug;
	private static boolean verbose = AppConfig.verbose;
	/**
	 * The tag is set only when debug is on, and log() prints only when verbose is on.
	 */
	private static String TAG = debug ? PlaylistItemAdapter.class.getSimpleName() : "";

	private FragmentActivity context;
	private List<MediaObject> items = null;
	/**
	 * Appended to m_sMediaThumb to form the thumbnail URL, so "abc" becomes "abc_ths.jpg".
	 */
	private String thumbSuffix = "_ths.jpg";
	/**
	 * Stays null if initImageLoader threw, and loadImage then draws nothing.
	 */
	private ImageLoader imageLoader;

	public PlaylistItemAdapter(FragmentActivity context)
	{
		this.context = context;

		initImageLoader();
	}

	private static final void log(Object message)
	{
		if (verbose)
			Log.i(TAG, "" + message);
	}

	/**
	 * Configures the process-wide ImageLoader singleton: album_frame is shown while loading,
	 * images are cached in memory and on disk, stretched to the view size, and faded in over 300
	 * ms. Any exception is swallowed, which leaves imageLoader null. Each adapter constructed
	 * calls init on the same singleton again.
	 */
	private void initImageLoader()
	{
		try
		{
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.album_frame)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		catch (Exception e)
		{
			if (debug) {
				e.printStackTrace();
			}
		}
	}

	public List<MediaObject> getItems()
	{
		// Returns null for both a missing list and an empty one, so callers acting on the whole
		// list need only one check.
		return (items==null || items.size()==0)? null : items;
	}

	public void loadImage(ImageView iView, String url)
	{
		try
		{
			if (imageLoader != null)
			{
				imageLoader.displayImage(url,  iView);
			}
		}
		catch (Exception e)
		{
			if (debug) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the caller's list by reference, and appendItems later adds into that same list, so it
	 * must be mutable.
	 */
	public void setItems(List<MediaObject> items)
	{
		this.items = items;
	}

	public void appendItems(List<MediaObject> items)
	{
		// With no list yet, the passed list itself is adopted; otherwise its elements are added in
		// place.
		if (this.items == null)
		{
			this.items = items;
		}
		else
		{
			this.items.addAll(items);
		}
	}

	@Override
	public int getCount()
	{
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// getCount is 0 when there is no list, so the list view never asks getView for a row in
		// that state.
		return (items == null) ? null :  items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so ids are not stable across setItems or appendItems.
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row keeps its old tag, listeners and background, so every branch below resets
		// what it uses.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.ytplaylist_items_list_item, null);
		}

		MediaObject mediaItem = (MediaObject)getItem(position);

		// Whether the row is playable decides its click handling, menu button, background colour
		// and the enabled state of its texts.
		boolean playableItem = (mediaItem.m_sVideoId != null);

		if (playableItem)
		{
			// The click listener reads the item back from the view's tag.
			convertView.setTag(mediaItem);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// item 선택 처리
					if (PlayQueueAdapter.handler != null)
					{
						try
						{
							// 현재 음악이 실행되고 있으면 중지함
							PlaybackControl.stop();

							MediaObject item = (MediaObject)v.getTag();
							// The item travels as the message's obj; nothing is sent while the
							// handler is null.
							Message msg = PlayQueueAdapter.handler.obtainMessage(PlayQueueAdapter.MSG_PLAY, item);
							PlayQueueAdapter.handler.sendMessage(msg);
						}
						catch (Exception e)
						{
							if (debug) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}

		try
		{
			View rankView = convertView.findViewById(R.id.ytplaylist_items_list_item_rank_base);
			TextView rankTextView = convertView.findViewById(R.id.ytplaylist_items_list_item_rank_text);
			// A rank of zero or less hides the badge; a rank of 3 shows "3".
			if (mediaItem.m_nRank <= 0)
			{
				rankView.setVisibility(View.GONE);
			}
			else
			{
				rankView.setVisibility(View.VISIBLE);
				rankTextView.setText(Integer.toString(mediaItem.m_nRank));
			}
		}
		catch (Exception e)
		{
			if (debug) {
				e.printStackTrace();
			}
		}

		try
		{
			ImageView iView = convertView.findViewById(R.id.ytplaylist_items_list_item_image);
			// The fallback order is the media thumbnail plus thumbSuffix, then the video
			// thumbnail, then the default drawable. For the video thumbnail, ".../mqdefault.jpg"
			// becomes ".../default.jpg", and replace changes every occurrence.
			if (mediaItem.m_sMediaThumb != null)
			{
				String thumbUrl = mediaItem.m_sMediaThumb + thumbSuffix;
				loadImage(iView, thumbUrl);
			}
			else if (mediaItem.m_sVideoThumb != null)
			{
				String url = mediaItem.m_sVideoThumb;
				if (url != null)
				{
					if (url.contains("mqdefault."))
					{
						url = url.replace("mqdefault.",  "default.");
					}
					loadImage(iView, url);
				}
				else
				{
					iView.setImageResource(R.drawable.thumb_default);
				}
			}
			else
			{
				iView.setImageResource(R.drawable.thumb_default);
			}
		}
		catch (Exception e)
		{
			if (debug) {
				e.printStackTrace();
			}
		}

		TextView songView = convertView.findViewById(R.id.ytplaylist_items_list_item_song);
		try
		{
			// The title prefers the media title over the video title, and falls back to an empty
			// string so a recycled row does not keep its old text.
			if (mediaItem.m_sMediaTitle != null)
			{
				songView.setText(mediaItem.m_sMediaTitle);
			}
			else if (mediaItem.m_sVideoTitle != null)
			{
				songView.setText(mediaItem.m_sVideoTitle);
			}
			else
			{
				songView.setText("");
			}
		}
		catch (Exception e)
		{
			if (debug) {
				e.printStackTrace();
			}
		}

		TextView artistView = convertView.findViewById(R.id.ytplaylist_items_list_item_artist);
		try
		{
			// The artist comes from the non-empty artist name list, else the non-empty video
			// subtitle, else an empty string.
			String artistList = mediaItem.getArtistNameList();
			if (artistList != null && artistList.length() > 0)
			{
				artistView.setText(artistList);
			}
			else
			{
				if (mediaItem.m_sVideoSubTitle != null && mediaItem.m_sVideoSubTitle.length() > 0)
				{
					artistView.setText(mediaItem.m_sVideoSubTitle);
				}
				else
				{
					artistView.setText("");
				}
			}
		}
		catch (Exception e)
		{
			if (debug) {
				e.printStackTrace();
			}
		}

		ImageButton button = convertView.findViewById(R.id.ytplaylist_items_list_item_menu);
		// The tag is set on every row, but only playable rows get menuClickListener, which reads
		// the item from this tag.
		button.setTag(mediaItem);

		// availability dependent item attributes
		if (playableItem)
		{
			button.setOnClickListener(menuClickListener);
			convertView.setBackgroundResource(R.color.ytplaylist_item_bg);
		}
		else
		{
			// Clears listeners that a recycled playable row may still carry.
			convertView.setOnClickListener(null);
			button.setOnClickListener(null);
			convertView.setBackgroundResource(R.color.disable_media_item_bg);
		}
		if (songView != null)
		{
			songView.setEnabled(playableItem);
		}
		if (artistView != null)
		{
			artistView.setEnabled(playableItem);
		}

		return convertView;
	}

	/**
	 * One listener is shared by all row menu buttons. It takes the item from the clicked button's
	 * tag and opens music_list_popup_menu anchored to that button.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			// create and show a popup menu attached to the clicked list item

			//Creating the instance of PopupMenu
			android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(context, v);
			//Inflating the Popup using xml file
			popup.getMenuInflater().inflate(R.menu.music_list_popup_menu, popup.getMenu());

			//registering popup with OnMenuItemClickListener
			popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item)
				{
					// The selected title is toasted and logged only in verbose mode.
					String msg = item.getTitle().toString();
					if (verbose)
					{
						UiUtil.showToast(context, msg);
						log(msg);
					}

					MediaObject mediaObject = (MediaObject)v.getTag();
				    // Insert posts MSG_INSERT and add posts MSG_ADD, each with the item as obj and
				    // only when the handler exists. Share passes the video id to
				    // BcActivity.shareContentUrl.
				    switch (item.getItemId())
				    {
				    case R.id.music_list_popup_menu_insert_to_queue:
						if (PlayQueueAdapter.handler != null)
						{
							try
							{
								Message msg2Send = PlayQueueAdapter.handler.obtainMessage(PlayQueueAdapter.MSG_INSERT, mediaObject);
								PlayQueueAdapter.handler.sendMessage(msg2Send);
							}
							catch (Exception e)
							{
								if (debug) {
									e.printStackTrace();
								}
							}
						}
				    	break;
				    case R.id.music_list_popup_menu_add_to_queue:
						if (PlayQueueAdapter.handler != null)
						{
							try
							{
								//  send to PlayQueueHandler
								Message msg2Send = PlayQueueAdapter.handler.obtainMessage(PlayQueueAdapter.MSG_ADD, mediaObject);
								PlayQueueAdapter.handler.sendMessage(msg2Send);
							}
							catch (Exception e)
							{
								if (debug) {
									e.printStackTrace();
								}
							}
						}
				    	break;
				    case R.id.music_list_popup_menu_share:
						String videoId = mediaObject.m_sVideoId;
				    	BcActivity.shareContentUrl(context, videoId);
				    	break;
				    default:
				    	break;
				    }

				    // Every menu click, including an unmatched id, is reported as handled.
				    return true;
				}
			});

			popup.show();//showing popup menu
		}
	};
}
