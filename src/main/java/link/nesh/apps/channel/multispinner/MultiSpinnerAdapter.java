/*
 * Binds a list of SpinnerItems to rows with a label and a checkbox, striping rows by position.
 * Tapping a row flips both the checkbox and the item's checked flag, so the caller's items carry
 * the selection. getFilter narrows the shown list by a case-insensitive substring match on labels.
 * It filters against a snapshot of the list taken the first time filtering runs.
 */
package link.nesh.apps.channel.multispinner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.playlist.R;

public class MultiSpinnerAdapter extends BaseAdapter implements Filterable {
    private static final boolean verbose = AppConfig.VERBOSE;
    private static final boolean debug = AppConfig.DEBUG;
    private static final String logTag = verbose ? MultiSpinnerAdapter.class.getSimpleName() : "";

    private Context context;
    private LayoutInflater inflater;
    private List<SpinnerItem> items;
    private List<SpinnerItem> allItems;

    public MultiSpinnerAdapter(Context context, List<SpinnerItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    private static void logDebug(String message) {
        if (debug) {
            Log.i(logTag, "" + message);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the SpinnerItem, so callers must index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row stores its views in a ViewHolder tag, and a reused row
        // reads them back instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.multi_spinner_listview_item, parent, false);
            holder.text = convertView.findViewById(R.id.listview_item_text);
            holder.checkBox = convertView.findViewById(R.id.listview_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int resId = R.color.list_odd;
        // Position 0 counts as even, so rows alternate list_even, list_odd, list_even, starting at
        // the top.
        if (position % 2 == 0) {
            resId = R.color.list_even;
        }
        convertView.setBackgroundColor(ContextCompat.getColor(context, resId));

        final SpinnerItem item = items.get(position);
        holder.text.setText(item.getLabel());
        holder.text.setTypeface(null, Typeface.NORMAL);
        holder.checkBox.setChecked(item.isChecked());
        // A new listener is set on every bind and captures this position's item, so a recycled row
        // always toggles the item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                // The checkbox and the item are flipped separately; they stay in step because each
                // bind sets the checkbox from item.isChecked().
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                item.setChecked(!item.isChecked());
                if (debug) {
                    logDebug("On Click Selected Item : " + item.getLabel() + " : " + item.isChecked());
                }
            }
        });
        holder.checkBox.setTag(holder);
        return convertView;
    }

    private class ViewHolder {
        TextView text;
        CheckBox checkBox;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    // Replaces the adapter's list reference with the filtered list and redraws; a
                    // null result leaves the list unchanged.
                    items = (List<SpinnerItem>) results.values;
                    notifyDataSetChanged();
                }
            }

            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = null;
                // Returning null makes publishResults skip the update.
                if (items == null) return results;

                results = new FilterResults();
                List<SpinnerItem> filterItems = new ArrayList<>();

                if (allItems == null) {
                    // Copied once, before any narrowing, so later filters search the full original
                    // set. For example, with Rock, Pop and Jazz, the filter "o" shows Rock and
                    // Pop, and an empty filter brings back all three.
                    allItems = new ArrayList<>(items);
                }

                if (constraint != null && constraint.length() != 0) {
                    // Lowercases with the default locale on both sides, so the match ignores case
                    // in that locale.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < allItems.size(); i++) {
                        if (debug & false) {
                            logDebug("Filter : " + allItems.get(i).getLabel() + " -> " + allItems.get(i).isChecked());
                        }
                        if (allItems.get(i).getLabel().toLowerCase().contains(constraint.toString())) {
                            filterItems.add(allItems.get(i));
                        }
                    }
                    results.count = filterItems.size();
                    results.values = filterItems;
                } else {
                    results.count = allItems.size();
                    // An empty constraint publishes the snapshot list itself, so items and
                    // allItems then refer to the same list object.
                    results.values = allItems;
                }
                return results;
            }
        };
        return filter;
    }
}
