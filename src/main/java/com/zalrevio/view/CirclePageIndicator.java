/*
 * Draws one dot per page of a ViewPager adapter and highlights the current one. setViewPager moves
 * the page and adapter listeners from any previous pager to the new one. Page changes update
 * currentPage and redraw. Adapter changes request a new layout because the dot count sets the
 * width. onDraw also reads the current item directly, so the highlight matches the pager even
 * without a page event.
 */
package com.zalrevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的圆点页码：每页一个圆点，当前页为实心白点
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int currentPage;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter,
                                     @Nullable PagerAdapter newAdapter) {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // With density 2, dots have a 6 px radius and are 16 px apart from center to center.
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            pager.addOnAdapterChangeListener(adapterListener);
            // Syncs to the pager's current page, since no page event fires for it.
            currentPage = pager.getCurrentItem();
        }
        invalidate();
    }

    private int getCount() {
        // No pager or no adapter means zero dots.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Reduces to 2r plus (count - 1) times gap, e.g. 3 dots with r = 6 and gap = 16 give 44,
        // plus padding and 1 px for rounding.
        int width = (int) (count * radius * 2 + Math.max(0, count - 1) * (gap - radius * 2) + getPaddingLeft() + getPaddingRight()) + 1;
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom()) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count <= 0) {
            return;
        }
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
        }
        float totalWidth = count * radius * 2 + (count - 1) * (gap - radius * 2);
        // The row is centered in the whole view width, and startX is the first dot's center.
        float startX = (getWidth() - totalWidth) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The current page is fully white; the others are white at reduced alpha.
            paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(startX + i * gap, cy, radius, paint);
        }
    }
}
