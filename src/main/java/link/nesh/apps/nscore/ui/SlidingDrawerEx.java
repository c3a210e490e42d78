package link.nesh.apps.nscore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

import java.util.Arrays;

/**
 * SlidingDrawer (android:handle / android:content in XML) with listeners of its own. The scroll
 * listener also gets onScroll(progress, limit) every frame (1/60 s) while the handle moves:
 * progress is how far the handle is from its closed position, 0 (closed) to limit (open), in
 * pixels. onScrollEnded comes once the handle has stopped, after the last onScroll.
 */
public class SlidingDrawerEx extends SlidingDrawer {
    public interface OnDrawerOpenListener {
        void onDrawerOpen();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClose();
    }

    public interface OnDrawerScrollListener {
        void onScrollStarted();

        void onScroll(int scrollProgress, int limitProgress);

        void onScrollEnded();
    }

    /** How often the handle's position is reported while it moves (SlidingDrawer's frame). */
    private static final long FRAME_MS = 1000 / 60;

    private final boolean vertical;
    private final int topOffset;
    private final int bottomOffset;

    private OnDrawerScrollListener scrollListener;
    /** Between the listener's onScrollStarted and onScrollEnded. */
    private boolean scrolling;
    /** The drawer has reported the end of the gesture; the handle may still be animating. */
    private boolean endPending;
    private int lastProgress = -1;

    private final Runnable scrollReporter = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) return;
            if (scrollListener == null) {
                scrolling = false;
                return;
            }
            reportScroll();
            if (endPending && !isMoving()) {
                endScroll();
            } else {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public SlidingDrawerEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The offsets and orientation SlidingDrawer lays out with (obtainStyledAttributes wants
        // the attribute ids sorted).
        int[] ids = {android.R.attr.orientation, android.R.attr.topOffset, android.R.attr.bottomOffset};
        Arrays.sort(ids);
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        vertical = a.getInt(Arrays.binarySearch(ids, android.R.attr.orientation), 1) == 1;
        topOffset = (int) a.getDimension(Arrays.binarySearch(ids, android.R.attr.topOffset), 0);
        bottomOffset = (int) a.getDimension(Arrays.binarySearch(ids, android.R.attr.bottomOffset), 0);
        a.recycle();
    }

    public void setOnDrawerOpenListener(final OnDrawerOpenListener listener) {
        super.setOnDrawerOpenListener(listener == null ? null : new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                listener.onDrawerOpen();
            }
        });
    }

    public void setOnDrawerCloseListener(final OnDrawerCloseListener listener) {
        super.setOnDrawerCloseListener(listener == null ? null : new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                listener.onDrawerClose();
            }
        });
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        scrollListener = listener;
        super.setOnDrawerScrollListener(listener == null ? null : new SlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
                endPending = false;
                if (scrolling) return;     // a new touch while the handle still moves
                scrolling = true;
                lastProgress = -1;
                if (scrollListener != null) scrollListener.onScrollStarted();
                reportScroll();
                removeCallbacks(scrollReporter);
                postDelayed(scrollReporter, FRAME_MS);
            }

            @Override
            public void onScrollEnded() {
                // SlidingDrawer reports the end when the finger lifts or an animation starts;
                // the handle may still be moving, so the reporter ends the scroll when it stops.
                endPending = true;
                if (scrolling && !isMoving()) {
                    reportScroll();
                    endScroll();
                }
            }
        });
    }

    private void endScroll() {
        scrolling = false;
        endPending = false;
        removeCallbacks(scrollReporter);
        if (scrollListener != null) scrollListener.onScrollEnded();
    }

    /** Reports the handle's position if it changed since the last report. */
    private void reportScroll() {
        View handle = getHandle();
        if (scrollListener == null || handle == null) return;
        int closed, position;
        if (vertical) {
            closed = bottomOffset + getHeight() - handle.getHeight();
            position = handle.getTop();
        } else {
            closed = bottomOffset + getWidth() - handle.getWidth();
            position = handle.getLeft();
        }
        int limit = Math.max(0, closed - topOffset);
        int progress = Math.max(0, Math.min(limit, closed - position));
        if (progress != lastProgress) {
            lastProgress = progress;
            scrollListener.onScroll(progress, limit);
        }
    }
}
