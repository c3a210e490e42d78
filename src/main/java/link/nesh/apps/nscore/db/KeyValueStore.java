package link.nesh.apps.nscore.db;

import android.database.SQLException;
import android.util.Log;

/**
 * String values by key, kept in DbHelperBase's key-value table, so they outlast the process.
 * DbHelperBase.init must have run first; until then nothing is stored and every read gives its
 * default.
 */
public class KeyValueStore {
    /** Log flags, off in the shipped build. */
    public static final boolean DEBUG = false;
    public static final boolean VERBOSE = false;

    private static final String TAG = "KeyValueStore";

    /** Stores value under key, replacing any earlier value; a null value removes the key. */
    public static void putString(String key, String value) {
        DbHelperBase helper = DbHelperBase.getInstance();
        if (helper == null || key == null) {
            if (VERBOSE) Log.e(TAG, "putString() no database for " + key);
            return;
        }
        try {
            helper.putValue(key, value);
        } catch (SQLException e) {
            if (VERBOSE) Log.e(TAG, "putString() " + key, e);
        }
    }

    /** The value stored under key, or defaultValue when it is absent or there is no database. */
    public static String getString(String key, String defaultValue) {
        DbHelperBase helper = DbHelperBase.getInstance();
        if (helper == null || key == null) {
            return defaultValue;
        }
        try {
            String value = helper.getValue(key);
            return value != null ? value : defaultValue;
        } catch (SQLException e) {
            if (VERBOSE) Log.e(TAG, "getString() " + key, e);
            return defaultValue;
        }
    }
}
