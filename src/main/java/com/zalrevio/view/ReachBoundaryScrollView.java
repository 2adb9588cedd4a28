/*
 * Horizontal scroll container that can jump to a start position. setInitScrollX scrolls at once
 * when this view and its first child have width, and otherwise stores the position for onLayout to
 * apply after the first layout in which the child has width.
 */
package com.zalrevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动容器，可在第一次布局后滚到指定位置（如当前小时）；滚到最右端时 isReachRightBoundary 为 true
 */
public class ReachBoundaryScrollView extends HorizontalScrollView {

    /**
     * -1 means no pending scroll, and a stored value is used once and then reset.
     */
    private int initScrollX = -1;

    public ReachBoundaryScrollView(Context context) {
        super(context);
    }

    public ReachBoundaryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 已布局时立即滚动，否则在布局完成后滚动
     */
    public void setInitScrollX(int scrollX) {
        if (getWidth() > 0 && getChildCount() > 0 && getChildAt(0).getWidth() > 0) {
            scrollTo(scrollX, 0);
            initScrollX = -1;
        } else {
            initScrollX = scrollX;
        }
    }

    public boolean isReachRightBoundary() {
        // True when no further scroll to the right is possible, which includes content that fits
        // without scrolling.
        return !canScrollHorizontally(1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (initScrollX >= 0 && getChildCount() > 0 && getChildAt(0).getWidth() > 0) {
            scrollTo(initScrollX, 0);
            initScrollX = -1;
        }
    }
}
