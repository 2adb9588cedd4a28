/*
 * ViewPager whose touch handlers catch IllegalArgumentException from the base class and report the
 * event as not handled.
 */
package com.zalrevio.homepage.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager；多指快速滑动时系统偶发的 pointerIndex 越界异常在这里吞掉，不让页面崩溃
 */
public class CanForbiddenScrollViewPager extends ViewPager {

    public CanForbiddenScrollViewPager(Context context) {
        super(context);
    }

    public CanForbiddenScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False here means the pager does not intercept this event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False here means the event is not consumed.
            return false;
        }
    }
}
