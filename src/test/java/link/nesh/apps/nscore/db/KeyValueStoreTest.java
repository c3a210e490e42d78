/*
 * Checks that values written through KeyValueStore and AppPreferences outlive a second
 * CommonDbHelper.init, which must create a new DbHelperBase, and that storing null removes a key
 * so reads fall back to the caller's default.
 */
package link.nesh.apps.nscore.db;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import link.nesh.apps.channel.common.AppPreferences;
import link.nesh.apps.channel.common.CommonDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    @Test
    public void valuesSurviveNewProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the cached play queue so that no earlier value carries into this run.
        AppPreferences.playQueue = null;
        CommonDbHelper.init(false, app, CommonDbHelper.class);
        DbHelperBase first = DbHelperBase.getInstance();
        AppPreferences.setPlayQueue("x");
        // Both quote kinds must come back unchanged after the store is reopened.
        KeyValueStore.putString("q", "a \"b\" 'c'");
        KeyValueStore.putString("gone", "v");
        KeyValueStore.putString("gone", null);

        CommonDbHelper.init(false, new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        }, CommonDbHelper.class);
        // Without this reset, getPlayQueue could answer from the static field instead of reading
        // the reopened store.
        AppPreferences.playQueue = null;
        assertNotSame(first, DbHelperBase.getInstance());
        assertEquals("x", AppPreferences.getPlayQueue());
        assertEquals("a \"b\" 'c'", KeyValueStore.getString("q", null));
        assertEquals("d", KeyValueStore.getString("gone", "d"));
        assertEquals("d", KeyValueStore.getString("absent", "d"));
    }
}
