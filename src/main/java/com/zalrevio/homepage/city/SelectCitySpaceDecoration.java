/*
 * Sets the item offsets for the city grid: each cell gets left and right insets that add up to
 * space, and first-row items get firstRowTop as their top offset. With a GridLayoutManager, the
 * column and row come from its SpanSizeLookup; otherwise they come from the position modulo
 * spanCount.
 */
package com.zalrevio.homepage.city;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 选择城市网格的间距：同一行的格子之间留 space，第一行再向上偏移 firstRowTop（可为负，贴近上面的标题）
 */
public class SelectCitySpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Must be above zero, since it divides both the position and the spacing.
     */
    private final int spanCount;
    private final int space;
    private final int firstRowTop;

    public SelectCitySpaceDecoration(int spanCount, int space, int firstRowTop) {
        this.spanCount = spanCount;
        this.space = space;
        this.firstRowTop = firstRowTop;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A view with no adapter position keeps an all-zero offset rect.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        int spanSize = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            // The lookup counts wider items, so a full-row header shifts the columns of the cells
            // that follow it.
            column = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            if (lookup.getSpanGroupIndex(position, spanCount) == 0) {
                outRect.top = firstRowTop;
            }
        } else if (position < spanCount) {
            outRect.top = firstRowTop;
        }
        if (spanSize >= spanCount) {
            // A row-wide item keeps the full width.
            return;
        }
        // Each cell gives up the same total width, so the columns stay equal.
        outRect.left = column * space / spanCount;
        // With spanCount 3 and space 30, columns 0, 1 and 2 get left 0, 10 and 20 and right 20, 10
        // and 0. Each gap between neighbours is then 30.
        outRect.right = space - (column + 1) * space / spanCount;
    }
}
