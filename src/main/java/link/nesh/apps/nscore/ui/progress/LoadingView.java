/*
 * Indeterminate spinner built on ProgressBar: the shorter constructors chain to the three-argument
 * one, which switches indeterminate mode on, and setColorFilter tints that spinner.
 */
package link.nesh.apps.nscore.ui.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate progress indicator whose spinner can be tinted.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    /** Tints the indeterminate drawable with color. */
    public void setColorFilter(int color) {
        // valueOf gives one color for every state, so pressed or disabled spinners look the same.
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
