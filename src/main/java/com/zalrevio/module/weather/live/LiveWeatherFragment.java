/*
 * Shows the live-weather page for one area: current conditions, a minute-level precipitation
 * chart, an air-quality dashboard with a per-pollutant breakdown, an ad slot and an entry to an
 * air map. onHandleArguments picks the area from the arguments. View creation then hides every
 * section and asks the presenter to load data, scheduling a delayed loading indicator through the
 * message handler. The presenter answers through onRealTimeShow, onPrecipitationShow, onAqiShow or
 * onHandlerError. Each of these cancels the loading indicator and shows or hides its own section,
 * while the error path hides all sections behind a retry view. Tapping a pollutant opens a bubble
 * popup above the item, and clicks and exposures are sent to the analytics tracker.
 */
package com.zalrevio.module.weather.live;

import app.core.config.context.AppContextHolder;
import app.core.common.handler.MessageHandler;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.DateUtils2;
import app.base.common.utils.NumberUtils;
import core.config.util.ResourceColors;
import base.core.common.utils.ScreenUtil;
import common.core.base.utils.StatusBarUtil;
import app.core.common.utils.StringUtils;
import app.base.common.util.UrlUtils;
import app.core.data.city.provider.DefaultCityProvider;
import ads.config.AppConfigManager;
import app.ad.express.controller.EmptyExpressAdListener;
import app.ad.express.controller.ExpressAdController;
import app.main.ad.express.controller.config.AdConfig;
import app.ad.express.style.PlatformPaddedStyle;
import app.main.module.live.aqi.AqiLevelHelper;
import app.weather.live.model.LiveWeatherPresenter;
import app.weather.live.model.WeatherDetailItem;
import app.routing.PageRouter;
import app.urls.UrlConfig;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseMVPFragment;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.handler.IHandler;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalbevan.protocol.core.CloudError;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.DTOLiveWeatherAqi;
import com.zalrevio.data.remote.model.weather.DTOLiveWeatherRealTime;
import com.zalrevio.data.remote.model.weather.DTOPrecipitation;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.midware.ad.express.view.BaseExpressAdContainerView;
import com.zalrevio.module.weather.fifteendays.view.DailyLoadingView;
import com.zalrevio.module.weather.hourdetail.view.SixElementLayout;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.view.DashboardView;
import com.zalrevio.view.MinutePrecipitationView;
import com.zalrevio.view.NoPaddingTextView;
import com.zalrevio.view.WeatherScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveWeatherFragment extends BaseMVPFragment<LiveWeatherPresenter> implements LiveWeatherMvpView, IHandler {

    /**
     * Argument keys read by onHandleArguments; callers put them in the bundle passed to
     * newInstance.
     */
    public static final String       SHOW_BACK_ARROW_KEY         = "show_back_arrow";
    private static final String      LIVE_PUSH_TAG               = "live_push_tag";
    /**
     * Message code and delay for the loading indicator: it appears only if no data callback has
     * cancelled it within 300 ms, so fast responses never flash it.
     */
    private static final int         MSG_SHOW_LOADING            = 1;
    private static final long        LOADING_RUNNABLE_DELAY_TIME = 300L;
    public static final  String      SHOW_DEFAULT_AREA_KEY       = "show_default_area";
    public static final  String      AREA_ID_KEY                 = "area_id";
    public static final  String      AOI_ID_KEY                  = "aoi_id";

    @BindView(R.id.iv_live_weather_back)
    public ImageView                 mBackIv;
    @BindView(R.id.iv_live_weather_icon)
    public ImageView                 mLiveWeatherIconIv;
    @BindView(R.id.tv_live_weather_temp)
    public NoPaddingTextView         mLiveWeatherTempTv;
    @BindView(R.id.tv_live_weather_temp_unit)
    public ImageView                 mLiveWeatherTempUnitTv;
    @BindView(R.id.tv_live_weather_text)
    public TextView                  mLiveWeatherTextTv;
    @BindView(R.id.live_weather_six_element)
    public SixElementLayout          mLiveWeatherSel;
    @BindView(R.id.tv_live_weather_title)
    public TextView                  mLiveWeatherTitleTv;
    @BindView(R.id.layout_live_weather)
    public RelativeLayout            mRootView;
    @BindView(R.id.tv_live_weather_update_time)
    public TextView                  mLiveWeatherUpdateTimeTv;
    @BindView(R.id.live_weather_aqi_view)
    public LinearLayout              mAqiViewLayout;
    @BindView(R.id.rl_precipitation_title)
    public RelativeLayout            mMinutePrecipitationLayoutRl;
    @BindView(R.id.tv_live_weather_aq_view_content)
    public TextView                  mAqiContentTv;
    @BindView(R.id.live_weather_pollution_view)
    public PollutionView             mPollutionView;
    @BindView(R.id.tv_live_weather_aqi_view_title)
    public TextView                  mAqiTitleTv;
    @BindView(R.id.live_weather_aqi_divider_view)
    public View                      mAqiDividerView;
    @BindView(R.id.tv_live_weather_precipitation_title)
    public TextView                  mMinutePrecipitationTitleTv;
    @BindView(R.id.divider_precipitation)
    public View                      mMinutePrecipitationDividerView;
    @BindView(R.id.divider_live_weather_aqi_dash_view)
    public View                      mAqiDashDividerView;
    @BindView(R.id.dash_divider_precipitation)
    public View                      mMinutePrecipitationDashDividerView;
    @BindView(R.id.live_weather_minute_precipitation_view)
    public MinutePrecipitationView   mMinutePrecipitationView;
    @BindView(R.id.ll_live_weather_header)
    public LinearLayout              mLiveWeatherHeaderLl;
    @BindView(R.id.live_weather_scroll_view)
    public WeatherScrollView         mScrollView;
    @BindView(R.id.live_weather_network_error)
    public RelativeLayout            mLiveWeatherNetworkErrorLayout;
    @BindView(R.id.fl_live_weather_ad_view)
    public BaseExpressAdContainerView mAdLayout;
    @BindView(R.id.live_weather_loading)
    public DailyLoadingView          mLoadingView;
    @BindView(R.id.fl_air_map)
    public View                      mAirMapFl;

    @BindView(R.id.dv_live_weather_aqi)
    public DashboardView mAqiDv;

    private WeatherBubbleView mBubbleView;
   /**
    * Passed to the AQI dashboard by initListeners as its sweep colours; built at field
    * initialisation from the application context, so it needs no attached fragment.
    */
   public int[] mAqiColors = new int[]{
            ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.aqi_level_1),
            ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.aqi_level_2),
            ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.aqi_level_3),
            ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.aqi_level_4),
            ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.aqi_level_5),
            ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.aqi_level_6),
            Color.TRANSPARENT,
            ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.aqi_level_1)
    };// 渲染颜色 倒数第二个颜色为透明色，最后一个颜色等于第一个颜色(用于颜色衔接)

    /**
     * Created on the first pollutant tap and reused afterwards, as is mBubbleView; onDestroyView
     * dismisses it if it is still showing.
     */
    private PopupWindow      mPollutantPopup;

    private boolean mShowBackArrow;
    /**
     * Delivers MSG_SHOW_LOADING back to handleMessage; it is created in the constructor so it
     * exists before any request is made.
     */
    private MessageHandler      mHandler;
    /**
     * The area whose weather is shown, chosen in onHandleArguments; it may stay null, in which
     * case requestLiveWeather goes straight to the error view.
     */
    private DBMenuArea          mArea;
    /**
     * Created once by initAd and reused on later calls, so the listener is attached only once.
     */
    private ExpressAdController mAdController;

    public LiveWeatherFragment() {
        mHandler = new MessageHandler(this);
    }

    public static LiveWeatherFragment newInstance(Bundle bundle) {
        LiveWeatherFragment fragment = new LiveWeatherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化头部
     */
    private void updateHeader() {
        // Back arrow visibility comes from the show_back_arrow argument; the title and its icon
        // are touched only when an area exists.
        mBackIv.setVisibility(mShowBackArrow ? View.VISIBLE : View.GONE);
        if (mArea != null && mLiveWeatherTitleTv != null) {
            mLiveWeatherTitleTv.setText(mArea.getDisplayedFullAreaName());
            if (isLocationArea()) {
                // For the location area, the trailing icon reflects whether location permission is
                // currently granted; other areas get their drawables cleared.
                final Drawable drawable = ResourceColors.getDrawable(
                        PermissionManager.checkLocationPermission() ? R.drawable.live_weather_location
                                : R.drawable.icon_location_menu_error);
                mLiveWeatherTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                mLiveWeatherTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    private boolean isLocationArea() {
        return mArea != null && mArea.isLocation();
    }

    /**
     * 是否展示广告
     */
    private boolean isAdVisible() {
        // Counts as visible only when the container exists and is VISIBLE; setAqiVisibility reads
        // this at call time.
        return mAdLayout != null && mAdLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 控制广告显示view
     */
    private void setAdVisibility(int state) {
        if (mAdLayout != null) {
            mAdLayout.setVisibility(state);
        }
    }

    /**
     * 初始化广告
     */
    private void initAd() {
        if (mAdLayout == null) {
            return;
        }
        if (mAdController == null) {
            // Any failed check, close or load error collapses the container, so an empty ad slot
            // never takes space.
            mAdController = new ExpressAdController(new PlatformPaddedStyle(), new AdConfig());
            mAdController.setListener(new EmptyExpressAdListener() {
                @Override
                public void onCheck(boolean pass, String msg) {
                    super.onCheck(pass, msg);
                    if (!pass) {
                        setAdVisibility(View.GONE);
                    }
                }

                @Override
                public void onClose() {
                    super.onClose();
                    setAdVisibility(View.GONE);
                }

                @Override
                public void onError(CloudError error) {
                    super.onError(error);
                    setAdVisibility(View.GONE);
                }
            });
        }
        // Called on every successful or skipped precipitation response, so the ad request follows
        // that response.
        mAdController.show(mAdLayout, getActivity());
    }

    /**
     * 隐藏详情
     */
    private void hideAllSections() {
        // Used both as the starting state before data arrives and as the error state; each section
        // is shown again only by its own callback.
        setRealTimeVisibility(View.GONE);
        setMinutePrecipitationVisibility(View.GONE);
        setAdVisibility(View.GONE);
        setAqiVisibility(View.GONE);
    }

    /**
     * 控制实时天气详情显示
     */
    private void setRealTimeVisibility(int visibility) {
        // Unlike the ad and error views, these bound views are dereferenced without null checks,
        // so this must run only while the view exists.
        mLiveWeatherUpdateTimeTv.setVisibility(visibility);
        mLiveWeatherHeaderLl.setVisibility(visibility);
        mLiveWeatherSel.setVisibility(visibility);
    }

    /**
     * 控制分钟级降雨详情显示
     */
    private void setMinutePrecipitationVisibility(int visibility) {
        mMinutePrecipitationDashDividerView.setVisibility(visibility);
        mMinutePrecipitationTitleTv.setVisibility(visibility);
        mMinutePrecipitationLayoutRl.setVisibility(visibility);
        mMinutePrecipitationDividerView.setVisibility(visibility);
        mMinutePrecipitationView.setVisibility(visibility);
    }

    private void setAqiVisibility(int visibility) {
        // The dashed divider above the AQI block is hidden whenever the ad is showing, regardless
        // of the requested visibility; its state is not re-evaluated if the ad changes later.
        mAqiDashDividerView.setVisibility(isAdVisible() ? View.GONE : visibility);
        mAqiTitleTv.setVisibility(visibility);
        mAqiDividerView.setVisibility(visibility);
        mAqiViewLayout.setVisibility(visibility);
        mPollutionView.setVisibility(visibility);
    }

    /**
     * 控制网络错误显示
     */
    private void setNetworkErrorVisibility(int visibility) {
        if (mLiveWeatherNetworkErrorLayout != null) {
            mLiveWeatherNetworkErrorLayout.setVisibility(visibility);
        }
    }

    private void requestLiveWeather() {
        // Posts the delayed loading message before the load starts, so a quick callback can cancel
        // it through hideLoading. Without a presenter or an area, the error view is shown instead.
        if (hasPresenter() && mArea != null) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, LOADING_RUNNABLE_DELAY_TIME);
            getPresenter()
                    .loadLiveWeather(mArea.getRealNetAreaId(), mArea.getRealNetAreaType(),
                            mArea.isLocation());
        } else {
            onHandlerError();
        }
    }

    private void hideLoading() {
        // Every data callback calls this, so the first response to arrive cancels the pending
        // indicator or hides it if already shown.
        if (mHandler.hasMessages(MSG_SHOW_LOADING)) {
            mHandler.removeMessages(MSG_SHOW_LOADING);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRealTimeShow(DTOLiveWeatherRealTime realTimeData) {
        // Callbacks can arrive after the view is gone; the isUIActive guard keeps them from
        // touching released views.
        if (!isUIActive()) {
            return;
        }
        hideLoading();
        if (DTOBaseModel.isValidate(realTimeData)) {
            // Visibility is set before setUpdateTime so that a zero time can still hide the
            // update-time text afterwards; reversing the order would show an empty label.
            setRealTimeVisibility(View.VISIBLE);
            setUpdateTime(realTimeData.time);
            try {
                // The font is loaded from assets on each update; a failure is only logged, and the
                // temperature keeps its current typeface.
                if (getContext() != null) {
                    Typeface font = Typeface
                            .createFromAsset(getContext().getAssets(), "pingfang_regular.otf");
                    mLiveWeatherTempTv.setTypeface(font);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            mLiveWeatherTempTv.setText(realTimeData.temp);
            mLiveWeatherTextTv.setText(realTimeData.weather);
            // The night flag is inverted into the dayTime parameter that setWeatherIcon expects.
            setWeatherIcon(AppContextHolder.getAppContext(), mLiveWeatherIconIv,
                    realTimeData.weatherIcon, !realTimeData.isNight);
            if (hasPresenter()) {
                List<CharSequence> details = getPresenter().buildRealTimeDetails(realTimeData);
                mLiveWeatherSel.setElements(details);
            }
        } else {
            setRealTimeVisibility(View.GONE);

        }
    }

    @Override
    public void onPrecipitationShow(DTOPrecipitation data) {
        if (!isUIActive()) {
            return;
        }
        hideLoading();
        // The section needs both the remote module switch and a valid payload; otherwise it is
        // hidden.
        if (AppConfigManager.getInstance().isModuleEnabled("liveRainForecast")
                && DTOBaseModel.isValidate(data)) {

            mMinutePrecipitationTitleTv.setText(data.getDescription());
            ArrayList<Float> rainData = data.getRainfall();
            List<DTOPrecipitation.DTORainLevel> levelDescriptions = data.getRainLevel();
            // With no level descriptions the chart has nothing to scale against, so the section is
            // hidden and the method returns before initAd, leaving the ad unrequested for this
            // response.
            if (!CollectionUtils.isNotEmpty(levelDescriptions)) {
                setMinutePrecipitationVisibility(View.GONE);
                return;
            }

            List<String> labelDescriptionData = new ArrayList<>();
            List<Float> levelData = new ArrayList<>();
            // Every valid level adds its minimum, but the level in the final list position adds no
            // name. For example, four valid levels give three labels and four boundary values. If
            // the final entry is invalid, it adds nothing and every other level keeps its name.
            for (int i = 0; i < levelDescriptions.size(); i++) {
                DTOPrecipitation.DTORainLevel levelDescription = levelDescriptions.get(i);
                if (DTOBaseModel.isValidate(levelDescription)) {

                    boolean lastOneLabel = i == levelDescriptions.size() - 1;
                    if (!lastOneLabel) {
                        labelDescriptionData.add(levelDescription.getName());
                    }
                    levelData.add(levelDescription.getMin());
                }
            }
            mMinutePrecipitationView.setData(rainData, labelDescriptionData, levelData);

            setMinutePrecipitationVisibility(View.VISIBLE);
        } else {
            setMinutePrecipitationVisibility(View.GONE);
        }
        initAd();
    }

    @Override
    public void onAqiShow(DTOLiveWeatherAqi aqi) {
        if (!isUIActive()) {
            return;
        }
        hideLoading();
        if (DTOBaseModel.isValidate(aqi)) {
            // The dashboard gets the overall AQI text and value, and the pollution view gets one
            // item per pollutant from buildAqiItems.
            mAqiContentTv.setText(aqi.aqi.aqiDetail);
            mAqiDv.setCenterTextStr(aqi.aqi.aqiInfo);
            mAqiDv.setValue(aqi.aqi.getAqiValue());
            mPollutionView.setItems(buildAqiItems(aqi));

            setAqiVisibility(View.VISIBLE);
        } else {
            setAqiVisibility(View.GONE);
        }
    }

    private List<WeatherDetailItem> buildAqiItems(DTOLiveWeatherAqi aqi) {
        // The index order is fixed and is what AqiLevelHelper receives.
        // createPollutantPopupContent treats index 4 as CO for its mg/m³ unit, so the two must
        // stay in step.
        List<WeatherDetailItem> items = new ArrayList<>();
        items.add(createPollutantItem(0, "PM2.5", "细颗粒物", aqi == null ? null : aqi.pm25));
        items.add(createPollutantItem(1, "PM10", "粗颗粒物", aqi == null ? null : aqi.pm10));
        items.add(createPollutantItem(2, "SO₂", "二氧化硫", aqi == null ? null : aqi.so2));
        items.add(createPollutantItem(3, "NO₂", "二氧化氮", aqi == null ? null : aqi.no2));
        items.add(createPollutantItem(4, "CO", "一氧化碳", aqi == null ? null : aqi.co));
        items.add(createPollutantItem(5, "O₃", "臭氧", aqi == null ? null : aqi.o3));
        return items;
    }

    private WeatherDetailItem createPollutantItem(int index, String name, String description,
            String value) {
        // A value that parses to 0 is shown as 暂无 ("not available"). Its level is still computed
        // from 0.
        double parsedValue = NumberUtils.parseDouble(value);
        String displayValue = parsedValue == 0 ? "暂无" : value;
        return new WeatherDetailItem(
                name,
                description,
                displayValue,
                AqiLevelHelper.getLevel(index, parsedValue)
        );
    }

    private void setWeatherIcon(Context context, ImageView imageView, int icon, boolean dayTime) {
        // Non-positive icon codes leave the current image untouched.
        if (imageView == null || icon <= 0) {
            return;
        }
        try {
            if (dayTime) {
                // Icons are looked up by name. Day uses "a_" plus the code; night uses "b_" plus
                // the code only when WeatherIconHelper reports a night variant, and otherwise
                // falls back to the day image. For example, code 7 at night with a night variant
                // resolves "b_7". A zero resource id keeps the previous image.
                int resId = ResourceColors.getResIdByName("a_" + icon);
                if (resId != 0) {
                    imageView.setImageResource(resId);
                }
            } else {
                if (WeatherIconHelper.hasNightIcon(String.valueOf(icon))) {
                    int resId = ResourceColors.getResIdByName("b_" + icon);
                    if (resId != 0) {
                        imageView.setImageResource(resId);
                    }
                } else {
                    int resId = ResourceColors.getResIdByName("a_" + icon);
                    if (resId != 0) {
                        imageView.setImageResource(resId);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private void setUpdateTime(long time) {
        // The timestamp is in seconds and is converted to milliseconds before formatting. A
        // non-positive value hides the label, and a positive one leaves the visibility set by the
        // caller.
        if (time <= 0) {
            mLiveWeatherUpdateTimeTv.setVisibility(View.GONE);
        } else {
            String text = DateUtils2
                    .formatMillis(TimeUnit.SECONDS.toMillis(time), "实时天气：HH:mm发布");
            mLiveWeatherUpdateTimeTv.setText(text);
        }
    }

    @Override
    public void onHandlerError() {
        // Hides the loading indicator and all sections before showing the retry view; the retry
        // button in onViewClicked reverses this.
        if (!isUIActive()) {
            return;
        }
        hideLoading();
        hideAllSections();
        setNetworkErrorVisibility(View.VISIBLE);
    }

    @Override
    public void onInitializeView(View rootView) {
        super.onInitializeView(rootView);
    }

    @Override
    public int provideContentView() {
        return R.layout.fragment_live_weather;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initViews dereferences the bound views, so it runs only after the base class has
        // produced the layout from provideContentView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        return view;
    }

    private void initViews() {
        // Order matters here: header and listeners are set up, then all sections are hidden and
        // any old error view cleared. The request is made last, so sections appear only as their
        // callbacks arrive. The header reads mArea, which onHandleArguments must have set.
        StatusBarUtil.applyStatusBarPadding(mRootView);
        StatusBarUtil.setLightStatusBar(getActivity(), true);
        updateHeader();
        initListeners();
        hideAllSections();
        setNetworkErrorVisibility(View.GONE);
        initPollutionClick();
        requestLiveWeather();
    }

    private void initListeners() {
        // Exposure is checked on each scroll stop and once 1000 ms after setup, which covers an
        // entry that is already on screen without scrolling. The air-map entry is hidden on
        // platforms where TQPlatform says so.
        mAqiDv.setSweepColor(mAqiColors);
        mScrollView.setScrollListener(new WeatherScrollView.ScrollListener() {
            @Override
            public void onScrolling() {

            }

            @Override
            public void onScrollStop() {
                reportAirMapExposure();
            }

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {

            }
        });
        mScrollView.postDelayed(this::checkAirMapExposure, 1000);
        mAirMapFl.setOnClickListener(this::openAirMap);
        if(TQPlatform.shouldHideAirMap()){
            mAirMapFl.setVisibility(View.GONE);
        }
    }

    private void openAirMap(View v) {
        // Builds the scene-map URL with cityid and citytype from the area, and adds isLocation=1
        // only for the location area. The click is tracked only when an area exists.
        if (mArea != null) {
            String url = UrlUtils.addQueryParam(UrlConfig.H5Urls.sceneMapUrlType2(), "cityid",
                    String.valueOf(mArea.getRealNetAreaId()));
            url = UrlUtils
                    .addQueryParam(url, "citytype", String.valueOf(mArea.getRealNetAreaType()));
            if (mArea.isLocation()) {
                url = UrlUtils.addQueryParam(url, "isLocation", "1");
            }
            PageRouter.openWebPage(getActivity(), url);
            AnalyticsTracker.track(new EventBuilder()
                    .setAction("click")
                    .setTarget("weatherMapEntrance")
                    .setPage("nowPage")
                    .setCategory("airQuality")
                    .setLabel("空气图"));
        }
    }

    private void checkAirMapExposure() {
        // Method-reference target for the delayed first check posted in initListeners.
        reportAirMapExposure();
    }

    /**
     * 空气图入口可见超过一半时上报曝光
     */
    private void reportAirMapExposure() {
        if (mScrollView == null || mAirMapFl == null) {
            return;
        }
        Rect rect = new Rect();
        mScrollView.getHitRect(rect);
        // getLocalVisibleRect overwrites the rect with the entry's visible part in its own
        // coordinates, replacing the hit rect filled above. The entry counts as exposed when that
        // part's height is at least half its height, e.g. 100 px visible of a 200 px entry.
        // It is reported again on every scroll stop while this holds.
        if (mAirMapFl.getLocalVisibleRect(rect) && rect.height() >= mAirMapFl.getHeight() / 2) {
            // Shares target, page, category and label with the click event in openAirMap; only the
            // action differs.
            AnalyticsTracker.track(new EventBuilder()
                    .setAction("show")
                    .setTarget("weatherMapEntrance")
                    .setPage("nowPage")
                    .setCategory("airQuality")
                    .setLabel("空气图"));
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the scroll listener and dismisses a showing popup before the base teardown. This
        // keeps scroll callbacks and the popup window from outliving the view.
        if (mScrollView != null) {
            mScrollView.setScrollListener(null);
        }
        if (mPollutantPopup != null && mPollutantPopup.isShowing()) {
            mPollutantPopup.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        super.onHandleArguments(arguments);
        // The area is resolved in priority order. The default-area flag wins and uses the default
        // city. If both ids are empty, the location area is used. Otherwise the area is looked up
        // by both ids, then through findAreaByAoiId, and finally falls back to the default city.
        // For example, areaId "" and aoiId "" select the location area.
        boolean useDefault = arguments.getBoolean(SHOW_DEFAULT_AREA_KEY, false);
        String areaId = arguments.getString(AREA_ID_KEY, "");
        String aoiId = arguments.getString(AOI_ID_KEY, "");
        mShowBackArrow = arguments.getBoolean(SHOW_BACK_ARROW_KEY);
        // The area list is reloaded before any lookup, so the lookups see the latest saved areas.
        AreaModel.getInstance().reload();
        if(useDefault){
            mArea = DefaultCityProvider.getInstance().getDefaultCity();
        }else if(!StringUtils.isAnyNotEmpty(areaId,aoiId)){
            mArea=AreaModel.getInstance().getLocationArea();
        }else {
            mArea = AreaModel.getInstance().findAreaById(areaId, aoiId);//根据areaId和aoiId获取本地保存当前城市
            if (mArea == null) {
                mArea = AreaModel.getInstance().findAreaByAoiId(areaId, aoiId);
            }
            if (mArea == null) {
                mArea = DefaultCityProvider.getInstance().getDefaultCity();
            }
        }

    }

    @NonNull
    @Override
    public LiveWeatherPresenter createPresenter() {
        return new LiveWeatherPresenter();
    }

    @Override
    public void handleMessage(Message msg) {
        // Fires only if the delayed message was not removed by hideLoading, which is what delays
        // the indicator.
        if (msg != null && msg.what == MSG_SHOW_LOADING) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the horizontal offset handed to the bubble's setPrototypeOffset. It starts at half
     * the button width. If the centred bubble would pass the right screen edge, the overflow is
     * added; if there is room on the left, baseOffsetX is subtracted. Otherwise half the button
     * width is kept.
     */
    private int calcBubbleOffset(int contentWidth, View popButton, int baseOffsetX) {
        if (popButton == null) {
            return 0;
        }

        int buttonHalfWidth = popButton.getWidth() / 2;
        int[] buttonPos = new int[2];

        //获取view的位置，该位置请与popWindow.showAsDropDown参数中的view一致
        popButton.getLocationInWindow(buttonPos);

        //向右偏移bubble的偏移
        int offsetX = buttonHalfWidth;
        int contentHalfWidth = contentWidth / 2;
        int screenWidth = ScreenUtil.getScreenWidth(AppContextHolder.getAppContext());

        // Example on a 1080 px screen with a 200 px bubble and a 60 px button. At x 1000:
        // 1000+100+30 > 1080, so 30+1000-1080+200 = 150. At x 400 with base -70: 400 >= 70, so
        // 30+70 = 100. At x 20 the result stays 30.
        if (buttonPos[0] + contentHalfWidth + offsetX > screenWidth) {
            //超出屏幕最右侧
            offsetX += buttonPos[0] - screenWidth + contentWidth;
        } else if (buttonPos[0] >= (contentHalfWidth - offsetX)) {
            offsetX = offsetX - baseOffsetX;
        }
        return offsetX;
    }

    private void showPollutantPopup(View view, int index, double value) {
        if (getContext() == null) {
            return;
        }
        if (mPollutantPopup == null) {
            mPollutantPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPollutantPopup.setBackgroundDrawable(ResourceColors.getDrawable(R.drawable.transpanent));
            // The popup takes no touches, so taps pass through to the views beneath it.
            mPollutantPopup.setTouchable(false);
            mPollutantPopup.setOutsideTouchable(true);
        }
        if (mBubbleView == null) {
            mBubbleView = (WeatherBubbleView) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_pollutant_popup, null);
        }
        if (mBubbleView != null) {
            // The content is rebuilt and measured on every tap, because the bubble's width and
            // height drive both offsets.
            mBubbleView.setContentView(createPollutantPopupContent(index, value));
            mBubbleView.measureContent();
            int measuredWidth = mBubbleView.getMeasuredWidth();
            int measuredHeight = mBubbleView.getMeasuredHeight();
            // Centres the bubble horizontally on the item: a 60 px item and a 200 px bubble give
            // -70.
            int baseX = (view.getWidth() - measuredWidth) / 2;
            int offsetX = calcBubbleOffset(measuredWidth, view, baseX);
            mBubbleView.setPrototypeOffset(offsetX);
            mPollutantPopup.setContentView(mBubbleView);
            // The vertical offset lifts the popup by the item height plus the bubble height,
            // placing it just above the item instead of below it.
            mPollutantPopup.showAsDropDown(view, baseX, -view.getHeight() - measuredHeight,
                    Gravity.TOP);
        }
    }

    private View createPollutantPopupContent(int index, double value) {
        if (getContext() == null) {
            return null;
        }
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.live_pollutant_popup, null);
        if (contentView != null) {
            TextView contentTv = contentView.findViewById(R.id.aqi_gridview_content);
            TextView valueTv = contentView.findViewById(R.id.tv_pollutant_value_pop);
            TextView levelTv = contentView.findViewById(R.id.tv_pollutant_level_pop);
            contentTv.setText(AqiLevelHelper.getPollutantName(index));

            // A zero value shows 暂无 in a disabled style. Otherwise the unit is mg/m³ for index 4
            // and μg/m³ for the rest, appended to the number.
            if (value == 0) {
                valueTv.setEnabled(false);
                valueTv.setText("暂无");
            } else {
                String unit = index==4 ? "mg/m³" : "μg/m³";
                valueTv.setEnabled(true);
                valueTv.setText(value+unit);
            }

            // The level text and colour are computed even for a zero value, matching how
            // createPollutantItem rates the list items.
            int levelValue = AqiLevelHelper.getLevel(index, value);
            levelTv.setText(AqiLevelHelper.getLevelText(levelValue));
            levelTv.setTextColor(AqiLevelHelper.getLevelColor(levelValue));
        }
        return contentView;
    }

    private void initPollutionClick() {
        if (mPollutionView != null) {
            mPollutionView.setOnItemClickListener(
                    (View itemView, int index, String value) ->
                            onPollutantClick(itemView, index, value));
        }
    }

    private void onPollutantClick(View view, int index, String value) {
        // The clicked item's value string is parsed again here, so the popup and the list item
        // rate the same text.
        double v = NumberUtils.parseDouble(value);
        showPollutantPopup(view, index, v);
    }

    @OnClick({
                     R.id.iv_live_weather_back,
                     R.id.tv_network_error_btn,
                     R.id.ll_precipitation,
    })
    public void onViewClicked(View view) {
        // Back finishes the host activity if attached. Retry hides the error view and requests
        // again, and its delayed loading indicator then reappears as usual.
        switch (view.getId()) {
            case R.id.iv_live_weather_back:
                //返回
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.tv_network_error_btn:
                setNetworkErrorVisibility(View.GONE);
                requestLiveWeather();
                break;
            case R.id.ll_precipitation://跳转到降雨详情页
                // The rain-detail click is tracked before the area check, so it is counted even
                // when no page opens. The URL is built the same way as in openAirMap, but from the
                // type-1 scene map.
                AnalyticsTracker.track(new EventBuilder()
                        .setAction("click")
                        .setTarget("realTimeRain")
                        .setPage("nowPage"));
                if (mArea != null) {
                    String url = UrlUtils.addQueryParam(UrlConfig.H5Urls.sceneMapUrlType1(), "cityid",
                            String.valueOf(mArea.getRealNetAreaId()));
                    url = UrlUtils
                            .addQueryParam(url, "citytype", String.valueOf(mArea.getRealNetAreaType()));
                    if (mArea.isLocation()) {
                        url = UrlUtils.addQueryParam(url, "isLocation", "1");
                    }
                    PageRouter.openWebPage(getContext(), url);
                }
                break;
            default:
                break;
        }
    }
}
