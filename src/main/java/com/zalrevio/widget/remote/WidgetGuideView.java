/*
 * Shows a swipeable, page-snapping row of widget previews and adds the one on screen to the home
 * screen. initView builds the list and jumps deep into it. addCurrentWidget later reads the
 * visible position from the same layout manager and maps it through the adapter.
 */
package com.zalrevio.widget.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrevio.widget.R;

/**
 * 工具页的挂件引导：可左右滑动的挂件预览，点“添加到桌面”添加当前这一种
 */
public class WidgetGuideView extends FrameLayout {

    private RecyclerView guideRecyclerView;
    /**
     * Kept so the visible item can be queried when the add button is tapped.
     */
    private LinearLayoutManager layoutManager;
    private WidgetAdapter widgetAdapter;

    public WidgetGuideView(Context context) {
        this(context, null);
    }

    public WidgetGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_view_widget_guide, this);
        guideRecyclerView = findViewById(R.id.rcv_widget_guide);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        guideRecyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(guideRecyclerView);
        widgetAdapter = new WidgetAdapter(getContext());
        guideRecyclerView.setAdapter(widgetAdapter);
        // 从中间开始，向左向右都能一直滑
        int count = widgetAdapter.getIconCount();
        // Without this guard, a count of 0 would divide by zero in the modulo.
        if (count > 0) {
            int middle = Integer.MAX_VALUE / 2;
            // Rounds the start down to a multiple of count. For example, with count 5, 1073741823
            // % 5 = 3, so the start is 1073741820.
            guideRecyclerView.scrollToPosition(middle - middle % count);
        }
        findViewById(R.id.tv_widget_guide_add).setOnClickListener(v -> addCurrentWidget());
    }

    private void addCurrentWidget() {
        // While a snap is settling, no item may be fully visible and NO_POSITION comes back, so
        // the first partly visible item is taken instead.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        WidgetAddManager.addWidget(getContext(), widgetAdapter.getRawWidgetType(position), "toolPage", true);
    }
}
