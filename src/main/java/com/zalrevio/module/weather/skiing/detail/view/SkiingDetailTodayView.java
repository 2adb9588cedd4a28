/*
 * Fills the today card from the today part of a skiing detail. Weather, temperature and wind are
 * always shown. The ski level and snow section shows either its content or the member mask, never
 * both. The lock state is first read from the member status at init, can be changed by setLock,
 * and is re-applied on every setData call. Mask taps are forwarded to the listener set by the
 * page.
 */
package com.zalrevio.module.weather.skiing.detail.view;

import app.core.common.utils.StringUtils;
import app.main.module.map.skiing.format.SkiingLevelFormatter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;
import com.zalrevio.module.weather.skiing.manager.IFuncGuideView;
import com.zalrevio.module.weather.skiing.manager.OnVipMaskClickListener;

/**
 * 滑雪详情“今日”卡片：天气、温度、风力对所有人可见；滑雪指数和雪况是会员内容，锁定时换成会员遮罩
 */
public class SkiingDetailTodayView extends BaseFrameLayout implements IFuncGuideView {
    @BindView(R.id.tv_weather)
    public TextView mTvWeather;
    @BindView(R.id.tv_temp)
    public TextView mTvTemp;
    @BindView(R.id.tv_wind)
    public TextView mTvWind;
    @BindView(R.id.iv_ski)
    public ImageView mIvSki;
    @BindView(R.id.tv_ski)
    public TextView mTvSki;
    @BindView(R.id.tv_snow)
    public TextView mTvSnow;
    @BindView(R.id.ll_member_content)
    public LinearLayout mLlMemberContent;
    @BindView(R.id.ll_vip_mask)
    public LinearLayout mLlVipMask;
    /**
     * May be null; mask taps are then ignored.
     */
    private OnVipMaskClickListener maskClickListener;
    /**
     * Holds the last lock state so that setData re-applies it, including a state changed through
     * setLock.
     */
    private boolean locked;

    public SkiingDetailTodayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkiingDetailTodayView(Context context) {
        super(context);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_skiing_detail_today;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {
        // Locked whenever the "mapSkiing" member function isn't enabled at the time this view is
        // inflated.
        locked = !MemberFuncManager.getInstance().getFuncStatus("mapSkiing").isEnable();
    }

    @OnClick(R.id.ll_vip_mask)
    public void onVipMaskClick() {
        if (maskClickListener != null) {
            maskClickListener.onClick();
        }
    }

    /**
     * Hidden when the detail or its today part is invalid. Empty texts show "--".
     */
    public void setData(DTOSkiingDetail data) {
        if (!DTOBaseModel.isValidate(data) || !DTOBaseModel.isValidate(data.getToday())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        DTOSkiingDetail.DTOToday today = data.getToday();
        // Null or empty text falls back to "--".
        mTvWeather.setText(StringUtils.isNotEmpty(today.getWeather()) ? today.getWeather() : "--");
        mTvTemp.setText(StringUtils.isNotEmpty(today.getTemp()) ? today.getTemp() : "--");
        mTvWind.setText(StringUtils.isNotEmpty(today.getWind()) ? today.getWind() : "--");
        // The icon and the snow description come straight from SkiingLevelFormatter, with no "--"
        // fallback here.
        mIvSki.setImageResource(SkiingLevelFormatter.getSkiLevelIcon(today.getSkiLevel()));
        mTvSki.setText(StringUtils.isNotEmpty(today.getSkiLevelDesc()) ? today.getSkiLevelDesc() : "--");
        mTvSnow.setText(SkiingLevelFormatter.getSnowLevelDesc(today.getSnowLevel()));
        // Re-applied after the texts are set, so new data never reveals the member content while
        // the view is locked.
        setLock(locked);
    }

    @Override
    public void setLock(boolean isLock) {
        locked = isLock;
        // The mask and the member content are always toggled as opposites.
        mLlVipMask.setVisibility(isLock ? VISIBLE : GONE);
        mLlMemberContent.setVisibility(isLock ? GONE : VISIBLE);
    }

    public void setVipMaskClickListener(OnVipMaskClickListener listener) {
        maskClickListener = listener;
    }
}
