package link.nesh.apps.channel.player;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.playlist.BcActivity;
import link.nesh.apps.channel.playlist.R;
import link.nesh.apps.media.MediaObject;
import link.nesh.apps.nscore.ui.touch.ItemTouchListener;
import link.nesh.apps.nscore.ui.touch.ItemTouchViewHolder;

/**
 * The play queue of the drawer. It keeps the items and the position of the current item (-1:
 * none yet), takes its callers' messages through the static handler, plays an item by loading
 * its video into BcActivity.ytPlayer, and saves itself through AppPreferences.setPlayQueue on
 * every change, so a new adapter (a new activity or process) starts from the saved queue.
 * <p>
 * Position rules: an insert goes right after the current item (at 0 when there is none); next
 * at the last item and on an empty queue does nothing; previous at the first item plays the
 * first item again, and with no current item plays the first; a move keeps the current item
 * current; removing an item before the current one keeps the current item current; removing
 * the current item makes the item before it current (none for the first), so the next advance
 * plays the item that followed the removed one.
 */
public class PlayQueueAdapter extends RecyclerView.Adapter<PlayQueueAdapter.ViewHolder> implements ItemTouchListener {
    public static final int MSG_ADD = 1001;
    public static final int MSG_INSERT = 1002;
    public static final int MSG_CLEAR = 1003;
    public static final int MSG_ADD_LIST = 1004;
    public static final int MSG_INSERT_LIST = 1005;
    public static final int MSG_PLAY = 1011;
    /** arg1 of MSG_ADD_LIST that also plays the first added item. */
    public static final int ARG_PLAY_FIRST = 90;

    /** Message to BcActivity.mainHandler: reload the player. */
    public static final int MSG_RELOAD_PLAYER = 109002;

    /** The handler of the newest adapter, on the main looper. */
    public static Handler handler = null;

    private final List<MediaObject> items = new ArrayList<>();
    private int current = -1;

    /** The item to play once a player is ready; null when nothing waits. */
    private MediaObject waiting = null;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** What is saved: the items and the current position. */
    private static class SavedQueue {
        int current;
        List<MediaObject> items;
    }

