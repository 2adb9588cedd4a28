/*
 * Flu map card with Today and Tomorrow tabs, each showing a map image from the forecast, with a
 * full-screen viewer on tap. isToday selects the tab, and isLock hides both images behind a VIP
 * mask. While locked, clicks on either tab or on the picture call the VIP listener instead of
 * acting. selectDay restyles the tabs and refreshes the images, while setLock refreshes only the
 * images. setData loads both URLs up front, so switching tabs only toggles visibility.
 */
package com.zalrevio.module.member.influenza.view;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.utils.ColorParser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.member.influenza.PhotoViewActivity;
import com.zalrevio.module.member.influenza.bean.DTOInfluenza;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.skiing.manager.OnVipMaskClickListener;
import com.zalrevio.view.SafeShadowLayout;

public class InfluenzaMapView extends BaseFrameLayout {

    @BindView(R.id.tv_today)
    public TextView mTvToday;
    @BindView(R.id.ssl_today)
    public SafeShadowLayout mSslToday;
    @BindView(R.id.fl_today)
    public FrameLayout mFlToday;
    @BindView(R.id.tv_tomorrow)
    public TextView mTvTomorrow;
    @BindView(R.id.ssl_tomorrow)
    public SafeShadowLayout mSslTomorrow;
    @BindView(R.id.fl_tomorrow)
    public FrameLayout mFlTomorrow;
    @BindView(R.id.iv_pic_today)
    public ImageView mIvPicToday;
    @BindView(R.id.iv_pic_tomorrow)
    public ImageView mIvPicTomorrow;
    @BindView(R.id.iv_pic_vip_mask)
    public ImageView mIvPicVipMask;

    /**
     * Marks the active tab and also picks the URL and title passed to the photo viewer.
     */
    private boolean isToday;
    /**
     * Set first from the "fluForecast" member status and later through setLock.
     */
    private boolean isLock;
    private OnVipMaskClickListener vipMaskClickListener;
    /**
     * Both URLs are kept so the photo viewer gets the image of the tab being shown.
     */
    private String todayImg;
    private String tomorrowImg;

    public InfluenzaMapView(Context context) {
        super(context);
    }

    public InfluenzaMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_influenza_map;
    }

    @Override
    public void onInitializeCompleted(View rootView) {
        isLock = !MemberFuncManager.getInstance().getFuncStatus("fluForecast").isEnable();
        // Defaults to today; the images stay empty until setData supplies URLs.
        selectDay(true);
    }

    @OnClick({R.id.fl_today, R.id.fl_tomorrow, R.id.fl_pic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_today:
                // Locked clicks stop here, and with no listener set they do nothing.
                if (isLock) {
                    if (vipMaskClickListener != null) {
                        vipMaskClickListener.onClick();
                    }
                    break;
                }
                selectDay(true);
                break;

            case R.id.fl_tomorrow:
                if (isLock) {
                    if (vipMaskClickListener != null) {
                        vipMaskClickListener.onClick();
                    }
                    break;
                }
                // Only switching to tomorrow is tracked, and only while unlocked.
                trackTomorrowShow();
                selectDay(false);
                break;

            case R.id.fl_pic:
                if (isLock) {
                    if (vipMaskClickListener != null) {
                        vipMaskClickListener.onClick();
                    }
                    break;
                }
                // Opens the viewer with the active tab's URL, the "influenza" tag and that tab's
                // title.
                PhotoViewActivity.start(getContext(), isToday ? todayImg : tomorrowImg, "influenza", isToday ? "今天" : "明天");
                break;
        }
    }

    private void trackTomorrowShow() {
        AnalyticsTracker.track(new EventBuilder()
                .action("show")
                .label("tomorrowfluMap")
                .page("fluForecastPage"));
    }

    private void selectDay(boolean today) {
        isToday = today;
        updateTabColors();
        updatePictures();
    }

    private void updateTabColors() {
        // The active tab gets #222222 text and a visible shadow. The inactive tab gets #666666 and
        // an INVISIBLE shadow, which keeps its space so the tabs do not shift.
        mTvToday.setTextColor(ColorParser.parseColor(isToday ? "#222222" : "#666666"));
        mSslToday.setVisibility(isToday ? VISIBLE : INVISIBLE);
        mTvTomorrow.setTextColor(ColorParser.parseColor(isToday ? "#666666" : "#222222"));
        mSslTomorrow.setVisibility(isToday ? INVISIBLE : VISIBLE);
    }

    private void updatePictures() {
        // With isLock true the mask is VISIBLE and both pictures are GONE, whatever the tab. With
        // isLock false and isToday false, only the tomorrow picture shows.
        mIvPicVipMask.setVisibility(isLock ? VISIBLE : GONE);
        mIvPicToday.setVisibility((isLock || !isToday) ? GONE : VISIBLE);
        mIvPicTomorrow.setVisibility((isLock || isToday) ? GONE : VISIBLE);
    }

    /**
     * If validation fails, the card is hidden and the previous URLs are kept. Valid data reloads
     * both images and resets to today.
     */
    public void setData(DTOInfluenza dtoInfluenza) {
        if (DTOBaseModel.isValidate(dtoInfluenza) && DTOBaseModel.isValidate(dtoInfluenza.getForecast())) {
            setVisibility(VISIBLE);
            DTOInfluenza.DTOForecast forecast = dtoInfluenza.getForecast();
            todayImg = forecast.getTodayImg();
            tomorrowImg = forecast.getTomorrowImg();
            ImageService.loadUrl(mIvPicToday, todayImg);
            ImageService.loadUrl(mIvPicTomorrow, tomorrowImg);
            selectDay(true);
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Tab selection stays as it is; only the mask and pictures are updated.
     */
    public void setLock(boolean isLock) {
        this.isLock = isLock;
        updatePictures();
    }

    public void setVipMaskClickListener(OnVipMaskClickListener listener) {
        this.vipMaskClickListener = listener;
    }
}
