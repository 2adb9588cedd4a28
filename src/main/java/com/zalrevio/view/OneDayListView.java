/*
 * List view that shares one vertical drag with a child list below it. Once this list is at its
 * bottom and the finger moves up, onInterceptTouchEvent stops intercepting so the child gets the
 * moves. It takes them back when the finger moves down while the child reports being at its top,
 * and each hand-over is reported through ChildListListener. A weak static set of live instances
 * lets updateInterceptEvent recheck every list.
 */
package com.zalrevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 首页天气页的列表。列表滑到底部（资讯列表完全露出）后继续上滑时，触摸交给底部的资讯列表；
 * 资讯列表回到顶部后下滑，触摸再回到本列表。
 */
public class OneDayListView extends ListView {

    public interface ChildListListener {

        /**
         * 触摸是否交给了底部的子列表
         */
        void eventConsumerChanged(boolean consumed);

        boolean isChildListReachTop();
    }

    /**
     * Weak keys let views be garbage-collected without explicit removal, and every access is
     * synchronized on the set itself.
     */
    private static final Set<OneDayListView> INSTANCES = Collections.newSetFromMap(new WeakHashMap<>());

    private ChildListListener childListListener;
    private boolean forbiddenScroll;
    private boolean dispatchEventToChild;
    private float lastY;

    public OneDayListView(Context context) {
        this(context, null);
    }

    public OneDayListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public OneDayListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        synchronized (INSTANCES) {
            INSTANCES.add(this);
        }
    }

    /**
     * 资讯的显示状态变化后，各页列表按当前位置重新决定触摸交给谁
     */
    public static void updateInterceptEvent() {
        OneDayListView[] lists;
        synchronized (INSTANCES) {
            // The set is copied under the lock so that setDispatchEventToChild, which calls out to
            // listeners, runs outside it.
            lists = INSTANCES.toArray(new OneDayListView[0]);
        }
        for (OneDayListView list : lists) {
            // This can only clear the flag: a list that was handing off keeps doing so while still
            // at its bottom and otherwise takes the touch back, but it never starts handing off
            // here.
            list.setDispatchEventToChild(list.dispatchEventToChild && list.isReachBottom());
        }
    }

    public void setChildListListener(ChildListListener listener) {
        this.childListListener = listener;
    }

    /**
     * 禁止手势滚动
     */
    public void setForbiddenScroll(boolean forbidden) {
        this.forbiddenScroll = forbidden;
    }

    public void setDispatchEventToChild(boolean dispatch) {
        // Repeated values are ignored, so the listener hears only real changes.
        if (dispatchEventToChild == dispatch) {
            return;
        }
        dispatchEventToChild = dispatch;
        if (childListListener != null) {
            childListListener.eventConsumerChanged(dispatch);
        }
    }

    private boolean isReachBottom() {
        int count = getCount();
        // Bottom means the last adapter item is visible and its bottom edge lies within the padded
        // height; a last row that is partly hidden does not count.
        if (count == 0 || getLastVisiblePosition() != count - 1) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        return last != null && last.getBottom() <= getHeight() - getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the previous event rather than the down point, so it
                // reflects the latest step, and a negative value means the finger moves up.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (childListListener == null) {
                    break;
                }
                if (dispatchEventToChild) {
                    // A downward swipe with the child list at its top hands the touch back.
                    if (dy > 0 && childListListener.isChildListReachTop()) {
                        setDispatchEventToChild(false);
                        // Intercepting here sends the rest of the gesture to this list's
                        // onTouchEvent.
                        return true;
                    }
                    return false;
                } else if (dy < 0 && isReachBottom()) {
                    setDispatchEventToChild(true);
                    // Not intercepting leaves this move with the child under the finger, and the
                    // flag now keeps later events out of this list too.
                    return false;
                }
                break;
            default:
                break;
        }
        // While handing off, down and up events are not intercepted either, so the child keeps the
        // whole gesture.
        if (dispatchEventToChild) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only moves are swallowed, so scrolling freezes while taps and other actions still reach
        // the list.
        if (forbiddenScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
