/*
 * Shows an hourly star forecast as a horizontal list under a scrolling summary line, and logs one
 * analytics event when the user starts dragging that list. onInitializeCompleted must run before
 * setData, because it builds the layout manager and adapter that setData fills. Each setData call
 * rebinds the list, scrolls to the first entry flagged as the current hour and installs a fresh
 * scroll listener. That listener and reportExposure share the exposureReported flag.
 */
package com.zalrevio.module.member.starry.view;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;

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
import com.zalrevio.module.member.starry.adapter.HourlyAdapter;
import com.zalrevio.module.member.starry.bean.DTOStarry;
import com.zalrevio.view.FocusMarqueeTextView;

public class StarrHourlyView extends BaseFrameLayout {

    @BindView(R.id.tv_summary)
    public FocusMarqueeTextView mTvSummary;

    @BindView(R.id.rec_list)
    public RecyclerView mRecList;

    /**
     * Created in onInitializeCompleted; while it is still null, setData makes the view visible but
     * leaves the list empty.
     */
    private HourlyAdapter adapter;
    /**
     * True once the slide event has been sent for the current data; setData clears it, so each new
     * data load can log one more event.
     */
    private boolean exposureReported;

    public StarrHourlyView(Context context) {
        super(context);
    }

    public StarrHourlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_starry_hourly;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {
        adapter = new HourlyAdapter(R.layout.view_starry_hourly_item);
        mRecList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecList.setAdapter(adapter);
        enableSummaryMarquee();
    }

    public void setData(DTOStarry data) {
        if (!DTOBaseModel.isValidate(data)) {
            setVisibility(GONE);
            return;
        }
        if (!CollectionUtils.isNotEmpty(data.getHourlyList())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTvSummary.setText(data.getSummary());
        if (adapter != null) {
            adapter.setNewData(data.getHourlyList());
        }
        // Stays 0 when no valid entry is marked as the current hour, and the first match wins:
        // with three entries where only the second is marked, scrollIndex becomes 1.
        int scrollIndex = 0;
        for (int i = 0; i < data.getHourlyList().size(); i++) {
            DTOStarry.DTOHourly hourly = data.getHourlyList().get(i);
            if (DTOBaseModel.isValidate(hourly) && hourly.isNowTime()) {
                scrollIndex = i;
                break;
            }
        }
        mRecList.scrollToPosition(scrollIndex);
        exposureReported = false;
        // Clearing first keeps repeated setData calls from stacking listeners that would each fire
        // on a single drag.
        mRecList.clearOnScrollListeners();
        mRecList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag counts; the scrollToPosition call above does not pass through
                // the dragging state, so it never logs the event by itself.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    reportFromScroll(StarrHourlyView.this);
                }
            }
        });
    }

    public static void reportFromScroll(StarrHourlyView view) {
        view.reportExposure();
    }

    private void enableSummaryMarquee() {
        if (mTvSummary != null) {
            mTvSummary.setMarqueeEnable(true);
            mTvSummary.setSelected(true);
            // -1 is TextView's value for repeating the marquee without end.
            mTvSummary.setMarqueeRepeatLimit(-1);
        }
    }

    private void reportExposure() {
        // After the first event this returns early until setData resets the flag, so many drags on
        // one data load yield a single event.
        if (exposureReported) {
            return;
        }
        exposureReported = true;
        AnalyticsTracker.track(new EventBuilder()
                .setAction("slide")
                .setName("hourForecast")
                .setPage("starForecastPage"));
    }
}
