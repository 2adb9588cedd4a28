/*
 * Wraps a touch-draggable child inside a NestedScrollView. While a finger is down it asks the
 * scroll view not to intercept, so drags in any direction reach the child, and it lifts that
 * request when the gesture ends. setScrollView must be called first; until then events pass
 * through unchanged.
 */
package com.zalrevio.module.weather.flowers.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

/**
 * 地图容器：手指按在地图上时让外层滚动视图不拦截触摸，地图才能拖动；抬起或取消后恢复
 */
public class DisallowInterceptTouchContainerView extends FrameLayout {

    private NestedScrollView scrollView;

    public DisallowInterceptTouchContainerView(Context context) {
        super(context);
    }

    public DisallowInterceptTouchContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // Set again on every move because a ViewGroup clears this flag when a new gesture
            // starts.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
