/*
 * Shows the hourly forecast in a horizontal RecyclerView. onInitializeCompleted creates the
 * adapter, layout manager and scroll listener, and setData relies on them, so setData must not run
 * before initialization. Each setData call replaces the adapter data with a copy of the list and
 * scrolls so the current hour sits at the left edge. A user drag is reported at most once per view
 * instance.
 */
package com.zalrevio.module.member.fish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.fish.adapter.FishDailyHourAdapter;
import com.zalrevio.module.member.fish.bean.DTOHourlyWeather;

import java.util.ArrayList;
import java.util.List;

import weather.fish.util.FishEventTracker;

/**
 * 逐小时钓鱼天气：横向列表，绑定后滚到当前小时，用户第一次拖动时上报一次
 */
public class FishDailyHourView extends BaseFrameLayout {

    @BindView(R.id.rcv_hour)
    public RecyclerView mRcvHour;

    private FishDailyHourAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * slideTracked is never reset, so new data from setData does not re-enable the report.
     */
    private boolean slideTracked;

    public FishDailyHourView(Context context) {
        super(context);
    }

    public FishDailyHourView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_fish_daily_hour;
    }

    @Override
    public void onInitializeCompleted(View view) {
        adapter = new FishDailyHourAdapter(R.layout.fish_daily_hour_list_item);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRcvHour.setLayoutManager(layoutManager);
        mRcvHour.setAdapter(adapter);
        mRcvHour.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only SCROLL_STATE_DRAGGING counts, so the programmatic scroll in setData does
                // not trigger the report.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !slideTracked) {
                    slideTracked = true;
                    FishEventTracker.trackHourlySlide();
                }
            }
        });
    }

    public void setData(List<DTOHourlyWeather> hourlyWeather) {
        // Copying keeps later changes to the caller's list away from the adapter, and a null list
        // becomes an empty one.
        List<DTOHourlyWeather> list = hourlyWeather == null ? new ArrayList<>() : new ArrayList<>(hourlyWeather);
        adapter.setNewData(list);
        // For example, items at 07:00, 08:00 (nowTime) and 09:00 give nowIndex 1. With no current
        // hour, nowIndex stays 0 and the list shows from its start.
        int nowIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            DTOHourlyWeather item = list.get(i);
            if (DTOBaseModel.isValidate(item) && item.isNowTime()) {
                nowIndex = i;
                break;
            }
        }
        layoutManager.scrollToPositionWithOffset(nowIndex, 0);
    }
}
