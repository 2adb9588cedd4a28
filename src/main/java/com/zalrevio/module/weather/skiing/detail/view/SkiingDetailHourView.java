/*
 * Shows hourly weather in a horizontal list behind a members-only lock. onInitializeCompleted
 * reads the lock state, builds the adapter and layout manager, and registers a scroll listener
 * that reports the first user drag once. setData fills the adapter, scrolls to the index the
 * detail gives for one hour before now, and reapplies the lock. When the view is locked, the list
 * is hidden and the mask is shown in its place. removeScrollListener detaches the listener kept
 * from initialization.
 */
package com.zalrevio.module.weather.skiing.detail.view;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.skiing.detail.adapter.SkiingDetailHourAdapter;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;
import com.zalrevio.module.weather.skiing.manager.IFuncGuideView;
import com.zalrevio.module.weather.skiing.manager.OnVipMaskClickListener;

public class SkiingDetailHourView extends BaseFrameLayout implements IFuncGuideView {
    @BindView(R.id.list)
    public RecyclerView mList;
    @BindView(R.id.ll_vip_mask)
    public LinearLayout mLlVipMask;
    private OnVipMaskClickListener maskClickListener;
    private SkiingDetailHourAdapter adapter;
    private boolean locked;
    /**
     * Kept in a field so removeScrollListener can detach the same instance that was added.
     */
    private RecyclerView.OnScrollListener scrollListener;
    // 埋点统计是否已经滑动过
    private boolean hasScrolled = false;

    public SkiingDetailHourView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkiingDetailHourView(Context context) {
        super(context);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_skiing_detail_hour;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {
        // Locked when the "mapSkiing" function is not enabled at initialization. Later changes
        // must come through setLock.
        locked = !MemberFuncManager.getInstance().getFuncStatus("mapSkiing").isEnable();
        adapter = new SkiingDetailHourAdapter(R.layout.view_skiing_detail_hour_item);
        mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mList.setAdapter(adapter);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SCROLL_STATE_DRAGGING marks a user drag, so the scrollToPosition jump in setData
                // is not reported. hasScrolled is never reset, so at most one slide is sent per
                // instance.
                if (!hasScrolled && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    reportSlide();
                    hasScrolled = true;
                }
            }
        };
        mList.addOnScrollListener(scrollListener);
    }

    @OnClick(R.id.ll_vip_mask)
    public void onVipMaskClick() {
        if (maskClickListener != null) {
            maskClickListener.onClick();
        }
    }

    public void setData(DTOSkiingDetail data) {
        if (DTOBaseModel.isValidate(data)
                && CollectionUtils.isNotEmpty(data.getHourlyWeather())) {
            setVisibility(VISIBLE);
            // The adapter is null until onInitializeCompleted runs, so data set before then is not
            // shown.
            if (adapter != null) {
                adapter.setNewData(data.getHourlyWeather());
            }
            // The value is used as an adapter position; for example, 5 brings the sixth hour into
            // view.
            mList.scrollToPosition(data.getOneHourBeforeNowTime());
            setLock(locked);
        } else {
            setVisibility(GONE);
        }
    }

    private void reportSlide() {
        AnalyticsTracker.send(new EventBuilder().action("slide")
                .target("hourWeather")
                .page("skiDetailPage"));
    }

    @Override
    public void setLock(boolean isLock) {
        locked = isLock;
        // Unlike the daily view, locking hides the list itself rather than just covering it.
        if (isLock) {
            mLlVipMask.setVisibility(VISIBLE);
            mList.setVisibility(GONE);
        } else {
            mLlVipMask.setVisibility(GONE);
            mList.setVisibility(VISIBLE);
        }
    }

    public void setVipMaskClickListener(OnVipMaskClickListener listener) {
        maskClickListener = listener;
    }

    /**
     * The listener is added only in onInitializeCompleted, so after this call no slide is reported
     * for this view.
     */
    public void removeScrollListener() {
        if (mList != null) {
            mList.removeOnScrollListener(scrollListener);
        }
    }
}
