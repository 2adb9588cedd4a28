/*
 * Shows air-quality data for one area inside a home tab and reports how it is viewed. The area
 * comes from an explicit area id in the arguments, from saved state, or from AreaModel's current
 * or default area. onFragmentResume reconciles it with the current area, then either forces one
 * AQIView refresh or loads weather from WeatherInfoRepository into the view, and queues a guide
 * dialog that animates a swipe gesture until the aqi_guide_showed preference is set. openTime, set
 * with the arguments, is used by onDestroy for a stay-duration event, and onDestroy also releases
 * the view's handler and bus registrations.
 */
package com.zalrevio.module.weather.aqi;

import app.weather.data.repository.WeatherInfoRepository;
import lib.app.page.aqi.ui.AqiUiHelper;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.base.EventBus;
import app.base.common.storage.prefs.PreferenceStore;
import base.core.common.utils.DialogShower;
import base.core.common.utils.ScreenUtil;
import common.core.base.utils.StatusBarUtil;
import app.core.common.utils.StringUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.homepage.BaseTabNavigationFragment;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.view.AQIView;

import java.io.Serializable;

public class AQIFragment extends BaseTabNavigationFragment {

    /**
     * Argument key; when true, the next refreshAreaData asks the view to refresh instead of
     * reading cached weather.
     */
    public static final String PARAM_AQI_NEED_REFRESH = "param_aqi_need_refresh";
    public static final String PARAM_BACK_VISIBILITY = "param_back_visibility";
    private AQIView aqiView;
    private int backVisibility;
    private long openTime;
    private static final String AREA_KEY = "area";
    /**
     * Read once when the fragment is constructed; later replaced by arguments, restored state or
     * the resume checks.
     */
    private DBMenuArea area = AreaModel.getInstance().getCurrentArea();
    private WeatherInfoRepository weatherCache = WeatherInfoRepository.getInstance();
    /**
     * One-shot flag: set from arguments and cleared after the first forced refresh.
     */
    private boolean needRefresh = false;
    public static final String PARAM_AOI_ID = "aoi_id";
    public static final String PARAM_AREA_ID = "area_id";


    /**
     * Static accessor used by the guide dialog's callbacks to reach the view through
     * AQIFragment.this.
     */
    public static AQIView getAqiView(AQIFragment fragment) {
        return fragment.aqiView;
    }

    private void showGuideForCurrentWeather() {
        showAqiGuide(aqiView.getWeatherInfo());
    }

