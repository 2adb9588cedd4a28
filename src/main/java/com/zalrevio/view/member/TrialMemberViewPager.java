/*
 * A ViewPager that drops rightward finger drags, so pages can only be swiped forward. Both
 * interception and touch handling pass an event on to ViewPager only when handleTouchEvent allows
 * it.
 */
package com.zalrevio.view.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TrialMemberViewPager extends ViewPager {
    /**
     * X of the latest ACTION_DOWN, used as the reference for every later move.
     */
    private float initialXValue;

    public TrialMemberViewPager(Context context) {
        super(context);
    }

    public TrialMemberViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (handleTouchEvent(event)) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handleTouchEvent(event)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    // 不允许向右滑
    private boolean handleTouchEvent(MotionEvent event) {
        // Moves are measured from the last down: down at x 200 and a move to 230 gives 30 > 0, so
        // the event is dropped. A move to 150 gives -50 and is passed on. All other actions pass
        // through.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialXValue = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float diffX = event.getX() - initialXValue;
                if (diffX > 0) {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
