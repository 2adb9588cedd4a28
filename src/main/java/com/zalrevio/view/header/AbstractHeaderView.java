/*
 * Builds the weather page header from one shared layout and fills it from an AreaWeatherInfo. It
 * shows the temperature, the condition, today's range, AQI with its level, a rain-map entry whose
 * visibility follows the data, the announcement strip and a weather-based background. Subclasses
 * supply only the header height, the text colour and whether a weather background is used. Taps on
 * its parts go to one HeaderClickListener, and it also manages a self-render ad slot and a pulsing
 * guide bubble for the audio button whose dismissal is kept in preferences.
 */
package com.zalrevio.view.header;

import ad.launch.cloud.AdPosition;
import ad.launch.cloud.CloudAdManager2;
import app.base.common.storage.prefs.PreferenceStore;
import app.share.WeatherShareResources;
import app.user.manager.UserManager;
import common.core.base.utils.DensityUtils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;
import com.zalrevio.homepage.minutetrend.AnnouncementLayout;
import com.zalrevio.midware.ad.render.BaseSelfRenderTemplateAd;
import com.zalrevio.midware.advertise.bulletiboard.GeneralContentManager;
import com.zalrevio.midware.advertise.titleAd.HomeTitleSelfRenderNativeAdView;

/**
 * 首页天气页列表的头部：实况温度和天气、今天的温度范围、空气质量、降水地图入口和听天气按钮，背景按天气类型选取。
 * 各平台的头部只在高度和配色上不同。
 */
public abstract class AbstractHeaderView extends FrameLayout {

    /**
     * Preference key; once it is true, setTrumpetEntrance never shows the guide bubble again.
     */
    private static final String KEY_TRUMPET_GUIDE_DONE = "home_trumpet_guide_done";

    /**
     * Each method matches one tappable part; initClicks shows which view triggers which.
     */
    public interface HeaderClickListener {

        void onAudioButtonClick();

        void onEmptySpaceClick();

        void onGotoAqiClick();

        void onGotoDailyWeatherClick();

        void onGotoLiveWeatherClick();

        void onGotoRainMapClick();

        void onTrumpetGuideClick();
    }

    private View headerContainer;
    private TextView tempView;
    private TextView conditionView;
    private TextView todayView;
    private TextView aqiView;
    private TextView rainMapView;
    private ImageView audioView;
    private TextView trumpetGuideView;
    private FrameLayout selfRenderAdView;
    private AnnouncementLayout announcementLayout;

    private Activity hostActivity;
    private DBMenuArea area;
    private HeaderClickListener clickListener;
    /**
     * Created on the first setTrumpetEntrance call that shows the bubble, and reused afterwards.
     */
    private ObjectAnimator guideAnimator;

    public AbstractHeaderView(Context context) {
        this(context, null);
    }

