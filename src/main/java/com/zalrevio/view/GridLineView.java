/*
 * Vertical grid of life-index rows, where each setData call fills the row for one page with four
 * equal-width cells showing level and name. Rows are created on demand, so row n exists before
 * page n is written, and a click on a filled cell goes through openIndex to LifeIndexHelper.
 * dispatchDraw paints hairlines between rows and between columns on top of the children.
 */
package com.zalrevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.weather.lifeindex.util.LifeIndexHelper;

import com.zalrevio.R;
import com.zalrevio.module.weather.lifeindex.dto.DTOLifeIndexItem;

import java.util.List;

/**
 * 生活指数宫格：每行四项（等级、指数名），行与行、格与格之间画细线；第 n 页数据填第 n 行
 */
public class GridLineView extends LinearLayout {

    private static final int COLUMNS = 4;

    private final Paint linePaint = new Paint();

    public GridLineView(Context context) {
        this(context, null);
    }

    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(0x14000000);
        // Stroke is half a pixel per density unit but never thinner than 1px; density 3 gives
        // 1.5px, and density 1.5 gives 0.75, which is raised to 1px.
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density * 0.5f));
    }

    /**
     * 第 0 页时先清掉旧的行
     */
    public void setData(int page, List<DTOLifeIndexItem> items, boolean isHomePage, String date, String pageType) {
        if (page == 0) {
            removeAllViews();
        }
        // Empty rows are added until index page exists, so writing page 2 on a fresh grid also
        // creates rows 0 and 1; rows themselves are only removed by the page 0 reset.
        while (getChildCount() <= page) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        LinearLayout row = (LinearLayout) getChildAt(page);
        row.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < COLUMNS; i++) {
            // A null list or fewer than four items still yields four cells, and the extra ones are
            // INVISIBLE so they keep their quarter of the width and the columns stay aligned.
            DTOLifeIndexItem item = items != null && i < items.size() ? items.get(i) : null;
            View cell = inflater.inflate(R.layout.item_life_index_cell, row, false);
            // Zero width with weight 1 splits the row into four equal parts, which is what
            // dispatchDraw's quarter-width lines assume.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            if (item == null) {
                cell.setVisibility(INVISIBLE);
            } else {
                ((TextView) cell.findViewById(R.id.tv_life_index_level)).setText(item.getLevel());
                ((TextView) cell.findViewById(R.id.tv_life_index_name)).setText(item.getName());
                cell.setOnClickListener(v -> openIndex(item, isHomePage, date));
            }
            row.addView(cell, lp);
        }
        invalidate();
    }

    /**
     * 按指数类型打开：详情页、原生页面（登录后的钓鱼指数另开钓鱼页）或链接
     */
    private void openIndex(DTOLifeIndexItem item, boolean isHomePage, String date) {
        LifeIndexHelper.onIndexClick(getContext(), item, isHomePage, date);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A horizontal line goes along the top of every row except the first.
        for (int r = 0; r < getChildCount(); r++) {
            View row = getChildAt(r);
            if (r > 0) {
                canvas.drawLine(row.getLeft(), row.getTop(), row.getRight(), row.getTop(), linePaint);
            }
            // Column lines sit at quarter widths to match the equal-weight cells; a 400px row gets
            // lines at offsets 100, 200 and 300.
            float cellWidth = row.getWidth() / (float) COLUMNS;
            for (int c = 1; c < COLUMNS; c++) {
                float x = row.getLeft() + cellWidth * c;
                canvas.drawLine(x, row.getTop(), x, row.getBottom(), linePaint);
            }
        }
    }
}
