/*
 * Relays each scroll change to a listener and detects the end of scrolling by polling. The first
 * change posts a check, and the check repeats every 100 ms until the scroll position is the same
 * at two checks in a row; it then reports onScrollStop. lastScrollY is shared by the scroll
 * callback and the check, and is -1 whenever no check is pending.
 */
package com.zalrevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 纵向滚动容器：滚动时回调位置，停止滚动（约 100 毫秒内位置不再变化）时回调 onScrollStop
 */
public class WeatherScrollView extends ScrollView {

    private static final long STOP_CHECK_DELAY = 100L;

    public interface ScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);

        void onScrolling();

        void onScrollStop();
    }

    private ScrollListener scrollListener;
    private int lastScrollY = -1;

    private final Runnable stopChecker = new Runnable() {
        @Override
        public void run() {
            // Example: the first change at t = 40 stores 40; the check then sees scrollY 250,
            // stores it and reposts; the next check sees 250 again, so it resets the sentinel and
            // reports the stop.
            if (lastScrollY == getScrollY()) {
                lastScrollY = -1;
                if (scrollListener != null) {
                    scrollListener.onScrollStop();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, STOP_CHECK_DELAY);
            }
        }
    };

    public WeatherScrollView(Context context) {
        super(context);
    }

    public WeatherScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        if (scrollListener == null) {
            removeCallbacks(stopChecker);
            lastScrollY = -1;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        scrollListener.onScroll(l, t, oldl, oldt);
        scrollListener.onScrolling();
        if (lastScrollY == -1) {
            lastScrollY = t;
            postDelayed(stopChecker, STOP_CHECK_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending check and resetting the sentinel lets the first scroll after
        // re-attaching start a fresh cycle.
        removeCallbacks(stopChecker);
        lastScrollY = -1;
        super.onDetachedFromWindow();
    }
}
