/*
 * Feeds a RecyclerView with playlist cards held in one static list, so every adapter instance and
 * the static getPlaylists and findPlaylist share the same data. setPlaylists or addPlaylists fill
 * the list. onCreateViewHolder inflates a card, and bindPlaylist fills it with the title, progress
 * marker and thumbnail and wires a click that opens a YtPlaylistItemsFragment for that playlist.
 * Touch callbacks reach the list through the ItemTouchListener methods, which reorder or remove
 * entries and notify the view. Thumbnails come through the process-wide image loader set up in the
 * constructor.
 */
package link.nesh.apps.channel.playlist;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.media.ContentMetaObject;
import link.nesh.apps.nscore.ui.UiUtil;
import link.nesh.apps.nscore.ui.touch.ItemTouchListener;
import link.nesh.apps.nscore.ui.touch.ItemTouchViewHolder;
import link.nesh.apps.util.LocaleUtil;
import link.nesh.service.apps.classes.YtPlaylistObject;

public class PlaylistAdapter extends RecyclerView.Adapter implements ItemTouchListener
{
    private FragmentActivity activity = null;

    /**
     * debugUi follows the Firebase debug switch, and logTag stays empty unless it is on.
     */
    private static boolean debugUi = AppConfig.debugFirebase;
    private static boolean debugLog = AppConfig.debugLog;
    private static String logTag = (debugUi)? PlaylistAdapter.class.getSimpleName(): "";

    /**
     * Static, so the list outlives any one adapter; it stays null until the first setPlaylists or
     * addPlaylists.
     */
    private static List<YtPlaylistObject> playlists = null;

    private ImageLoader imageLoader;


    public PlaylistAdapter(FragmentActivity activity)
    {
        super();

        this.activity = activity;

        initImageLoader();
    }


    /**
     * Searches the activity's content list for the entry whose plid equals the argument and builds
     * a fresh playlist object from it, with the Korean name as name. Returns null when the content
     * list is null or nothing matches; plid must not be null since equals is called on it.
     */
    public static YtPlaylistObject findPlaylist(final String plid)
    {
        if (debugLog) log("findPlaylist(), " + plid);

        List<ContentMetaObject> contents = BcActivity.getContentList();

        if (contents != null) {
            for (ContentMetaObject content : contents) {
                if (plid.equals(content.plid)) {
                    YtPlaylistObject p = new YtPlaylistObject();
                    p.id = plid;
                    p.name = content.n_ko;
                    p.n_en = content.n_en;
                    return p;
                }
            }
        }

        return null;

    }   // end of findPlaylist()


    private static final void log(Object o)
    {
        if (debugLog) Log.i(logTag, ""+o);
    }