    public PlayQueueAdapter(Activity activity) {
        restore();

        handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_ADD:
                if (msg.obj instanceof MediaObject) {
                    addAll(items.size(), single((MediaObject) msg.obj));
                }
                break;
            case MSG_INSERT:
                if (msg.obj instanceof MediaObject) {
                    addAll(current + 1, single((MediaObject) msg.obj));
                }
                break;
            case MSG_CLEAR:
                items.clear();
                current = -1;
                waiting = null;
                notifyDataSetChanged();
                save();
                break;
            case MSG_ADD_LIST:
                if (msg.obj instanceof List) {
                    int first = items.size();
                    // A copy: callers pass their own live list.
                    if (addAll(first, new ArrayList<>((List<MediaObject>) msg.obj)) > 0
                            && msg.arg1 == ARG_PLAY_FIRST) {
                        play(first);
                    }
                }
                break;
            case MSG_INSERT_LIST:
                if (msg.obj instanceof List) {
                    addAll(current + 1, new ArrayList<>((List<MediaObject>) msg.obj));
                }
                break;
            case MSG_PLAY:
                if (msg.obj instanceof MediaObject) {
                    int position = current + 1;
                    addAll(position, single((MediaObject) msg.obj));
                    play(position);
                }
                break;
        }
    }

    private static List<MediaObject> single(MediaObject item) {
        List<MediaObject> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /** Inserts the non-null items at position; the current item stays current. */
    private int addAll(int position, List<MediaObject> list) {
        List<MediaObject> added = new ArrayList<>();
        for (MediaObject item : list) {
            if (item != null) {
                added.add(item);
            }
        }
        if (added.isEmpty()) {
            return 0;
        }
        items.addAll(position, added);
        if (current >= position) {
            current += added.size();
        }
        notifyItemRangeInserted(position, added.size());
        save();
        return added.size();
    }

    /** Plays the next item; at the last item or on an empty queue, nothing happens. */
    public void playNext() {
        if (current + 1 < items.size()) {
            play(current + 1);
        }
    }

    /** Plays the item before the current one; at the first item (or none), the first item. */
    public void playPrevious() {
        if (!items.isEmpty()) {
            play(Math.max(current - 1, 0));
        }
    }

    /** The position of the current item, -1 when there is none. */
    public int getCurrentPosition() {
        return current;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The player was set or cleared: plays the item that waits once a player is ready. */
    public void onPlayerChanged() {
        if (waiting != null && isPlayerReady()) {
            int position = indexOf(waiting);
            waiting = null;
            if (position >= 0) {
                play(position);
            }
        }
    }

    /** The activity stops: stops playback and saves the queue. */
    public void stop() {
        waiting = null;
        PlaybackControl.stop();
        save();
    }

    /**
     * Makes the item at position current and loads its video into the player. Without a ready
     * player it waits for onPlayerChanged, and BcActivity is asked to reload the player.
     */
    private void play(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        setCurrent(position);
        save();

        MediaObject item = items.get(position);
        if (isPlayerReady()) {
            waiting = null;
            BcActivity.ytPlayer.loadVideo(item.m_sVideoId);
        } else {
            waiting = item;
            if (BcActivity.mainHandler != null) {
                BcActivity.mainHandler.sendEmptyMessage(MSG_RELOAD_PLAYER);
            }
        }
    }

    private static boolean isPlayerReady() {
        return BcActivity.ytPlayer != null && BcActivity.ytPlayer.isReady();
    }

    private void setCurrent(int position) {
        int previous = current;
        current = position;
        if (previous != position) {
            if (previous >= 0 && previous < items.size()) {
                notifyItemChanged(previous);
            }
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }
    }

    private int indexOf(MediaObject item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** One drag step: moves the item, and the current item stays current. */
    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        if (fromPosition < 0 || fromPosition >= items.size() || toPosition < 0
                || toPosition >= items.size() || fromPosition == toPosition) {
            return false;
        }
        items.add(toPosition, items.remove(fromPosition));
        if (current == fromPosition) {
            current = toPosition;
        } else if (fromPosition < current && current <= toPosition) {
            current--;
        } else if (toPosition <= current && current < fromPosition) {
            current++;
        }
        notifyItemMoved(fromPosition, toPosition);
        save();
        return true;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
    }

    /** A swipe removes the item; see the position rules above. */
    @Override
    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        MediaObject removed = items.remove(position);
        if (removed == waiting) {
            waiting = null;
        }
        notifyItemRemoved(position);
        if (position <= current) {
            current--;
            if (current >= 0) {
                notifyItemChanged(current);
            }
        }
        save();
    }

    private void save() {
        SavedQueue saved = new SavedQueue();
        saved.current = current;
        saved.items = items;
        try {
            AppPreferences.setPlayQueue(gson.toJson(saved));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restore() {
        try {
            String json = AppPreferences.getPlayQueue();
            if (json != null && json.length() > 0) {
                SavedQueue saved = gson.fromJson(json, SavedQueue.class);
                if (saved != null && saved.items != null) {
                    for (MediaObject item : saved.items) {
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    current = Math.max(-1, Math.min(saved.current, items.size() - 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            items.clear();
            current = -1;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playqueue_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaObject item = items.get(position);
        String title = item.m_sMediaTitle;
        if (title == null || title.length() == 0) {
            title = item.m_sVideoTitle;
        }
        holder.title.setText(title);

        boolean isCurrent = position == current;
        holder.mark.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
        holder.title.setTypeface(null, isCurrent ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setSelected(isCurrent);
    }

    /** A row: the title and the mark of the current item. A tap plays the row's item. */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        final TextView title;
        final View mark;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.playqueue_item_title);
            mark = itemView.findViewById(R.id.playqueue_item_current_mark);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        play(position);
                    }
                }
            });
        }

        @Override
        public void highlight() {
            itemView.setBackgroundColor(Color.rgb(0x50, 0x50, 0x50));
        }

        @Override
        public void clearHighlight() {
            itemView.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        }
    }
}
