/*
 * Checks the OK, OK-cancel and search-list dialogs and the multi-choice spinner in a plain
 * activity, clicking their views and idling the main looper so posted work runs. recorder appends
 * each button's which value to pressed, so the string shows which listeners ran and in what order.
 * setUp() builds a new list of three spinner items for each test. filter() starts the adapter's
 * filter and polls the looper until the filter reports, then returns the count.
 */
package link.nesh.apps.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import link.nesh.apps.channel.multispinner.MultiSpinner;
import link.nesh.apps.channel.multispinner.MultiSpinnerAdapter;
import link.nesh.apps.channel.multispinner.SpinnerItem;
import link.nesh.apps.channel.playlist.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialogs and the multi-choice spinner. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    /** The buttons pressed, as DialogInterface's which values. */
    private final StringBuilder pressed = new StringBuilder();
    private final DialogInterface.OnClickListener recorder = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            pressed.append(which);
        }
    };
    private List<SpinnerItem> items;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        items = Arrays.asList(new SpinnerItem("1", "Rock"), new SpinnerItem("2", "Hard Rock"), new SpinnerItem("3", "Jazz"));
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okAndCancelCallTheirListenersAndDismiss() {
        OkDialog ok = new OkDialog(activity, false);
        ok.setPositiveListener(recorder);
        ok.show();
        // With no title set, the OK dialog hides its title view; OK reports BUTTON_POSITIVE and
        // dismisses.
        assertEquals(View.GONE, ok.findViewById(R.id.dialog_ok_title_text).getVisibility());
        click(ok, R.id.dialog_ok_ok_button);
        assertEquals("" + DialogInterface.BUTTON_POSITIVE, pressed.toString());
        assertFalse(ok.isShowing());

        OkCancelDialog okCancel = new OkCancelDialog(activity);
        okCancel.setTitle("T");
        okCancel.setPositiveListener(recorder);
        okCancel.setNegativeListener(recorder);
        okCancel.show();
        assertEquals("T", ((TextView) okCancel.findViewById(R.id.dialog_ok_cancel_title_text)).getText().toString());
        click(okCancel, R.id.dialog_ok_cancel_cancel_button);
        // Cancel appends BUTTON_NEGATIVE after the earlier positive value, so both values appear
        // in call order.
        assertEquals("" + DialogInterface.BUTTON_POSITIVE + DialogInterface.BUTTON_NEGATIVE, pressed.toString());
        assertFalse(okCancel.isShowing());
    }

    @Test
    public void searchListDialogUnlocksAndReportsOk() {
        SearchListDialog dialog = new SearchListDialog(activity, true);
        dialog.setOnClickListener(recorder);
        dialog.setStyle(8);
        dialog.show();
        TextView search = (TextView) dialog.findViewById(R.id.dialog_ok_cancel_search_edit);
        View loading = dialog.findViewById(R.id.dialog_list_loading_base);
        // With this style the message view is gone, and until enableControls(true) the search
        // field is disabled and the loading view shows.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_ok_cancel_message_text).getVisibility());
        assertFalse(search.isEnabled());
        assertEquals(View.VISIBLE, loading.getVisibility());

        dialog.enableControls(true);
        assertTrue(search.isEnabled());
        assertEquals(View.GONE, loading.getVisibility());
        search.setText("rock");
        click(dialog, R.id.dialog_ok_cancel_ok_button);
        assertEquals("" + DialogInterface.BUTTON_POSITIVE, pressed.toString());
        assertFalse(dialog.isShowing());
        // OK reports positive, dismisses and leaves the search field empty.
        assertEquals("", search.getText().toString());
    }

    @Test
    public void multiSpinnerReportsTheToggledItems() {
        MultiSpinner spinner = new MultiSpinner(activity);
        activity.setContentView(spinner);
        final List<?>[] reported = new List<?>[1];
        spinner.setItems(items);
        spinner.setListener(new MultiSpinner.OnSelectionListener() {
            @Override
            public void onSelectionChanged(List<SpinnerItem> selection) {
                reported[0] = selection;
            }
        });
        items.get(1).setChecked(true);
        spinner.setDialogTitle(R.string.all);

        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListDialog dialog = MultiSpinner.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("All", ((TextView) dialog.findViewById(R.id.dialog_ok_cancel_title_text)).getText().toString());
        ListView rows = (ListView) dialog.findViewById(R.id.dialog_ok_cancel_list_view);
        assertEquals(3, rows.getChildCount());
        // Item 1 was checked before the click but shows unchecked once the dialog opens.
        assertFalse(items.get(1).isChecked());
        // Row 0 is toggled once and row 2 twice, so only Rock ends checked; OK hands the listener
        // the same list object.
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();
        rows.getChildAt(2).performClick();
        click(dialog, R.id.dialog_ok_cancel_ok_button);
        assertSame(items, reported[0]);
        assertTrue(items.get(0).isChecked());
        assertFalse(items.get(2).isChecked());
        assertFalse(dialog.isShowing());
    }

    private static int filter(MultiSpinnerAdapter adapter, String text) throws InterruptedException {
        final boolean[] done = new boolean[1];
        adapter.getFilter().filter(text, count -> done[0] = true);
        // Polls at most 500 times, 10 ms apart, idling the main looper each time; the count is
        // read even if the filter never reported.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adapter.getCount();
    }

    @Test
    public void spinnerFilterIgnoresCaseAndRestoresAllWhenEmpty() throws Exception {
        MultiSpinnerAdapter adapter = new MultiSpinnerAdapter(activity, items);
        // "ROC" matches Rock and Hard Rock regardless of case. Clicking row 0 of the "jazz" result
        // checks Jazz, item 2 of the full list, and an empty text brings back all three.
        assertEquals(2, filter(adapter, "ROC"));
        assertEquals(1, filter(adapter, "jazz"));
        adapter.getView(0, null, new ListView(activity)).performClick();
        assertTrue(items.get(2).isChecked());
        assertEquals(3, filter(adapter, ""));
    }
}
