/*
 * FrameLayout that refuses touch gestures starting inside a settable screen rectangle, so the
 * parent can offer them to views behind it.
 */
package com.zalrevio.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 可以排除一块点击区域的容器：落在排除区域（屏幕坐标）里的触摸不由本视图处理，交给下面的视图
 */
public class CustomClickAreaView extends FrameLayout {

    private Rect excludedClickArea;
    private final int[] location = new int[2];

    public CustomClickAreaView(Context context) {
        super(context);
    }

    public CustomClickAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExcludedClickArea(Rect rect) {
        // The Rect is copied, so later changes to the caller's Rect have no effect; null or empty
        // turns the exclusion off.
        excludedClickArea = rect == null ? null : new Rect(rect);
    }

    private boolean inExcludedArea(MotionEvent event) {
        if (excludedClickArea == null || excludedClickArea.isEmpty()) {
            return false;
        }
        getLocationOnScreen(location);
        // The view-local touch point plus the view's screen position gives screen coordinates that
        // can be compared with the rectangle.
        int x = (int) event.getX() + location[0];
        int y = (int) event.getY() + location[1];
        return excludedClickArea.contains(x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is checked; returning false for it means the rest of that gesture is
        // not delivered here, while a gesture that starts outside continues even if it moves into
        // the area.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && inExcludedArea(event)) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }
}
