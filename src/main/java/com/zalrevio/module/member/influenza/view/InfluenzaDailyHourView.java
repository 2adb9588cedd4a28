/*
 * Horizontal forecast list that shows either the daily or the hourly flu forecast, chosen through
 * the embedded DailyHourSwitchView, with the hourly list locked for non-members. setData stores
 * the forecast and forces the daily tab. The switch listener then swaps the adapter data, sends
 * analytics and calls updateLockState. updateLockState shows or hides the VIP mask image, installs
 * a touch listener that blocks scrolling when locked, and replaces the scroll listener so the
 * first drag on each tab visit is tracked once. isLock starts from the "fluForecast" member status
 * and can be changed through setLock.
 */
package com.zalrevio.module.member.influenza.view;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.influenza.adapter.DailyHourAdapter;
import com.zalrevio.module.member.influenza.bean.DTOInfluenza;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.skiing.manager.OnVipMaskClickListener;

public class InfluenzaDailyHourView extends BaseFrameLayout {

    @BindView(R.id.daily_hour_switch_view)
    public DailyHourSwitchView mDailyHourSwitchView;
    @BindView(R.id.list)
    public RecyclerView mList;
    @BindView(R.id.iv_vip_mask)
    public ImageView mLlVipMask;
    private DailyHourAdapter adapter;
    /**
     * Holds the last valid forecast passed to setData; the switch listener reads both lists from
     * it.
     */
    private DTOInfluenza.DTOForecast forecast;
    /**
     * True when the "fluForecast" member function is disabled. Only the hourly tab is affected by
     * it.
     */
    private boolean isLock;
    private OnVipMaskClickListener vipMaskClickListener;
    /**
     * Makes a locked drag call the VIP listener at most once per gesture; it is reset on DOWN, UP
     * and CANCEL.
     */
    private boolean isVipMaskClicked;

    public InfluenzaDailyHourView(Context context) {
        super(context);
    }

    public InfluenzaDailyHourView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_influenza_daily_hour;
    }

    @Override
    public void onInitializeCompleted(View rootView) {
        isLock = !MemberFuncManager.getInstance().getFuncStatus("fluForecast").isEnable();
        adapter = new DailyHourAdapter(R.layout.view_daily_hour_list_item);
        // A horizontal, non-reversed layout, so items scroll sideways.
        mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mList.setAdapter(adapter);

        // Runs on every tab selection, including the select(true) issued by setData.
        mDailyHourSwitchView.setOnSelectListener(daily -> {
            if (daily) {
                if (adapter != null) {
                    adapter.setNewData(forecast.getDailyList());
                }
                // Clearing the flag lets the next drag during this daily visit be tracked again.
                dailySlideTracked = false;
            } else {
                // The hourly "show" event is sent on every switch to that tab, before the data
                // changes.
                trackHourShow();
                if (adapter != null) {
                    adapter.setNewData(forecast.getHourlyList());
                }
                hourSlideTracked = false;
            }
            // The lock UI depends on the tab: the daily tab is never masked.
            updateLockState(daily, isLock);
        });
    }

    /**
     * One-shot flags, one per tab. Each is set when its drag event is sent and cleared when that
     * tab is selected again.
     */
    private boolean hourSlideTracked, dailySlideTracked;

    private void trackHourShow() {
        AnalyticsTracker.track(new EventBuilder()
                .action("show")
                .label("hourForecast")
                .page("fluForecastPage"));
    }

    private void trackHourSlide() {
        if (hourSlideTracked) {
            return;
        }
        hourSlideTracked = true;
        AnalyticsTracker.track(new EventBuilder()
                .action("slide")
                .label("hourForecast")
                .page("fluForecastPage"));
    }

    private void trackDailySlide() {
        if (dailySlideTracked) {
            return;
        }
        dailySlideTracked = true;
        AnalyticsTracker.track(new EventBuilder()
                .action("slide")
                .label("dailyForecast")
                .page("fluForecastPage"));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateLockState(boolean isDaily, boolean isLock) {
        if (mLlVipMask != null) {
            mLlVipMask.setVisibility((!isDaily && isLock) ? VISIBLE : GONE);
        }
        setRcvCanScrollHorizontally(isDaily || !isLock);
        setScrollListener(isDaily);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setRcvCanScrollHorizontally(boolean enable) {
        if (mList != null) {
            // When scrolling is not allowed, swallow touches and let a drag open the VIP prompt once
            mList.setOnTouchListener((view, ev) -> {
                // enable is captured when the listener is installed. Returning false hands the
                // touch to the RecyclerView's normal scrolling.
                if (enable) {
                    return false;
                }
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isVipMaskClicked = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isVipMaskClicked && vipMaskClickListener != null) {
                            isVipMaskClicked = true;
                            vipMaskClickListener.onClick();
                        }
                        // Consuming MOVE stops the list from scrolling, and the prompt fires only
                        // on the first move of a gesture.
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isVipMaskClicked = false;
                        break;
                }
                // All other actions are consumed as well, so taps on items do nothing while
                // locked.
                return true;
            });
        }
    }

    private void setScrollListener(boolean isDaily) {
        if (mList != null) {
            // Clearing first leaves only this tab's listener, so a drag is never counted for both
            // tabs.
            mList.clearOnScrollListeners();
            mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only the start of a user drag counts; scrolls that never enter DRAGGING are
                    // not tracked.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (isDaily) {
                            trackDailySlide();
                        } else {
                            trackHourSlide();
                        }
                    }
                }
            });
        }
    }

    /**
     * If the DTO or its forecast fails validation, the whole view is hidden and the previous
     * forecast is kept. Valid data always resets to the daily tab through select(true), which
     * fires the listener and reloads the list.
     */
    public void setData(DTOInfluenza dtoInfluenza) {
        if (DTOBaseModel.isValidate(dtoInfluenza) && DTOBaseModel.isValidate(dtoInfluenza.getForecast())) {
            setVisibility(VISIBLE);
            forecast = dtoInfluenza.getForecast();
            mDailyHourSwitchView.select(true);
        } else {
            setVisibility(GONE);
        }
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
        // Reapplies the mask, touch and scroll listeners at once, passing the switch's
        // isUserSelected() value as the tab flag.
        updateLockState(mDailyHourSwitchView.isUserSelected(), isLock);
    }

    public void setVipMaskClickListener(OnVipMaskClickListener listener) {
        this.vipMaskClickListener = listener;
    }

    /**
     * Tapping the mask image itself also triggers the VIP listener.
     */
    @OnClick(R.id.iv_vip_mask)
    public void onVipMaskClick() {
        if (vipMaskClickListener != null) {
            vipMaskClickListener.onClick();
        }
    }
}
