/*
 * A scroll container around a TrendCurveView that keeps one selected day and moves the dash line,
 * two dots and bubble to it. A tap with little horizontal travel selects the tapped day. While
 * touchScrolling is set, each scroll selects the day under the horizontal center. selectDay clamps
 * the day, pushes it to the curve and the listener, and posts updateIndicator. updateIndicator
 * converts the curve's point positions into parent coordinates from this view's left, top and
 * scroll offset, and keeps everything hidden until setTrendCurveView has been called.
 */
package com.zalrevio.module.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrevio.view.ObservableScrollView;

/**
 * 天气对比趋势图的横向滚动容器：选中的那天画虚线和两个圆点，气泡跟着这一天；
 * 点一下某天选中它，拖动时选中视图中间的那天
 */
public class TrendHorScrollView extends ObservableScrollView {

    /**
     * Receives every day chosen by selectDay, including clamped values and repeat selections of
     * the same day.
     */
    public interface OnSelectDayListener {
        void onSelectDay(int day);
    }

    /**
     * 正在被手指拖动，由趋势图根据滚动状态设置
     */
    public boolean touchScrolling;

    private TrendCurveView trendCurveView;
    private OnSelectDayListener selectDayListener;
    private ViewGroup bubbleView;
    private ImageView dot1;
    private ImageView dot2;
    private View dashLine;
    /**
     * Kept apart from the curve's count so selection can be clamped without reading the curve
     * view.
     */
    private int dayCount;
    private int selectedDay = -1;
    /**
     * X of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private float downX;

    public TrendHorScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public TrendHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setTrendCurveView(TrendCurveView trendCurveView) {
        this.trendCurveView = trendCurveView;
    }

    public void setOnSelectDayListener(OnSelectDayListener listener) {
        this.selectDayListener = listener;
    }

    public void bindBubbleViews(ViewGroup bubbleView, ImageView dot1, ImageView dot2, View dashLine) {
        this.bubbleView = bubbleView;
        this.dot1 = dot1;
        this.dot2 = dot2;
        this.dashLine = dashLine;
    }

    public void setTrendData(int[][] area1Points, int[][] area2Points, String[] dateLabels) {
        if (trendCurveView != null) {
            trendCurveView.setData(area1Points, area2Points, dateLabels);
        }
        // Only an existing selection needs its dots moved to the new heights, and posting runs the
        // move later from the message queue.
        if (selectedDay >= 0) {
            post(this::updateIndicator);
        }
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
        if (trendCurveView != null) {
            trendCurveView.setDayCount(dayCount);
        }
        // Shrinking the count below the selection moves it to the last day. With a count of 0,
        // selectDay turns -1 into 0, which updateIndicator then hides.
        if (selectedDay >= dayCount) {
            selectDay(dayCount - 1);
        }
    }

    /**
     * 选中第 day 天（从 0 开始），超出范围的取最近的一天
     */
    public void selectDay(int day) {
        // With days present the value is clamped to 0..dayCount-1, so 9 with 7 days becomes 6.
        // With no days it only floors at 0.
        int target = dayCount > 0 ? Math.max(0, Math.min(day, dayCount - 1)) : Math.max(day, 0);
        selectedDay = target;
        if (trendCurveView != null) {
            trendCurveView.setSelectedDay(target);
        }
        if (selectDayListener != null) {
            selectDayListener.onSelectDay(target);
        }
        // Posted, so the indicators move on a later pass of the message queue rather than inside
        // the caller.
        post(this::updateIndicator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // 没有拖动就是点击，选中点到的那天
                if (Math.abs(ev.getX() - downX) < TrendCurveView.ITEM_WIDTH / 4f) {
                    // Adds the scroll offset to get content x, then divides by the slot width. x
                    // 130 with scrollX 50 and ITEM_WIDTH 60 gives 180 / 60 = day 3.
                    selectDay((int) ((ev.getX() + getScrollX()) / TrendCurveView.ITEM_WIDTH));
                }
                break;
            default:
                break;
        }
        // The event still reaches the superclass, so drags scroll as usual whether or not a day
        // was selected.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // touchScrolling is set from outside. While it is false, scrolling only repositions the
        // indicators and never changes the selection.
        if (touchScrolling && dayCount > 0) {
            // Day under the viewport center. With ITEM_WIDTH 60, width 300 and l 100, (100 + 150)
            // / 60 = day 4. selectDay clamps values past the last day.
            int centerDay = (l + getWidth() / 2) / TrendCurveView.ITEM_WIDTH;
            if (centerDay != selectedDay) {
                selectDay(centerDay);
                // selectDay already posts updateIndicator, so returning skips a second immediate
                // update.
                return;
            }
        }
        updateIndicator();
    }

    /**
     * 虚线、圆点和气泡移到选中那天；没有数据时隐藏
     */
    private void updateIndicator() {
        boolean visible = trendCurveView != null && selectedDay >= 0 && selectedDay < dayCount;
        setIndicatorVisible(visible);
        if (!visible) {
            return;
        }
        // Point x in this view's parent: the view's left plus the point's content x, minus the
        // scroll offset.
        float x = getLeft() + trendCurveView.getPointX(selectedDay) - getScrollX();
        if (dashLine != null) {
            // Translations are relative to each indicator's laid-out left, so this centers the
            // dash line on x.
            dashLine.setTranslationX(x - dashLine.getLeft() - dashLine.getWidth() / 2f);
        }
        placeDot(dot1, x, trendCurveView.getPointY(true, selectedDay));
        placeDot(dot2, x, trendCurveView.getPointY(false, selectedDay));
        if (bubbleView != null) {
            View parent = (View) bubbleView.getParent();
            float maxX = parent == null ? x : parent.getWidth() - bubbleView.getWidth();
            // Centers the bubble on x but keeps it inside its parent. Parent width 360, bubble 100
            // and x 340 give 290, clamped to 260. With no parent the upper bound is x itself.
            float bubbleX = Math.max(0, Math.min(x - bubbleView.getWidth() / 2f, maxX));
            bubbleView.setTranslationX(bubbleX - bubbleView.getLeft());
        }
    }

    private void placeDot(ImageView dot, float x, int y) {
        if (dot == null) {
            return;
        }
        // getPointY returns -1 when that curve has no point for the day, so the dot is hidden
        // instead of placed above the view.
        if (y < 0) {
            dot.setVisibility(INVISIBLE);
            return;
        }
        dot.setVisibility(VISIBLE);
        dot.setTranslationX(x - dot.getLeft() - dot.getWidth() / 2f);
        // Adds this view's top to turn the curve's y into parent coordinates, then centers the dot
        // on it.
        dot.setTranslationY(getTop() + y - dot.getTop() - dot.getHeight() / 2f);
    }

    private void setIndicatorVisible(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        if (dashLine != null) {
            dashLine.setVisibility(visibility);
        }
        if (bubbleView != null) {
            bubbleView.setVisibility(visibility);
        }
        // Dots are only hidden here; placeDot shows them again after checking each curve's y.
        if (!visible) {
            if (dot1 != null) {
                dot1.setVisibility(INVISIBLE);
            }
            if (dot2 != null) {
                dot2.setVisibility(INVISIBLE);
            }
        }
    }
}
