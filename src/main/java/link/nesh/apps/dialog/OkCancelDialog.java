/*
 * Confirmation dialog with OK and Cancel buttons: createView inflates its layout, and the getters
 * give BaseDialog the ids of the title, message and both buttons.
 */
package link.nesh.apps.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import link.nesh.apps.channel.playlist.R;
import link.nesh.apps.nscore.ui.dialog.BaseDialog;

public class OkCancelDialog extends BaseDialog {
	private boolean titleVisible = true;
	
	public OkCancelDialog(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.dialog_ok_cancel, null);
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
		
		// GONE frees the title's space in the layout instead of just hiding its text.
		if(!titleVisible) {
			View title = findViewById(getTitleTextId());
			title.setVisibility(View.GONE);
		}
	}
}