    /**
     * backVisibility is later applied to the view's back icon; without this argument it defaults
     * to View.VISIBLE.
     */
    public static AQIFragment newInstance(int backVisibility) {
        AQIFragment aqiFragment = new AQIFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_BACK_VISIBILITY, backVisibility);
        aqiFragment.setArguments(bundle);
        return aqiFragment;
    }

    private void trackAirQualityShown() {
        AnalyticsTracker.track(
                new EventBuilder()
                        .action("show")
                        .category("airQuality")
                        .page("airQualityPage")
        );
    }

    /**
     * 展示aqi指南
     *
     * @param weatherInfo
     */
    private void showAqiGuide(AreaWeatherInfo weatherInfo) {
        // Returns early when the guide was already shown or when there is no US AQI value, or it
        // equals 0.
        boolean isGuideShow = PreferenceStore.getInstance().getBoolean("aqi_guide_showed", Boolean.FALSE);
        if (isGuideShow || weatherInfo == null || weatherInfo.getUsaAqi() == null || weatherInfo.getUsaAqi().getAqiValue() == 0) {
            return;
        }
        // The flag is saved before the activity and window checks, so a guide skipped at that
        // point is not offered again.
        PreferenceStore.getInstance().saveBoolean("aqi_guide_showed", true);
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 创建dialog
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.UsaDialogMask).create();
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The dialog is shown before its content and size are set.
        StatusBarUtil.setTransparent(window);
        // 先展示，再设置大小
        dialog.show();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_aqi_guide, null);
        dialog.setContentView(view);
        // 设置大小
        WindowManager.LayoutParams params = window.getAttributes();
        // Full-screen window so the gesture can travel across the whole width.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        View gestureView = view.findViewById(R.id.iv_guide_aqi_gesture);
        AnimatorSet animatorSet = new AnimatorSet();
        // Posted so the gesture view has been laid out and getWidth returns its measured width.
        gestureView.post(new Runnable() {
            @Override
            public void run() {
                int gestureWidth = gestureView.getWidth();
                int screenWidth = ScreenUtil.getScreenWidth(getContext());
                // Moves from 30 px short of the right edge to x = 30; for a 1080 px screen and a
                // 120 px icon that is 930 to 30.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(gestureView, "x", screenWidth - gestureWidth - 30, 30);
                // 设置插值器
                objectAnimator.setInterpolator(new LinearInterpolator());
                // 执行过程的时间
                objectAnimator.setDuration(1500);
                // 执行次数
                objectAnimator.setRepeatCount(1);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(gestureView, "alpha", 1, 0);
                // 设置插值器
                alphaAnimator.setInterpolator(new LinearInterpolator());
                // 执行过程的时间
                alphaAnimator.setDuration(1500);
                // 执行次数
                alphaAnimator.setRepeatCount(1);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // When the fade reports a fraction of exactly 1f, the dialog closes and
                        // the view plays its US hint pop animation.
                        if (animation.getAnimatedFraction() == 1f) {
                            DialogShower.dismiss(dialog);
                            getAqiView(AQIFragment.this).showUsaHintPopAni();
                        }
                    }
                });
                animatorSet.playTogether(objectAnimator, alphaAnimator);
                animatorSet.start();
            }
        });
        // 点击
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere ends the guide early, with the same dismiss and hint, and
                // cancels the gesture animation if it is still running.
                DialogShower.dismiss(dialog);
                getAqiView(AQIFragment.this).showUsaHintPopAni();
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
            }
        });
    }

    private void postShowGuide() {
        if (aqiView != null) {
            // Posted to the view's queue, so the guide check runs after the data calls made
            // earlier in onFragmentResume.
            aqiView.post(() -> showGuideForCurrentWeather());
        }
    }


    /**
     * 上报aqi页面停留时间
     */
    private void reportStayDuration() {
        long currentTime = System.currentTimeMillis();
        // abs keeps the interval positive if the clock moved backwards; for 2500 ms the bucket is
        // "2~3s".
        long intervalTime = Math.abs(currentTime - openTime);
        String duration;
        // Upper bounds are inclusive: exactly 1000 ms is reported as "0~1s".
        if (intervalTime <= 1000) {
            duration = "0~1s";
        } else if (intervalTime <= 2000) {
            duration = "1~2s";
        } else if (intervalTime <= 3000) {
            duration = "2~3s";
        } else if (intervalTime <= 5000) {
            duration = "3~5s";
        } else if (intervalTime <= 10000) {
            duration = "5~10s";
        } else {
            duration = ">10s";
        }
        AnalyticsTracker.track(
                new EventBuilder()
                        .action("browser")
                        .category("airQuality")
                        .page("airQualityPage")
                        .duration(duration)
        );
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // A missing area falls back to the default area; otherwise it follows AreaModel's current
        // area when the area ids differ, and a null current area leaves it unchanged.
        if (area == null) { // area为空时使用默认区域
            area = AreaModel.getInstance().getDefaultArea();
        } else {
            DBMenuArea currentArea = AreaModel.getInstance().getCurrentArea();
            if (currentArea != null) {
                if (!TextUtils.equals(currentArea.getAreaId(), area.getAreaId())) {
                    area = currentArea;
                }
            }
        }
        // The area list is refreshed and the view notified before new data is requested for the
        // resolved area.
        AreaModel.getInstance().refreshAreas();
        aqiView.notifyData();
        refreshAreaData();
        postShowGuide();
    }


    @Override
    public void onTabReselected() {
        super.onTabReselected();
        aqiView.smoothTop();
    }

    /**
     * 加载区域信息
     */
    public void refreshAreaData() {
        // The forced path sets the area when one exists and lets the view fetch its own data, then
        // clears the flag so later resumes use cached weather.
        if (needRefresh) {
            if (area != null) {
                aqiView.setArea(area);// 更新areaId
            }
            aqiView.refreshData();
            needRefresh = false;
        } else {
            loadWeatherData();
        }
    }

    /**
     * 加载天气信息
     */
    public void loadWeatherData() {
        try {
            if (area != null) {
                aqiView.setArea(area);//更新areaId
                // Weather is read from the repository and saved back under the same area when
                // found; a null result is still passed to setViewData.
                AreaWeatherInfo weatherInfo = weatherCache.getWeatherInfo(area);
                if (weatherInfo != null) {
                    // 保存天气信息
                    weatherCache.saveWeatherInfo(area, weatherInfo);
                }
                // 设置数据
                aqiView.setViewData(weatherInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stay duration is measured from openTime, which is set when the arguments are
        // handled.
        reportStayDuration();
        if (aqiView != null) {
            aqiView.removeHandler();
            aqiView.unregisterRxBus();
        }
        // Resets the selected area id shared through AqiUiHelper to an empty string when the page
        // goes away.
        AqiUiHelper.setSelectedAreaId("");
        EventBus.unregister(this);
    }

    @Override
    public void onHandleArguments(@NonNull Bundle bundle) {
        super.onHandleArguments(bundle);
        openTime = System.currentTimeMillis();
        needRefresh = bundle.getBoolean(PARAM_AQI_NEED_REFRESH);
        backVisibility = bundle.getInt(PARAM_BACK_VISIBILITY, View.VISIBLE);
        String areaId = bundle.getString(PARAM_AREA_ID, "");
        // An aoi id of "0" is used when the arguments carry none; it only matters when an area id
        // is given.
        String aoiId = bundle.getString(PARAM_AOI_ID, "0");
        // An explicit area id resets AreaModel's selection and looks the area up by area and aoi
        // id, overriding the current area.
        if (StringUtils.isNotEmpty(areaId)) {
            AreaModel.getInstance().resetSelection();
            area = AreaModel.getInstance().getArea(areaId, aoiId);
        }
    }

    @Override
    public void onInitializeView(View contentView) {
        if (contentView == null) {
            return;
        }
        if (area == null) {
            area = AreaModel.getInstance().getCurrentArea();
        }
        // The layout's root view, R.layout.view_aqi, is cast to AQIView, and every other method
        // reaches the page through this field.
        aqiView = (AQIView) contentView;
        aqiView.setBackIvVisibility(backVisibility);
        aqiView.setBackgroundColor(getResources().getColor(R.color.main_list_bg));
        aqiView.setNeedScrollAni(true);
        trackAirQualityShown();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The area is saved as a Serializable so it survives recreation.
            outState.putSerializable(AREA_KEY, area);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            Serializable tempArea = savedInstanceState.getSerializable(AREA_KEY);
            // The instanceof test also rejects a missing entry; a restored area becomes
            // AreaModel's current area too, so the resume check keeps it.
            if (tempArea instanceof DBMenuArea) {
                area = (DBMenuArea) tempArea;
                AreaModel.getInstance().setCurrentArea(area);
            }
        }
    }

    @Override
    public int provideContentView() {
        return R.layout.view_aqi;
    }
}
