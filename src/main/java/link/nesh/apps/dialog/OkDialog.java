/*
 * Message dialog with a single OK button: createView inflates the OK-only layout, and the getters
 * tell BaseDialog where the title, message and button are. Unlike the OK/Cancel dialogs it gives
 * no cancel button id.
 */
package link.nesh.apps.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import link.nesh.apps.channel.playlist.R;
import link.nesh.apps.nscore.ui.dialog.BaseDialog;

public class OkDialog extends BaseDialog {
	private boolean titleVisible = true;
	
	public OkDialog(Context context) {
		super(context);
	}

	/**
	 * if title text is not used, set visible parameter to false.
	 * @param context
	 * @param visible visible or gone
	 */
	public OkDialog(Context context, boolean visible) {
		super(context);
		
		titleVisible = visible;
	}

	@Override
	public View createView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.dialog_ok, null);
	}

	@Override
	protected int getTitleTextId() {
		return R.id.dialog_ok_title_text;
	}

	@Override
	protected int getMessageTextId() {
		return R.id.dialog_ok_message_text;
	}

	@Override
	protected int getOkButtonId() {
		return R.id.dialog_ok_ok_button;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// GONE frees the title's space in the layout rather than leaving a blank area.
		if(!titleVisible) {
			View title = findViewById(getTitleTextId());
			title.setVisibility(View.GONE);
		}
	}
}
