/*
 * Container that lets a drag continue past the end of its ReachBoundaryScrollView child. On down,
 * onInterceptTouchEvent picks the first such child, and it takes over a mainly leftward move
 * beyond touch slop once that child is at its right edge. onTouchEvent then shifts the child left
 * with the finger, capped at 70dp. On lift it animates the child back and calls onRelease if the
 * pull reached 45dp.
 */
package com.zalrevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 包着横向滚动内容的容器：内容已滚到最右端时继续左拉，内容跟手左移露出右侧提示；
 * 拉过阈值后松手回调 onRelease（如切到下一天），内容回弹
 */
public class SlideDragRelativeLayout extends RelativeLayout {

    public interface OnReleaseListener {
        void onRelease();
    }

    private final int touchSlop;
    private final float maxDrag;
    private final float releaseThreshold;
    private OnReleaseListener onReleaseListener;
    private float downX;
    private float downY;
    private boolean dragging;
    private View dragTarget;

    public SlideDragRelativeLayout(Context context) {
        this(context, null);
    }

    public SlideDragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3 this gives a maximum pull of 210px, and 135px is needed to trigger the
        // callback.
        maxDrag = 70 * density;
        releaseThreshold = 45 * density;
    }

    public void setOnReleaseListener(OnReleaseListener listener) {
        this.onReleaseListener = listener;
    }

    private View findDragTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the first ReachBoundaryScrollView child is moved; with none, dragging never
            // starts.
            if (getChildAt(i) instanceof ReachBoundaryScrollView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                dragTarget = findDragTarget();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (dragTarget instanceof ReachBoundaryScrollView
                        && ((ReachBoundaryScrollView) dragTarget).isReachRightBoundary()
                        && dx < -touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // downX resets to the takeover point, so translation starts at zero instead of
                    // jumping by the slop.
                    downX = ev.getX();
                    // This stops ancestors, such as a vertical list, from taking the rest of the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging || dragTarget == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is clamped between -maxDrag and 0, so moving right never goes past
                // the rest position; a 100px pull at density 1 stops at -70px.
                float offset = Math.max(-maxDrag, Math.min(0, event.getX() - downX));
                dragTarget.setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The position is read before the return animation starts, so the release point is
                // what gets judged.
                boolean reached = -dragTarget.getTranslationX() >= releaseThreshold;
                dragTarget.animate().translationX(0).setDuration(200).start();
                dragging = false;
                // CANCEL also springs the content back but never fires onRelease.
                if (reached && event.getActionMasked() == MotionEvent.ACTION_UP && onReleaseListener != null) {
                    onReleaseListener.onRelease();
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed while dragging.
                return true;
        }
    }
}
