/*
 * Wraps the daily trend view in a titled card with a scroll view and a members-only mask. setData
 * repeats the trend view's validity checks, sets the title and passes the detail to the trend
 * view. It then shifts the mask by layout type, hooks the scroll view so the first touch scroll is
 * reported once, and reapplies the stored lock. The lock starts from the member function status
 * read at initialization and can be changed later through setLock. Clicks on the mask go to the
 * registered listener, if there is one.
 */
package com.zalrevio.module.weather.skiing.detail.view;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import core.app.service.skiing.detail.layout.FifteenLayoutHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.skiing.detail.adapter.SkiingDetailFifteenAdapter;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;
import com.zalrevio.module.weather.skiing.manager.IFuncGuideView;
import com.zalrevio.module.weather.skiing.manager.OnVipMaskClickListener;
import com.zalrevio.view.ObservableScrollView;

public class SkiingDetailFifteenView extends BaseFrameLayout implements IFuncGuideView {
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.skiing_detail_fifteen_trend_view)
    public SkiingDetailFifteenTrendView mTrendView;
    @BindView(R.id.ll_vip_mask)
    public LinearLayout mLlVipMask;
    @BindView(R.id.osv)
    public ObservableScrollView mObservableScrollView;
    private OnVipMaskClickListener maskClickListener;
    /**
     * Set after the first slide report and never cleared, so each instance reports at most one
     * slide.
     */
    private boolean hasReported;
    private boolean locked;

    public SkiingDetailFifteenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkiingDetailFifteenView(Context context) {
        super(context);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_skiing_detail_fifteen;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {
        // Locked when the "mapSkiing" function is not enabled. It is read only once here, so later
        // changes must arrive through setLock.
        locked = !MemberFuncManager.getInstance().getFuncStatus("mapSkiing").isEnable();
    }

    @OnClick(R.id.ll_vip_mask)
    public void onVipMaskClick() {
        if (maskClickListener != null) {
            maskClickListener.onClick();
        }
    }

    public void setData(DTOSkiingDetail data) {
        if (DTOBaseModel.isValidate(data) && DTOBaseModel.isValidate(data.getDailyWeather())
                && CollectionUtils.isNotEmpty(data.getDailyWeather().getList())) {
            setVisibility(VISIBLE);
            mTvTitle.setText(data.getDailyWeather().getTitle());
            mTrendView.setData(data);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlVipMask.getLayoutParams();
            // WEATHER_ONLY gives the mask a 0dp top margin. Every other type gives it -22dp, which
            // pulls it up.
            if (FifteenLayoutHelper.getLayoutType(data) == SkiingDetailFifteenAdapter.LayoutType.WEATHER_ONLY) {
                layoutParams.topMargin = DensityUtils.dp2px(0.0F);
            } else {
                layoutParams.topMargin = DensityUtils.dp2px(-22.0F);
            }
            mLlVipMask.setLayoutParams(layoutParams);

            // The listener is replaced on each setData call but hasReported is kept, so reloading
            // data does not report again.
            mObservableScrollView.setScrollViewListener(eventType -> onTouchScroll(eventType));
            // Reapplies the stored state, so a setLock call made before the data arrived still
            // holds.
            setLock(locked);
        } else {
            setVisibility(GONE);
        }
    }

    private void onTouchScroll(ObservableScrollView.ScrollType eventType) {
        // Only TOUCH_SCROLL events count; other scroll types are ignored.
        if (!hasReported && eventType == ObservableScrollView.ScrollType.TOUCH_SCROLL) {
            reportSlide();
            hasReported = true;
        }
    }

    private void reportSlide() {
        AnalyticsTracker.send(new EventBuilder().action("slide")
                .target("dayWeather")
                .page("skiDetailPage"));
    }

    @Override
    public void setLock(boolean isLock) {
        locked = isLock;
        // Only the mask is toggled here; the trend content stays visible under it.
        if (isLock) {
            mLlVipMask.setVisibility(VISIBLE);
        } else {
            mLlVipMask.setVisibility(GONE);
        }
    }

    public void setVipMaskClickListener(OnVipMaskClickListener listener) {
        maskClickListener = listener;
    }
}
