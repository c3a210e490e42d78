// Stand-in for AdMob's initialization (`i`, the name BcActivity uses): a plain replacement.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Initializes the ads library: nothing to set up for the stand-in ads.
 */
public class i {

    /** Initialize with the app id; does nothing and never fails. */
    public static void a(Context context, String appId) {
    }
}
