/*
 * Fills the star-forecast header with tonight's score, level and moon, plus an optional
 * light-pollution card that opens a web page when tapped. setHeaderData is the only writer of
 * menuArea and lightPollutionUrl, and onLightPollutionClick reads both later, so a click uses the
 * values from the most recent call. When their part of the data is invalid, tonight's fields fall
 * back to placeholders and the card is hidden.
 */
package com.zalrevio.module.member.starry.view;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.ClickUtils;
import app.core.config.utils.ColorParser;
import app.core.common.utils.StringUtils;
import app.urls.UrlConfig;
import weather.starry.util.LightPollutionHelper;
import app.routing.PageRouter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.melvinex.repository.db.model.LocationInfo;
import com.zalrevio.R;
import com.zalrevio.module.member.starry.bean.DTOStarry;
import com.zalrevio.view.SafeShadowLayout;

public class StarryHeaderView extends BaseFrameLayout {

    @BindView(R.id.tv_score)
    public TextView mTvScore;

    @BindView(R.id.tv_level_name)
    public TextView mTvLevelName;

    @BindView(R.id.tv_level_tips)
    public TextView mTvLevelTips;

    @BindView(R.id.ssl_level_tips)
    public SafeShadowLayout mSslLevelTips;

    @BindView(R.id.iv_moon_img)
    public ImageView mIvMoonImg;

    @BindView(R.id.tv_moon_name)
    public TextView mTvMoonName;

    @BindView(R.id.ssl_light_pollution)
    public SafeShadowLayout mSslLightPollution;

    @BindView(R.id.iv_pollution_img)
    public ImageView mIvPollutionImg;

    @BindView(R.id.tv_pollution_level)
    public TextView mTvPollutionLevel;

    @BindView(R.id.tv_pollution_influence)
    public TextView mTvPollutionInfluence;

    /**
     * Page URL kept from the last setHeaderData call; null while the card is hidden.
     */
    private String lightPollutionUrl;
    /**
     * Area from the last setHeaderData call, used to add location parameters to the
     * light-pollution link; when it is null, a tap opens no page.
     */
    private DBMenuArea menuArea;

    public StarryHeaderView(Context context) {
        super(context);
    }

    public StarryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_starry_header;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {

    }

    public void setHeaderData(DTOStarry data, DBMenuArea areaInfo) {
        if (!DTOBaseModel.isValidate(data)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Stored before the sub-sections are checked, so the area is kept even when tonight or the
        // light-pollution entry is invalid.
        menuArea = areaInfo;
        DTOStarry.DTOTonight tonight = data.getTonight();
        if (DTOBaseModel.isValidate(tonight)) {
            mTvScore.setText(String.valueOf(tonight.getScore()));
            mTvLevelName.setText(StringUtils.isNotEmpty(tonight.getLevelName()) ? tonight.getLevelName() : "--");
            mTvLevelTips.setText(StringUtils.isNotEmpty(tonight.getLevelTips()) ? tonight.getLevelTips() : "--");
            // The same colour key sets both the tips text colour and the shadow layout's
            // background, so the two always come from one value.
            mTvLevelTips.setTextColor(LightPollutionHelper.getLightPollutionColor(tonight.getLevelTipsColor()));
            mSslLevelTips.setLayoutBackground(LightPollutionHelper.getLightPollutionTextColor(tonight.getLevelTipsColor()));
            ImageService.loadUrl(mIvMoonImg, tonight.getMoonImage());
            mTvMoonName.setText(StringUtils.isNotEmpty(tonight.getMoonName()) ? tonight.getMoonName() : "");
        } else {
            mTvScore.setText("--");
            mTvLevelName.setText("--");
            mTvLevelTips.setText("--");
            // Resource id 0 clears the previous moon image instead of loading a placeholder.
            mIvMoonImg.setImageResource(0);
            mTvMoonName.setText("");
        }
        DTOStarry.DTOLightPollution lightPollution = data.getLightPollutionEntrance();
        if (DTOBaseModel.isValidate(lightPollution)) {
            lightPollutionUrl = lightPollution.getUrl();
            // 命中：显示入口卡片，并更新内容
            mSslLightPollution.setVisibility(VISIBLE);
            ImageService.loadResource(mIvPollutionImg, LightPollutionHelper.getLightPollutionIcon(lightPollution.getPollutionLevel()));
            mTvPollutionLevel.setText(String.valueOf(lightPollution.getPollutionLevel()));
            mTvPollutionInfluence.setText(StringUtils.isNotEmpty(lightPollution.getInfluence()) ? lightPollution.getInfluence() : "--");
            // Level 6 and above is highlighted: level 7 shows the influence text in orange at full
            // opacity, while level 5 shows it in white at 90% opacity. Both branches set colour
            // and alpha, so a reused view never keeps the other branch's styling.
            int level = lightPollution.getPollutionLevel();
            if (level >= 6) {
                mTvPollutionInfluence.setTextColor(ColorParser.parseColor("#FFA253"));
                mTvPollutionInfluence.setAlpha(1f);
            } else {
                mTvPollutionInfluence.setTextColor(ColorParser.parseColor("#FFFFFF"));
                mTvPollutionInfluence.setAlpha(0.9f);
            }
        } else {
            // 未命中：隐藏入口卡片
            mSslLightPollution.setVisibility(GONE);
            lightPollutionUrl = null;
        }
    }

    @OnClick(R.id.ssl_light_pollution)
    public void onLightPollutionClick() {
        // Drops rapid repeat taps before anything is logged or opened.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The click is logged before the area check, so a tap with no stored area is still counted
        // even though no page opens.
        reportLightPollutionClick();
        openPollutionPage(menuArea);
    }

    private void openPollutionPage(DBMenuArea areaInfo) {
        if (areaInfo == null) {
            return;
        }
        int netAreaId = areaInfo.getRealNetAreaId();
        int netAreaType = areaInfo.getRealNetAreaType();
        double longitude = areaInfo.getLongitude();
        double latitude = areaInfo.getLatitude();
        String aoiName = areaInfo.getAoiName();
        // When the area has a LocationInfo, its longitude, latitude and AOI name replace the
        // area's own, while the net area id and type always come from the area itself.
        LocationInfo info = areaInfo.getLocationInfo();
        if (info != null) {
            longitude = info.getLongitude();
            latitude = info.getLatitude();
            aoiName = info.getAoiName();
        }
        // Builds the final link from the stored page URL plus these location parameters.
        PageRouter.openWebPage(getContext(), UrlConfig.H5Urls.locationUrl(lightPollutionUrl, netAreaId, netAreaType, longitude, latitude, aoiName));
    }

    private void reportLightPollutionClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setAction("click")
                .setName("lightPollution")
                .setPage("starForecastPage"));
    }
}