    /**
     * Sets up the shared ImageLoader singleton with a loading placeholder, memory and disk caching
     * and a 300 ms fade-in. Any exception is swallowed, which can leave imageLoader null, and then
     * loadImage does nothing.
     */
    private void initImageLoader()
    {
        try {

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.album_frame)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                .defaultDisplayImageOptions(options)
                .build();

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }
        catch (Exception e) {
            if (AppConfig.debugFirebase) e.printStackTrace();
        }
    }   // end of initImageLoader()


    @Override
    public int getItemCount()
    {
        // Reports zero before any playlists are set, so binding is never asked for.
        return (playlists == null)? 0: playlists.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds because newViewHolder only creates PlaylistViewHolder.
        PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
        bindPlaylist(holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return newViewHolder(parent, viewType);
    }


    public void bindPlaylist(PlaylistViewHolder holder, int position)
    {
        final YtPlaylistObject playlist = playlists.get(position);

        // flag is a Boolean, so null counts as false and hides the progress marker.
        if (playlist.flag != null && playlist.flag == true) {
            holder.progressBase.setVisibility(View.VISIBLE);
        } else {
            holder.progressBase.setVisibility(View.GONE);
        }

        // check locale
        if (LocaleUtil.getLanguage().equals("ko")) {
            // Korean locales show name; every other language shows n_en.
            holder.titleText.setText(playlist.name);
        } else {
            holder.titleText.setText(playlist.n_en);
        }

        // load image
        try {
            // A null url falls back to the default thumbnail, so a recycled card does not keep an
            // image from its earlier binding.
            if (playlist.url != null)
                loadImage(holder.foregroundImage, playlist.url);
            else
                holder.foregroundImage.setImageResource(R.drawable.thumb_default);
        }
        catch (Exception e) {
            if (AppConfig.debugFirebase) e.printStackTrace();
        }


        // ...tag, onClick
        holder.root.setTag(playlist);
        // The listener reads the playlist back from the view tag set just above, so a recycled
        // holder opens the item it was last bound to, not one captured when the listener was first
        // made.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                YtPlaylistObject playlist = (YtPlaylistObject) v.getTag();
                if (debugUi) {
                    final String msg = "Plist"
                        +", id: "+ playlist.id
                        +", name:"+ playlist.name
                        +", tag:"+ playlist.tag
                        ;
                    UiUtil.showToast(activity, msg);
                }

                // Network type 0 is treated as no connection and only shows an error toast.
                if (AppPreferences.getNetworkType(activity) != 0)
                {
                    final String tag = YtPlaylistItemsFragment.class.getName();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    YtPlaylistItemsFragment fragment = YtPlaylistItemsFragment.newInstance(playlist.id);
                    // The items fragment is added over main_container rather than replacing it,
                    // and it is pushed on the back stack so Back pops it with the reverse slide
                    // animations.
                    fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .add(R.id.main_container, fragment, tag)    // fragment with containerViewId
                        .addToBackStack(null)
                        .commit();

                    if (debugLog) log("onClick()"
                        +" fragment: "+ fragmentManager.getBackStackEntryCount()
                    );
                } else {
                    UiUtil.showToast(activity, R.string.toast_msg_network_error);
                }
            }
        });

    }   // end of bindPlaylist()


    // replaces the current playlists
    public void setPlaylists(List<YtPlaylistObject> items)
    {
        // Clears and refills the same list object, so references already obtained from
        // getPlaylists stay valid; items must be non-null. Neither this nor addPlaylists notifies
        // the adapter, so the caller has to refresh the view.
        if (playlists == null) {
            playlists = new LinkedList<>();
        } else {
            playlists.clear();
        }
        playlists.addAll(items);
    }


    // the playlists the grid shows
    public static List<YtPlaylistObject> getPlaylists()
    {
        return playlists;
    }


    // appends to the current playlists
    public void addPlaylists(List<YtPlaylistObject> items)
    {
        // Appends after the existing entries and creates the list on first use.
        if (playlists == null) {
            playlists = new LinkedList<>();
        }
        playlists.addAll(items);
    }


    public PlaylistViewHolder newViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ytplaylist_card_item, parent, false);
        return new PlaylistViewHolder(itemView, viewType);
    }


    /**
     * Card holder. The item touch callbacks call highlight when a card is picked up and
     * clearHighlight when it is released.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder
    {
        public final View root;

        public ImageView backgroundImage;
        public ImageView foregroundImage;
        public View progressBase;

        public TextView titleText;
        public TextView countText;

        public PlaylistViewHolder(View itemView, int viewType) {
            super(itemView);

            root = itemView;
            backgroundImage = itemView.findViewById(R.id.ytplaylist_card_item_bg_image);
            foregroundImage = itemView.findViewById(R.id.ytplaylist_card_item_fg_image);
            progressBase = itemView.findViewById(R.id.ytplaylist_card_item_progress_base);

            titleText = itemView.findViewById(R.id.ytplaylist_card_item_title_text);
            countText = itemView.findViewById(R.id.ytplaylist_card_item_count_text);

        }   // end of constructor()


        /**
         * ...called during drag drop from the item touch callbacks.
         */
        @Override
        public void highlight() {
            // Light gray while the card is selected; clearHighlight returns it to transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void clearHighlight() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * Left empty because moveItem has already updated the list at each step.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition)
    {
    }


    @Override
    public void removeItem(int position)
    {
        // The entry is removed before notifying, so the adapter's count already matches when the
        // view animates the removal.
        playlists.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public boolean moveItem(int fromPosition, int toPosition)
    {
        // The touch helper calls this each time a dragged card passes a neighbour, so swapping is
        // enough. For example, dragging C down in [A,B,C,D,E] swaps 2 and 3, then 3 and 4, giving
        // [A,B,D,E,C]. The move is always reported as accepted.
        Collections.swap(playlists, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    public void loadImage(ImageView v, String url)
    {
        // Skips loading when the image loader failed to initialise, and load errors are swallowed.
        try {
            if (imageLoader != null) {
                imageLoader.displayImage(url, v);
            }
        }
        catch (Exception e) {
            if (AppConfig.debugFirebase) e.printStackTrace();
        }

    }   // end of loadImage()

}   // end of class PlaylistAdapter
