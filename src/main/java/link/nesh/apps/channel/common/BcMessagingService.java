/*
 * Handles incoming Firebase Cloud Messaging messages by reading the "MTYPE" entry of the data
 * payload. Only the "PU" type does anything: it posts an empty message to BcActivity's static main
 * handler. Details of the sender, data and notification are logged when debug logging is on.
 */
package link.nesh.apps.channel.common;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import link.nesh.apps.channel.config.AppConfig;
import link.nesh.apps.channel.playlist.BcActivity;

public class BcMessagingService extends FirebaseMessagingService {

    private static final boolean verbose = AppConfig.VERBOSE;
    private static final boolean debug = AppConfig.DEBUG;
    private static final String logTag = verbose ? BcMessagingService.class.getSimpleName() : "";

    private static void logInfo(String message) {
        Log.i(logTag, "" + message);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (debug) {
            logInfo("from: " + message.getFrom());
            if (data != null && data.size() > 0)
                logInfo("data: " + data);
            if (message.getNotification() != null)
                logInfo("noti: " + message.getNotification().a());
        }
        // Notification-only messages carry an empty data map, so they are logged but never acted
        // on.
        if (data != null && data.size() > 0) {
            try {
                String msgType = data.get("MTYPE");
                // "BG" and "SB" types fall through with no action. "PU" asks for the remote config
                // again.
                if (!"BG".equals(msgType) && !"SB".equals(msgType)) {
                    if ("PU".equals(msgType)) {
                        // When the handler is null the request is dropped, not queued for later.
                        if (BcActivity.mainHandler != null) {
                            BcActivity.mainHandler.sendEmptyMessage(109001);
                        }
                    }
                }
            } catch (Exception e) {
                if (verbose) {
                    e.printStackTrace();
                }
            }
        }
    }
}
