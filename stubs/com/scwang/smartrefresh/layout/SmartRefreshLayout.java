// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): pulling the content down past the refresh line calls the refresh listener and holds the content there until finishRefresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final float headerHeight;
    private final float maxDrag;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // The library's default header is 100dp tall and a pull can reach 2.5 times that with
        // growing resistance; here the refresh line is 60dp and the drag stops flat at 150dp.
        headerHeight = 60 * density;
        maxDrag = 150 * density;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        moveContent(0, true);
        return this;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Without a refresh listener the layout cannot be pulled, as with refresh turned off.
     */
    private boolean canPull() {
        // The library still allows a pull with no listener and ends that refresh by itself.
        return getContent() != null && !refreshing && refreshListener != null && isEnabled();
    }

    /**
     * Only a downward pull while the content is at its top starts a refresh drag.
     */
    private boolean startsDrag(MotionEvent ev) {
        return ev.getY() - downY > touchSlop && !getContent().canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: keep the gesture so a pull can still start.
                downY = ev.getY();
                dragging = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && startsDrag(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    moveContent(Math.max(0, Math.min(maxDrag, (ev.getY() - downY) * DRAG_RATE)), false);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                View content = getContent();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && content != null
                        && content.getTranslationY() >= headerHeight) {
                    refreshing = true;
                    moveContent(headerHeight, true);
                    refreshListener.onRefresh(this);
                } else {
                    moveContent(0, true);
                }
                return true;
            default:
                return dragging;
        }
    }

    /**
     * Only the content moves here; the library also shows a header in the gap it opens.
     */
    private void moveContent(float offset, boolean animate) {
        View content = getContent();
        if (content == null) {
            return;
        }
        content.animate().cancel();
        if (animate) {
            content.animate().translationY(offset).setDuration(200).start();
        } else {
            content.setTranslationY(offset);
        }
    }
}
