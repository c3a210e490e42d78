/*
 * Shows a list with OK and Cancel buttons on top of BaseDialog, which takes its layout from
 * createView and its control ids from the getters. createView attaches any adapter stored earlier,
 * while setAdapter stores the adapter and attaches it to the list view at once.
 */
package link.nesh.apps.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import link.nesh.apps.channel.playlist.R;
import link.nesh.apps.nscore.ui.dialog.BaseDialog;

public class ListDialog extends BaseDialog {
	private ListView listView;
	private BaseAdapter adapter;
	private boolean titleVisible = true;
	
	public ListDialog(Context context) {
		super(context);
	}

	/**
	 * if title text is not used, set visible parameter to false.
	 * @param context
	 * @param visible visible or gone
	 */
	public ListDialog(Context context, boolean visible) {
		super(context);
		
		titleVisible = visible;
	}

	@Override
	public View createView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_ok_cancel, null);
		listView = view.findViewById(R.id.dialog_ok_cancel_list_view);
		
		if(adapter != null)
			listView.setAdapter(adapter);
		
		return view;
	}

	/**
	 * listView is only assigned in createView, so this must be called after the view has been
	 * created.
	 */
	public void setAdapter(BaseAdapter adapter) {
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
		
		// GONE removes the title from the layout as well as hiding it.
		if(!titleVisible) {
			View title = findViewById(getTitleTextId());
			title.setVisibility(View.GONE);
		}
	}
}
