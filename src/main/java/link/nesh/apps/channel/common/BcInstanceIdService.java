/*
 * Called by Firebase when the instance ID token changes: fetches the current token and keeps it
 * only in the static AppPreferences.deviceToken field, not in the persistent store.
 */
package link.nesh.apps.channel.common;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import link.nesh.apps.channel.config.AppConfig;

public class BcInstanceIdService extends FirebaseInstanceIdService {

    private static final boolean verbose = AppConfig.VERBOSE;
    private static final boolean debug = AppConfig.DEBUG;
    private static final String logTag = verbose ? BcInstanceIdService.class.getSimpleName() : "";

    private static void logInfo(String message) {
        Log.i(logTag, "" + message);
    }

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (debug) {
            logInfo("Refreshed token: " + refreshedToken);
        }

        saveToken(refreshedToken);
    }

    /**
     * Because the token is kept in memory only, a new process starts with deviceToken null until
     * the next refresh.
     */
    private void saveToken(String refreshedToken) {
        AppPreferences.deviceToken = refreshedToken;
    }
}
