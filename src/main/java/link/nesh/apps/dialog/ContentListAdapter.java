/*
 * Backs a single-choice list of content entries whose labels can be narrowed by a search string.
 * populate() copies the activity's content list into allItems, naming each entry in Korean or
 * English by the current language, and isUpToDate() tells whether that copy still matches the list
 * and the language. The rows shown come only from items, which the filter replaces with the
 * allItems entries whose label contains the typed text, so until a filter result is published the
 * list shows nothing. Clicking an enabled row in getView records it as selected and redraws, and
 * the checked mark follows the selected label across filtering.
 */
package link.nesh.apps.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.playlist.BcActivity;
import link.nesh.apps.channel.playlist.R;
import link.nesh.apps.media.ContentMetaObject;
import link.nesh.apps.util.LocaleUtil;

public class ContentListAdapter extends BaseAdapter implements Filterable {
	private static boolean debug = AppConfig.debug;
	private static boolean verbose = AppConfig.verbose;
	private static String TAG = debug ? ContentListAdapter.class.getSimpleName() : "";

	private Context context;
	
	/**
	 * items is what the list displays; allItems is the full set that the filter searches.
	 */
	private List<ContentItem> items;
	private List<ContentItem> allItems;
	/**
	 * The row the user picked, or null when none; only clearSelection resets it.
	 */
	private ContentItem selected;
	private String language = "";
	
	public static class ContentItem {
		public String label;
		public Object data;
		public boolean enabled = true;
		
		public ContentItem(String label, Object data, boolean enabled) {
			this.label = label;
			this.data = data;
			this.enabled = enabled;
		}
	}
	
	public ContentListAdapter(Context context) {
		this.context = context;
		
		items = new ArrayList<ContentItem>();
		allItems = new ArrayList<ContentItem>();
		
	}
	
	/**
	 * Returns false on a null or empty list and changes nothing. Otherwise it rebuilds allItems
	 * from the whole list.
	 */
	public boolean populate() {
		boolean populated = false;
		
		// Recorded so isUpToDate can notice a later change of locale.
		language = LocaleUtil.getLanguage();
		
		List<ContentMetaObject> list = BcActivity.getContentList();
		
		if(list != null && list.size() > 0) {
			allItems.clear();
			
			for(ContentMetaObject item : list) {
				String label = item.n_en;
				
				// Any language other than "ko" keeps the n_en name.
				if(language.equals("ko"))
					label = item.n_ko;
				
				// An entry with a null plid is added disabled: it is drawn greyed out and clicking
				// it cannot select it.
				allItems.add(new ContentItem(label, item, item.plid != null));
			}
			
			notifyDataSetChanged();
			
			populated = true;
		}
		
		return populated;
	}
	
	/**
	 * True only when the content list is non-empty, has as many entries as allItems, and the
	 * recorded language is empty or equals the current one; e.g. 12 entries against 12 stored
	 * items under the same language gives true, 13 against 12 gives false, and any exception gives
	 * false.
	 */
	public boolean isUpToDate() {
		boolean updated = false;
		
		List<ContentMetaObject> list = BcActivity.getContentList();
		
		try {
			boolean populated = list != null && list.size() > 0;
			
			if(populated) {
				if(allItems.size() == list.size()) {
					updated = true;
				}
				
				if(updated) {
					// An empty or null recorded language leaves the result of the size check
					// unchanged.
					if(language == null || language.length() == 0) {}
					else {
						String currentLanguage = LocaleUtil.getLanguage();
						updated = currentLanguage.equals(language);
					}
				}
			}
		} catch (Exception ex) {
			updated = false;
			if(debug)
				ex.printStackTrace();
		}
		
		
		return updated;
	}
	
	public void clearSelection() {
		selected = null;
	}
	
	public ContentItem getSelected() {
		return selected;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.dialog_list_radio_item, null);
		}
		
		RadioButton button = convertView.findViewById(R.id.dialog_list_radio_item_button);
		TextView text = convertView.findViewById(R.id.dialog_list_radio_item_text);
		
		ContentItem item = (ContentItem)getItem(position);
		convertView.setBackgroundColor(ContextCompat.getColor(context, position % 2 == 0 ? R.color.list_even : R.color.list_odd));
		
		// The tag carries this row's item to the click listener, because convertView is reused for
		// other positions.
		convertView.setTag(item);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ContentItem item = (ContentItem)v.getTag();
				
				// A click on a disabled row changes nothing but still redraws.
				if(item.enabled)
					selected = item;
				
				notifyDataSetChanged();
			}
		});
		
		text.setText(item.label);
		
		text.setEnabled(item.enabled);
		button.setEnabled(item.enabled);
		// The checked state compares labels, so two items with the same label both show as
		// checked.
		button.setChecked(selected == null ? false : item.label.equals(selected.label));
		
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// A null result, returned when items is null, leaves the shown rows as they are.
				if(results != null) {
					items = (List) results.values;
					notifyDataSetChanged();
				}
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				
				FilterResults results = null;
				
				if(items == null) {
					return null;
			    }
				
				results = new FilterResults();
				
				// Keep the items whose label contains the constraint, ignoring case
				List<ContentItem> filtered = new ArrayList<ContentItem>();
				
				// A null or empty constraint yields an empty list, so clearing the search text
				// leaves no rows shown.
				if(constraint != null && constraint.length() > 0) {
		        
					String pattern = constraint.toString().toLowerCase();
					
					// Matching reads allItems rather than the current items, so both narrowing and
					// widening the text work from the full set.
					for(ContentItem item : allItems) {
						if(item.label.toLowerCase().contains(pattern)) {
							filtered.add(item);
						}
					}
				}
				
				results.count = filtered.size();
				results.values = filtered;
				return results;
			}
		};
	}
}