    public AbstractHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_home_header, this, true);
        headerContainer = findViewById(R.id.home_header_container);
        tempView = findViewById(R.id.tv_header_temp);
        conditionView = findViewById(R.id.tv_header_condition);
        todayView = findViewById(R.id.tv_header_today);
        aqiView = findViewById(R.id.tv_header_aqi);
        rainMapView = findViewById(R.id.tv_header_rain_map);
        audioView = findViewById(R.id.iv_header_audio);
        trumpetGuideView = findViewById(R.id.tv_header_trumpet_guide);
        selfRenderAdView = findViewById(R.id.fl_header_self_render_ad);
        announcementLayout = findViewById(R.id.home_announcement_layout);

        // getHeaderHeightDp and getTextColor are called from this constructor, before any subclass
        // constructor body runs, so implementations must not read subclass instance fields.
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = DensityUtils.dp2px(getHeaderHeightDp());
        headerContainer.setLayoutParams(params);
        applyTextColor(getTextColor());
        initClicks();
    }

    /**
     * 头部高度，dp
     */
    protected abstract int getHeaderHeightDp();

    /**
     * 文字颜色
     */
    protected abstract int getTextColor();

    /**
     * 是否按天气类型使用背景图；不用时为纯色背景
     */
    protected abstract boolean useWeatherBackground();

    private void applyTextColor(int color) {
        tempView.setTextColor(color);
        conditionView.setTextColor(color);
        todayView.setTextColor(color);
        aqiView.setTextColor(color);
        rainMapView.setTextColor(color);
    }

    /**
     * Temperature and condition both lead to live weather. The listener is read at tap time, so it
     * may be set later. The container's own click gets taps that land on none of the clickable
     * children, since each child consumes its own.
     */
    private void initClicks() {
        tempView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onGotoLiveWeatherClick();
            }
        });
        conditionView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onGotoLiveWeatherClick();
            }
        });
        todayView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onGotoDailyWeatherClick();
            }
        });
        aqiView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onGotoAqiClick();
            }
        });
        rainMapView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onGotoRainMapClick();
            }
        });
        audioView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onAudioButtonClick();
            }
        });
        trumpetGuideView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onTrumpetGuideClick();
            }
        });
        headerContainer.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onEmptySpaceClick();
            }
        });
    }

    /**
     * Stores the activity and area, and registers the announcement strip as a lifecycle observer
     * when the activity is a LifecycleOwner.
     */
    public void attachContextAndArea(Activity activity, DBMenuArea area) {
        this.hostActivity = activity;
        this.area = area;
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(announcementLayout);
        }
    }

    public void setHeaderClickListener(HeaderClickListener listener) {
        this.clickListener = listener;
    }

    public View getHeaderViewsContainer() {
        return headerContainer;
    }

    public View getAudioBtn() {
        return audioView;
    }

    public View getHomeSelfRenderAdView() {
        return selfRenderAdView;
    }

    /**
     * 自渲染广告位（空气质量之下）：经广告中间件加载一条自渲染广告放进 getHomeSelfRenderAdView()，没有广告时该位置不显示
     */
    public void loadSelfRenderAd() {
        // The slot is emptied and hidden unless shouldShowLoginDialog returns true and the
        // HOME_BELOW_AIR_AD position is enabled.
        if (!UserManager.getInstance().shouldShowLoginDialog()
                || !CloudAdManager2.getInstance().isAdPositionEnabled(AdPosition.HOME_BELOW_AIR_AD)) {
            showSelfRenderAd(null);
            return;
        }
        // Each call builds a fresh ad view and loader, so a later result replaces whatever the
        // slot held.
        final HomeTitleSelfRenderNativeAdView nativeAdView = new HomeTitleSelfRenderNativeAdView(getContext());
        final BaseSelfRenderTemplateAd templateAd = new BaseSelfRenderTemplateAd(getContext()) {
            @Override
            public String getAdPosition() {
                return AdPosition.HOME_BELOW_AIR_AD;
            }
        };
        templateAd.loadAd(nativeAdView.getCustomAdContainer(), nativeAdView.getCustomAdView(), new BaseSelfRenderTemplateAd.TemplateAdCallback() {
            @Override
            public void onRequestSuccess(ICloudNative cloudNative) {
                nativeAdView.bindEntity(cloudNative, Color.WHITE);
                // Closing marks the ad closed in the loader and empties the slot.
                nativeAdView.setOnCloseClickListener(v -> {
                    templateAd.markClosed(true);
                    showSelfRenderAd(null);
                });
                showSelfRenderAd(nativeAdView);
            }

            @Override
            public void onError(String msg) {
                showSelfRenderAd(null);
            }
        });
    }

    private void showSelfRenderAd(View adView) {
        // Clearing first means the slot holds only the view passed in, or nothing.
        selfRenderAdView.removeAllViews();
        if (adView != null) {
            selfRenderAdView.addView(adView);
        }
        refreshSelfRenderAd();
    }

    public void refreshSelfRenderAd() {
        // Visibility follows the child count, so an empty slot is GONE and takes no space.
        selfRenderAdView.setVisibility(selfRenderAdView.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void setWeatherInfo(AreaWeatherInfo weatherInfo) {
        // Null leaves everything as last shown.
        if (weatherInfo == null) {
            return;
        }
        OneDayWeather today = weatherInfo.getToday();
        // The live reading is preferred; without it today's day temperature stands in.
        String temp = weatherInfo.shouldShowSk() ? weatherInfo.getSk().getSk_temp() : (today != null ? today.getDayTemp() : null);
        // Example: a temperature of "23" shows as 23°; null or empty shows --.
        tempView.setText(TextUtils.isEmpty(temp) ? "--" : temp + "°");

        String condition = null;
        if (DTOBaseModel.isValidate(weatherInfo.getSk_weather())) {
            condition = weatherInfo.getSk_weather().getCondition();
        }
        // The live condition is used when it is valid and non-empty. Otherwise today's whole-day
        // weather is used, and the text is empty if both are missing.
        if (TextUtils.isEmpty(condition) && today != null) {
            condition = today.getWholeWea();
        }
        conditionView.setText(condition == null ? "" : condition);

        if (today != null) {
            // The range string is filled with today's day temperature, then its night temperature.
            todayView.setText(getContext().getString(R.string.home_header_today_range, today.getDayTemp(), today.getNightTemp()));
            todayView.setVisibility(VISIBLE);
        } else {
            todayView.setVisibility(GONE);
        }

        // The AQI row is hidden when the US AQI block is not valid; otherwise it shows the value
        // and the level from getAqiLevelText.
        if (DTOBaseModel.isValidate(weatherInfo.getUsaAqi())) {
            int aqi = weatherInfo.getUsaAqi().getAqiValue();
            aqiView.setText(getContext().getString(R.string.home_header_aqi, aqi, getAqiLevelText(aqi)));
            aqiView.setVisibility(VISIBLE);
        } else {
            aqiView.setVisibility(GONE);
        }

        boolean hasRainMap = DTOBaseModel.isValidate(weatherInfo.getWeatherMapNew());
        rainMapView.setVisibility(hasRainMap ? VISIBLE : GONE);

        announcementLayout.bindData(GeneralContentManager.getInstance().getBulletBoardAd(), weatherInfo.getMinuteRain());

        updateBackground(weatherInfo);
    }

    private void updateBackground(AreaWeatherInfo weatherInfo) {
        if (!useWeatherBackground()) {
            headerContainer.setBackgroundResource(R.color.home_header_plain_bg);
            return;
        }
        // A resource id of 0 or less means there is no picture for that weather type, so a fixed
        // colour is used.
        int resId = WeatherShareResources.getBackgroundResByType(WeatherShareResources.getAreaWeatherType(weatherInfo), false);
        if (resId > 0) {
            headerContainer.setBackgroundResource(resId);
        } else {
            headerContainer.setBackgroundResource(R.color.home_header_lottie_bg_color);
        }
    }

    /**
     * Upper bounds are inclusive: 50, 100, 150, 200 and 300, with the last level above that. For
     * example, 120 gives 轻度污染 and 301 gives 严重污染. Negative values fall in the first band.
     */
    private static String getAqiLevelText(int aqi) {
        if (aqi <= 50) {
            return "优";
        } else if (aqi <= 100) {
            return "良";
        } else if (aqi <= 150) {
            return "轻度污染";
        } else if (aqi <= 200) {
            return "中度污染";
        } else if (aqi <= 300) {
            return "重度污染";
        }
        return "严重污染";
    }

    /**
     * 展示听天气入口；引导气泡在用户用过一次之后不再出现
     */
    public void setTrumpetEntrance() {
        audioView.setVisibility(VISIBLE);
        // The entrance icon is shown either way; only the bubble depends on the stored flag.
        if (PreferenceStore.getInstance().getBoolean(KEY_TRUMPET_GUIDE_DONE, false)) {
            trumpetGuideView.setVisibility(GONE);
            return;
        }
        trumpetGuideView.setVisibility(VISIBLE);
        // Alpha pulses from 1 to 0.5 and back, 800 ms each way, until cancelled.
        if (guideAnimator == null) {
            guideAnimator = ObjectAnimator.ofFloat(trumpetGuideView, "alpha", 1f, 0.5f);
            guideAnimator.setDuration(800);
            guideAnimator.setRepeatMode(ValueAnimator.REVERSE);
            guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Repeat calls leave a running pulse alone instead of restarting it.
        if (!guideAnimator.isStarted()) {
            guideAnimator.start();
        }
    }

    /**
     * 隐藏听天气引导气泡；shouldCompleteGuide 为 true 时记为已引导，之后不再出现
     */
    public void hideHomeTrumpetGuide(boolean shouldCompleteGuide) {
        // Cancelling stops the infinite pulse, which would otherwise keep running while the bubble
        // is hidden.
        cancelGuideAnim();
        trumpetGuideView.setVisibility(GONE);
        // With false the bubble is only hidden for now, and the next setTrumpetEntrance shows it
        // again.
        if (shouldCompleteGuide) {
            PreferenceStore.getInstance().saveBoolean(KEY_TRUMPET_GUIDE_DONE, true);
        }
    }

    public void cancelGuideAnim() {
        if (guideAnimator != null) {
            guideAnimator.cancel();
            // Resets alpha so the next pulse starts fully opaque instead of at the value where it
            // was cancelled.
            trumpetGuideView.setAlpha(1f);
        }
    }
}
