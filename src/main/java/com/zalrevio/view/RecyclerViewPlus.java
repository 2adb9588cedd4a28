/*
 * RecyclerView whose height is measured under a very large AT_MOST limit whenever the given height
 * is not exact. With wrap_content it therefore grows tall enough to lay out every item, and
 * scrolling is left to an outer container.
 */
package com.zalrevio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 放在滚动容器里的列表：高度为 wrap_content 时展开显示全部项，由外层容器滚动
 */
public class RecyclerViewPlus extends RecyclerView {

    public RecyclerViewPlus(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // An exact height, such as match_parent or a fixed size, is passed through unchanged.
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            // An unbounded height lets every row be laid out.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
