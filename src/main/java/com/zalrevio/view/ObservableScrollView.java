/*
 * Horizontal scroll view that reports TOUCH_SCROLL, FLING and IDLE to one listener, and only when
 * the state changes. onTouchEvent tracks whether a finger is down, and onScrollChanged turns
 * movement into touch scroll or fling. After lift, a main-thread runnable samples scrollX every 50
 * ms and reports IDLE once two samples match.
 */
package com.zalrevio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动视图，把滚动状态告诉监听器：手指拖动、惯性滑动、停止
 */
public class ObservableScrollView extends HorizontalScrollView {

    /**
     * 滚动停止后多久判定为停止
     */
    private static final long IDLE_DELAY = 50;

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollViewListener scrollViewListener;
    /**
     * Holds the last reported state, which notifyScrollType compares against to drop repeats.
     */
    private ScrollType scrollType = ScrollType.IDLE;
    private boolean touching;
    /**
     * Holds scrollX from the previous idle check, and is -1 before the first lift.
     */
    private int lastScrollX = -1;

    private final Runnable idleChecker = new Runnable() {
        @Override
        public void run() {
            // Equal positions 50 ms apart mean the content stopped. With scrollX 300 at lift and
            // then 340 at the next two checks, IDLE is reported on the second check.
            if (getScrollX() == lastScrollX) {
                notifyScrollType(ScrollType.IDLE);
            } else {
                lastScrollX = getScrollX();
                handler.postDelayed(this, IDLE_DELAY);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    private void notifyScrollType(ScrollType type) {
        if (scrollType == type) {
            return;
        }
        scrollType = type;
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(type);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // A new touch cancels any pending idle check, so IDLE is not reported in the
                // middle of a drag.
                handler.removeCallbacks(idleChecker);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // 抬手后还在动就是惯性滑动，直到位置不再变化
                lastScrollX = getScrollX();
                handler.removeCallbacks(idleChecker);
                handler.postDelayed(idleChecker, IDLE_DELAY);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (touching) {
            notifyScrollType(ScrollType.TOUCH_SCROLL);
        } else if (scrollType != ScrollType.IDLE) {
            notifyScrollType(ScrollType.FLING);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending check so the runnable no longer fires for a detached view.
        handler.removeCallbacks(idleChecker);
        super.onDetachedFromWindow();
    }
}
