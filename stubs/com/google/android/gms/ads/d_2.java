// Stand-in for AdMob's banner size (`d_2`, the name BcActivity uses): a plain value.
package com.google.android.gms.ads;

/**
 * A banner size in dp. Only the standard banner is used.
 */
public final class d_2 {

    /** The standard banner, 320x50 dp. */
    public static final d_2 a = new d_2(320, 50);

    final int widthDp;
    final int heightDp;

    private d_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
