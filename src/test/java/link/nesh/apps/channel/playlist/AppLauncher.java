package link.nesh.apps.channel.playlist;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does (Robolectric builds BcActivity from the manifest) against the
 * stand-ins and the example data in stubs/data, then prints what the screen shows. Not part of
 * the test suite; run it with
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppLauncher extends AppTestBase {
    @Test
    public void launch() throws Exception {
        BcActivity activity = startApp();
        RecyclerView grid = activity.findViewById(R.id.ytplaylist_recycler);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);

        System.out.println("Contents list: " + BcActivity.getContentList().size() + " entries");
        System.out.println("Playlist grid:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.ytplaylist_card_item_title_text);
            System.out.println("  " + title.getText());
        }
        RecyclerView queue = activity.findViewById(R.id.mediaplayer_playqueue_listview);
        System.out.println("Play queue: " + queue.getAdapter().getItemCount() + " items");
        System.out.println("Player: " + (BcActivity.ytPlayer != null ? "ready, playlist "
                + BcActivity.ytPlayer.getPlayer().getPlaylistIds() : "none"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + (dialog != null && dialog.isShowing() ? "shown" : "none"));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
