/*
 * Shows short toasts from a literal message or a string resource id; the debug variant passes its
 * message on to the message form only when AppConfig.DEBUG holds.
 */
package link.nesh.apps.nscore.ui;

import android.content.Context;
import android.widget.Toast;

import link.nesh.apps.channel.config.AppConfig;

public class UiUtil {
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown only in debug builds.
     */
    public static void showDebugToast(Context context, String message) {
        // DEBUG is a final constant set to false, so in this build the call shows nothing.
        if (AppConfig.DEBUG) {
            showToast(context, message);
        }
    }
}
