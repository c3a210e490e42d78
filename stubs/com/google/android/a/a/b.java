/*
 * Stand-in for the YouTube player service: the result of initializing a player or of checking
 * that the service is available. Written from the callers in this project (BcActivity).
 */
package com.google.android.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * SUCCESS, or why the player service can't be used. a() tells whether the user can fix it
 * (install, update or enable the service app); a(Activity, int, OnCancelListener) gives the
 * dialog that explains it.
 */
public enum b {
    SUCCESS(false, null),
    SERVICE_MISSING(true, "The YouTube app is missing. Install it to play videos."),
    SERVICE_VERSION_UPDATE_REQUIRED(true, "The YouTube app is out of date. Update it to play videos."),
    SERVICE_DISABLED(true, "The YouTube app is disabled. Enable it to play videos."),
    NETWORK_ERROR(false, null);

    /** The store page of the app that carries the service. */
    private static final String SERVICE_PAGE = "market://details?id=com.google.android.youtube";

    private final boolean recoverable;
    private final String message;

    b(boolean recoverable, String message) {
        this.recoverable = recoverable;
        this.message = message;
    }

    /** Whether the user can fix it, and a(Activity, int, OnCancelListener) has a dialog. */
    public boolean a() {
        return recoverable;
    }

    /**
     * A dialog that explains a recoverable result. Its button opens the service app's store
     * page with startActivityForResult(requestCode); cancelling it calls cancelListener. Not
     * shown yet. For a result that is not recoverable, null.
     */
    public Dialog a(final Activity activity, final int requestCode, DialogInterface.OnCancelListener cancelListener) {
        if (!recoverable) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setOnCancelListener(cancelListener)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(SERVICE_PAGE)), requestCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
    }
}
