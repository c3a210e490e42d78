package link.nesh.apps.nscore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import link.nesh.apps.channel.playlist.R;

/**
 * Dialog whose content comes from the subclass's createView(), built in the constructor so the
 * subclass's views exist before show(). The title, message, OK and cancel views are found by the
 * subclass's id getters; a cancel id of 0 means the dialog has no cancel button. A button calls
 * its listener(s) and then dismisses the dialog.
 */
public abstract class BaseDialog extends Dialog {
    /** Called by OK after the positive listener; subclasses may call it themselves. */
    protected DialogInterface.OnClickListener clickListener;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private final View contentView;
    private final TextView titleText;
    private final TextView messageText;
    private final View okButton;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = createView();
        setContentView(contentView);

        titleText = (TextView) findById(getTitleTextId());
        messageText = (TextView) findById(getMessageTextId());
        okButton = findById(getOkButtonId());
        View cancelButton = findById(getCancelButtonId());

        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null)
                        positiveListener.onClick(BaseDialog.this, DialogInterface.BUTTON_POSITIVE);
                    if (clickListener != null)
                        clickListener.onClick(BaseDialog.this, DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null)
                        negativeListener.onClick(BaseDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }
    }

    private View findById(int id) {
        return id != 0 ? contentView.findViewById(id) : null;
    }

    /** Builds the dialog's content; called once, from the constructor. */
    protected abstract View createView();

    protected abstract int getTitleTextId();

    protected abstract int getMessageTextId();

    protected abstract int getOkButtonId();

    /** 0: the dialog has no cancel button. */
    protected int getCancelButtonId() {
        return 0;
    }

    /** Shows title in the title view (setTitle(int) comes here too). */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleText != null)
            titleText.setText(title);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessage(String message) {
        if (messageText != null)
            messageText.setText(message);
    }

    /** Visibility (View.VISIBLE, View.GONE...) of the message view. */
    public void setStyle(int messageVisibility) {
        if (messageText != null)
            messageText.setVisibility(messageVisibility);
    }

    /** Visibility of the search field, if the content has one. */
    public void setSearchVisibility(int visibility) {
        View search = contentView.findViewById(R.id.dialog_ok_cancel_search_edit);
        if (search != null)
            search.setVisibility(visibility);
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        setPositiveListener(listener);
    }

    /** Sets the OK button's label and listener. */
    public void setPositiveButton(int labelResId, DialogInterface.OnClickListener listener) {
        if (okButton instanceof TextView)
            ((TextView) okButton).setText(labelResId);
        setPositiveListener(listener);
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    /** Listener called by OK after the positive listener (and by subclasses' own actions). */
    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
    }
}
