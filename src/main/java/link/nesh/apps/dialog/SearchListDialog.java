/*
 * Dialog with a search box above a content list and OK and Cancel buttons. Every edit of the box
 * runs the adapter's filter on the whole text, so the list shows the matching entries, and
 * pressing Enter or Done reports OK (index 0) through clickListener and dismisses. The view starts
 * with the search box disabled and a loading indicator shown; enableControls(true) hides the
 * indicator and allows typing. onStop empties the box, so the next showing starts with a blank
 * search.
 */
package link.nesh.apps.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.playlist.BcActivity;
import link.nesh.apps.channel.playlist.R;
import link.nesh.apps.media.ContentMetaObject;
import link.nesh.apps.nscore.ui.dialog.BaseDialog;
import link.nesh.apps.nscore.ui.progress.LoadingView;

public class SearchListDialog extends BaseDialog {
	private static boolean debug = AppConfig.debug;
	private static boolean verbose = AppConfig.verbose;
	private static String TAG = debug ? SearchListDialog.class.getSimpleName() : "";
	
	private EditText searchEdit;
	private LoadingView loadingView;
	private ListView listView;
	private LinearLayout loadingBase;
	private ContentListAdapter adapter;
	private boolean titleVisible = true;
	
	/**
	 * if title text is not used, set visible parameter to false.
	 * @param context
	 * @param visible visible or gone
	 */
	public SearchListDialog(Context context, boolean visible) {
		super(context);
		
		titleVisible = visible;
	}

	private void setLoadingVisible(boolean visible) {
		if(loadingBase != null)
			loadingBase.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	private static void log(String str) {
		Log.i(TAG, "" + str);
	}
	
	private void setSearchEnabled(boolean enabled) {
		if(searchEdit != null)
			searchEdit.setEnabled(enabled);
	}
	
	@Override
	public View createView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_list_ok_cancel, null);
		searchEdit = view.findViewById(R.id.dialog_ok_cancel_search_edit);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// && binds tighter than ||, so this runs for an Enter key event, or for the Done
				// action whatever the event is.
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
					if(clickListener != null)
						clickListener.onClick(SearchListDialog.this, 0);
					dismiss();
				}
				// Returning false lets the default editor handling run as well.
				return false;
			}
		});
		searchEdit.requestFocus();
		
		// Together with requestFocus, asks for the soft keyboard to be shown when the window gets
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		loadingBase = view.findViewById(R.id.dialog_list_loading_base);
		loadingView = view.findViewById(R.id.dialog_list_loading_view);
		int color = getContext().getResources().getColor(R.color.dialog_list_loading);
		loadingView.setColorFilter(color);
		
		listView = view.findViewById(R.id.dialog_list_view);
		
		if(adapter != null)
			listView.setAdapter(adapter);


		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(verbose)
					log("afterTextChanged() " + s.toString());
				
				if(adapter != null) {
					// Filter runs performFiltering on a worker thread and publishes the result on
					// the UI thread.
					adapter.getFilter().filter(s.toString());
				}
			}
		});
		
		// The search stays disabled, with the indicator showing, until a caller passes true to
		// enableControls.
		enableControls(false);		
		
		loadData();
	
		return view;
	}

	/**
	 * Only logs the size of the current content list; it does not fill the adapter.
	 */
	private void loadData() {
		List<ContentMetaObject> list = BcActivity.getContentList();
		if(list != null) {
			log("initData() " + list.size());
		}
	}
	
	

	/**
	 * listView is assigned in createView, so the view must already exist.
	 */
	public void setAdapter(ContentListAdapter adapter) {
		this.adapter = adapter;
		
		if(this.adapter != null) {
			listView.setAdapter(this.adapter);
		}
	}
	
	@Override
	protected int getTitleTextId() {
		return R.id.dialog_ok_cancel_title_text;
	}

	@Override
	protected int getMessageTextId() {
		return R.id.dialog_ok_cancel_message_text;
	}

	@Override
	protected int getOkButtonId() {
		return R.id.dialog_ok_cancel_ok_button;
	}

	@Override
	protected int getCancelButtonId() {
		return R.id.dialog_ok_cancel_cancel_button;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!titleVisible) {
			View title = findViewById(getTitleTextId());
			title.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * @param enabled on/off
	 */
	public void enableControls(boolean enabled) {
		if(verbose)
			log("enableControl() " + enabled);
		
		// The indicator and the search box are opposite: enabling controls hides the indicator.
		setLoadingVisible(!enabled);
		setSearchEnabled(enabled);
	}
	
	@Override
	protected void onStop() {
		// Clearing the text also fires afterTextChanged, which filters on an empty string and so
		// leaves the adapter with no rows.
		if(searchEdit != null)
			searchEdit.setText("");
		
		super.onStop();
	}
}
