// Stand-in for AdMob's banner view (`e_2`, the name BcActivity uses): a plain replacement.
// It loads nothing from a network: a load shows a plain placeholder strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The banner view. a(request) shows a grey strip of the size's height with the text "Ad".
 */
public class e_2 extends FrameLayout {

    private d_2 adSize = d_2.a;
    private String adUnitId;

    public e_2(Context context) {
        super(context);
    }

    public void setAdSize(d_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the banner: replaces the content with the placeholder strip. */
    public void a(AdRequest request) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.GRAY);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(adSize.heightDp * density)));
    }
}
