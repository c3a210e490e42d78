/*
 * A Spinner that always shows a single text row and, when clicked, opens a ListDialog of checkable
 * SpinnerItems backed by MultiSpinnerAdapter. The dialog and the adapter share the list passed to
 * setItems and flip each item's checked flag in place. On the positive button it counts the
 * checked items, replaces the spinner's one-row adapter with the new title, and hands the whole
 * list to the listener. setItems must be called before getSelectedIds or getSelectedItems, which
 * iterate the list directly.
 */
package link.nesh.apps.channel.multispinner;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.playlist.R;
import link.nesh.apps.dialog.ListDialog;

public class MultiSpinner extends Spinner {
    private static final boolean verbose = AppConfig.VERBOSE;
    private static final boolean debug = AppConfig.DEBUG;
    private static final String logTag = verbose ? MultiSpinner.class.getSimpleName() : "";

    /**
     * Static, so all spinners share one reference; each click replaces it with a new dialog.
     */
    public static ListDialog dialog;
    MultiSpinnerAdapter adapter;
    private String title = "";
    /**
     * No method here changes titleResId or formatResId, so formatResId stays 0 and the positive
     * handler always shows the titleResId string.
     */
    private int titleResId = R.string.filter;
    private int formatResId = 0;
    private int dialogTitleResId = 0;
    private List<SpinnerItem> items;
    private OnSelectionListener listener;

    public MultiSpinner(Context context) {
        super(context);
        updateTitle();
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateTitle();
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateTitle();
    }

    private void updateTitle() {
        // The loaded text becomes the only entry of the adapter set in onAttachedToWindow.
        title = getResources().getString(R.string.filter);
    }

    public List<String> getSelectedIds() {
        List<String> selectedIds = new ArrayList<>();
        for (SpinnerItem item : items) {
            if (item.isChecked()) {
                selectedIds.add(item.getId());
            }
        }
        return selectedIds;
    }

    public List<SpinnerItem> getSelectedItems() {
        List<SpinnerItem> selectedItems = new ArrayList<>();
        for (SpinnerItem item : items) {
            if (item.isChecked()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so re-attaching resets the shown text to the plain title and drops
        // any text set by an earlier selection.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.multi_spinner_textview, new String[]{title});
        setAdapter(adapter);
    }

    @Override
    public boolean performClick() {

        // With no items the click is consumed without opening anything.
        if (items == null || items.size() == 0) return true;

        // Only when a dialog title id is set does the dialog get a title, the one set.
        if (dialogTitleResId != 0) {
            dialog = new ListDialog(getContext());
            dialog.setTitle(dialogTitleResId);
        } else {
            dialog = new ListDialog(getContext(), false);
        }
        // View.GONE hides the search field.
        dialog.setSearchVisibility(View.GONE);
        // Each opening clears every check first. For example, after choosing 2 of 5 items and
        // reopening, all 5 start unchecked again.
        for (SpinnerItem item : items) {
            item.setChecked(false);
        }
        // The adapter wraps the same list, so taps in the dialog change the SpinnerItem objects
        // this spinner reads.
        adapter = new MultiSpinnerAdapter(getContext(), items);
        dialog.setAdapter(adapter);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                if (items == null || items.size() == 0) return;

                int count = 0;
                for (SpinnerItem item : items) {
                    if (item.isChecked()) {
                        count++;
                    }
                }
                String countStr = Integer.toString(count);
                // Both no selection and a full selection show the "all" string; for 5 items, 0 or
                // 5 checked gives "all" and 2 checked gives "2".
                if (count == 0 || count == items.size()) {
                    countStr = getResources().getString(R.string.all);
                }
                String outputStr;
                if (formatResId != 0) {
                    outputStr = getResources().getString(formatResId, countStr);
                } else {
                    outputStr = getResources().getString(titleResId);
                }
                ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(getContext(), R.layout.multi_spinner_textview, new String[]{outputStr});
                setAdapter(titleAdapter);
                if (adapter != null) adapter.notifyDataSetChanged();
                if (listener != null) {
                    // The listener receives the full list, checked and unchecked, not only the
                    // selection.
                    listener.onSelectionChanged(items);
                }
            }
        });
        // Cancelling closes the dialog but keeps any checks toggled while it was open, because
        // they are already on the shared items.
        dialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        dialog.show();
        return true;
    }

    public void setDialogTitle(int labelId) {
        dialogTitleResId = labelId;
    }

    public void setItems(List<SpinnerItem> items) {
        this.items = items;
    }

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public interface OnSelectionListener {
        void onSelectionChanged(List<SpinnerItem> items);
    }
}
