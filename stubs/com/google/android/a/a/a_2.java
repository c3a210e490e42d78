/*
 * Stand-in for the YouTube player service: the check that the service is available on the
 * device. Written from the callers in this project (BcActivity.onResume, the fragment d).
 */
package com.google.android.a.a;

import android.content.Context;

/**
 * There is no service app to look for here, so availability is a setting: SUCCESS unless a run
 * or a test sets {@link #availability} to a failure, which the player fragment also reports
 * from its initialization.
 */
public class a_2 {
    /** What a(Context) answers; a run or a test may set it. */
    public static volatile b availability = b.SUCCESS;

    public static b a(Context context) {
        return availability;
    }
}
