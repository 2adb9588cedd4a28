/*
 * Binds the sections of a one-day weather detail page into a multi-type list. The constructor
 * reads the platform flags once and registers a layout for each numeric item type. convert then
 * sends each row, by its type, to a bind method that fills that section from the row's
 * DTODailyDetail. Some bind methods keep views in fields (weather panel, summary text, sun view,
 * index views) so that the host can later call getWeatherItemView, onUserVisibleChanged and
 * startSunAnimation. Click handlers report an analytics event, then either forward to the listener
 * from setClickListener or open a web page.
 */
package com.zalrevio.module.weather.fifteendays.adapter;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import app.base.common.util.UrlUtils;
import base.core.common.utils.ScreenUtil;
import app.core.common.utils.DateUtils2;
import app.core.common.base.EventBus;
import app.urls.UrlConfig;
import app.weather.data.repository.WeatherInfoRepository;
import app.weather.daily.item.DailyWeatherItem;
import app.routing.PageRouter;
import app.ad.express.controller.ExpressAdController;
import base.app.ad.express.controller.source.AdDataSource;
import app.ad.express.style.RoundedShadowStyle;
import app.ad.express.style.PlainPaddedStyle;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.repository.db.model.DBMenuArea;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lihang.ShadowLayout;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.DTOHourData;
import com.zalrevio.data.remote.model.weather.DTOPrecipitation;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.tab.TabManager;
import com.zalrevio.midware.ad.express.view.IAdContainerView;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetail;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetailHourly;
import com.zalrevio.module.weather.fifteendays.dto.DTOUltravioletInfo;
import com.zalrevio.module.weather.fifteendays.view.DailyWeatherItemView;
import com.zalrevio.module.weather.fifteendays.view.DailyWeatherItemViewBf;
import com.zalrevio.module.weather.fifteendays.view.alldayindex.AllDayLifeIndexView;
import com.zalrevio.module.weather.lifeindex.LifeIndexView;
import com.zalrevio.view.MinutePrecipitationView;
import com.zalrevio.view.ReachBoundaryScrollView;
import com.zalrevio.view.SafeShadowLayout;
import com.zalrevio.view.SlideDragRelativeLayout;
import com.zalrevio.view.hourview.DailyHourTrendView;
import com.zalrevio.view.sunsetrise.SunView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 日详情适配器
 */
public class DailyDetailAdapter extends BaseMultiItemQuickAdapter<DailyWeatherItem, BaseViewHolder> {
    // 每日实况面板
    private View weatherItemView;
    // 生活指数
    private LifeIndexView lifeIndexView;
    // 全天指数
    private AllDayLifeIndexView allDayLifeIndexView;
    /**
     * Passed to SunView.setData on every ultraviolet bind; it turns true after startSunAnimation
     * runs with a bound sun view, or when the host calls setSunPathPlayed.
     */
    private boolean sunPathPlayed = false;
    // 日详情数据模型
    private DTODailyDetail dailyDetail;
    /**
     * The platform flags are read once in the constructor and never change, so the layout chosen
     * per item type and the per-platform visibility rules in the bind methods stay consistent for
     * the adapter's life.
     */
    private final boolean useBfLayout;
    private final boolean isYbxMode;
    private final boolean isZdbMode;
    private final boolean isQxbMode;
    private final boolean isYbwMode;
    private final boolean isHwMode;
    /**
     * Assigned only when bindHourlyTrend shows a summary tip; until then onUserVisibleChanged does
     * nothing.
     */
    private TextView summaryTextView;

    /**
     * Day in yyyyMMdd form; bindHourlyTrend parses it with that pattern, and the index views
     * receive it unchanged.
     */
    private String date;
    /**
     * May be null; onRainClick and bindLifeIndex check for that before reading it.
     */
    private DBMenuArea area;
    private AllDayLifeIndexView.allDayViewListener allDayListener;
    private SunView sunView;
    private View.OnClickListener clickListener;
    /**
     * Created on the first ad bind and reused afterwards, so the style picked at creation stays
     * for every later ad row.
     */
    private ExpressAdController adPresenter;
    /**
     * Held weakly; bindHourlyTrend reads the fragment's current visibility through it when the
     * summary text is bound.
     */
    private WeakReference<Fragment> fragmentRef;


    /**
     * Item types registered here: 0 top weather panel, 1 hourly trend, 2 express ad, 3 life index,
     * 5 all-day index, 6 minute precipitation, 7 ultraviolet and sun, 4 and 8 padding.
     */
    public DailyDetailAdapter(List<DailyWeatherItem> data, String date, DBMenuArea area, WeakReference<Fragment> fragmentRef, AllDayLifeIndexView.allDayViewListener allDayListener) {
        super(data);
        this.date = date;
        this.area = area;
        this.allDayListener = allDayListener;
        this.fragmentRef = fragmentRef;
        useBfLayout = TQPlatform.isBf() || TQPlatform.isBfLite();
        isYbxMode = TQPlatform.isYbx();
        isZdbMode = TQPlatform.isZdb();
        isQxbMode = TQPlatform.isQxb();
        isYbwMode = TQPlatform.isYbw();
        isHwMode = TQPlatform.isHw();
        addItemType(0,
                useBfLayout ? R.layout.daily_top_weather_item_bf : R.layout.daily_top_weather_item
        );
        addItemType(2, R.layout.item_express_ad);
        // The ternary is checked in order: the bf layout wins, then ybx or qxb, then zdb, then
        // ybw, otherwise the default trend layout.
        addItemType(1,
                useBfLayout ? R.layout.daily_hour_wea_trend_item_layout_bf : isYbxMode || isQxbMode ? R.layout.daily_hour_wea_trend_item_layout_ybx : isZdbMode ? R.layout.daily_hour_wea_trend_item_layout_zdb : isYbwMode ? R.layout.daily_hour_wea_trend_item_layout_ybw : R.layout.daily_hour_wea_trend_item_layout);
        addItemType(3, R.layout.daily_life_index_item);
        addItemType(5, isZdbMode ? R.layout.daily_all_day_index_item_zdb : R.layout.daily_all_day_index_item);
        // bf and zdb share the bf precipitation layout and the plain ultraviolet layout; every
        // other platform gets the default precipitation layout and the ybx ultraviolet layout.
        if (useBfLayout || isZdbMode) {
            addItemType(6, R.layout.item_fifteen_daily_detail_precipitation_bf);
            addItemType(7, R.layout.daily_ultraviolet_sun_item);
        } else {
            addItemType(6, R.layout.item_fifteen_daily_detail_precipitation);
            addItemType(7, R.layout.daily_ultraviolet_sun_item_ybx);
        }
        addItemType(4, R.layout.daily_padding_item);
        // convert has no case for type 8, so these rows show their layout as inflated, with no
        // binding.
        addItemType(8, R.layout.daily_padding_item2);
    }

    /**
     * A repeat limit of -1 makes the marquee loop indefinitely; onUserVisibleChanged runs this
     * 2000 ms after the page becomes visible.
     */
    private void startTipsMarquee() {
        summaryTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        summaryTextView.setMarqueeRepeatLimit(-1);
    }


    /**
     * Does nothing when the holder has no ad container view, so an ad row built from another
     * layout is skipped.
     */
    private void bindExpressAd(BaseViewHolder helper) {
        if (helper != null && helper.getView(R.id.cv_express_ad) != null) {
            if(adPresenter == null) {
                adPresenter = new ExpressAdController(useBfLayout || isZdbMode ? new PlainPaddedStyle() : new RoundedShadowStyle(), new AdDataSource());
            }
            adPresenter.show((IAdContainerView) helper.getView(R.id.cv_express_ad), mContext);
        }
    }

    /**
     * Returns the current hour's index times one fifth of the screen width less 20dp. Example: a
     * 1080px screen where 20dp is 60px gives (1080-60)/5 = 204, and index 3 gives 612. If several
     * entries are current, the last one wins. Any invalid entry returns 0, even one found after
     * the current hour.
     */
    private int getCurrentHourScrollX(ArrayList<DTODailyDetailHourly> hourlys) {
        if (!CollectionUtils.isNotEmpty(hourlys)) {
            return 0;
        }
        int currentHourIndex = 0;
        for (int i = 0; i < hourlys.size(); i++) {
            if (!DTOBaseModel.isValidate(hourlys.get(i))) {
                return 0;
            }
            if (hourlys.get(i).isCurrentTense()) {
                currentHourIndex = i;
            }
        }
        return currentHourIndex * ((ScreenUtil.getScreenWidth(mContext) - DensityUtils.dp2px(20f)) / 5);
    }

    /**
     * 构建小时趋势数据
     */
    private List<DTOHourData> buildHourDataList(ArrayList<DTODailyDetailHourly> hourlys) {
        // Returns null for an empty list. Entries that are invalid, or that have no valid weather
        // info, are skipped, so the result can be shorter than the input.
        if (!CollectionUtils.isNotEmpty(hourlys)) {
            return null;
        }

        ArrayList<DTOHourData> ret = new ArrayList<>();
        DTOHourData item;
        for (DTODailyDetailHourly hourlyItem : hourlys) {
            if (!DTOBaseModel.isValidate(hourlyItem) || !(DTOBaseModel.isValidate(hourlyItem.getWeatherInfo()))) {
                continue;
            }
            item = new DTOHourData();
            // Temperature and AQI are converted to strings with String.valueOf, and the wind level
            // gets the 级 unit suffix, because DTOHourData takes display strings.
            item.setTemp(String.valueOf(hourlyItem.getWeatherInfo().getTemp()));
            item.setWeather(hourlyItem.getWeatherInfo().getWeather());
            item.setIcon(hourlyItem.getWeatherInfo().getWeatherCode());
            item.setTime(hourlyItem.getWeatherInfo().getTime());
            item.setAqi(String.valueOf(hourlyItem.getWeatherInfo().getAqiValue()));
            item.setWindLevel(hourlyItem.getWeatherInfo().getWindLevel() + "级");
            item.setWindDirection(hourlyItem.getWeatherInfo().getWindDirection());
            item.setType(hourlyItem.getDataType());
            item.setNight(hourlyItem.getWeatherInfo().isNight());
            item.setTimeText(hourlyItem.getWeatherInfo().getTimeText());
            item.setTense(hourlyItem.getTense());
            ret.add(item);
        }

        return ret;
    }

    /**
     * Reports the keyPoint click, then forwards the view to the host listener if one was set;
     * onPrecipitationClick reports the same target and page.
     */
    private void onTipsClick(View view) {
        AnalyticsTracker.report(new EventBuilder()
                .setAction("click")
                .setTarget("keyPoint")
                .setPage("dailyweatherpage")
        );
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }


    /**
     * Builds the scene-map URL with the area's network id and type, adding isLocation=1 only for a
     * located area. With no area, the click is only reported.
     */
    private void onRainClick(View view) {
        AnalyticsTracker.report(new EventBuilder()
                .setAction("click")
                .setTarget("realTimeRain")
                .setPage("dailyWeatherPage")
        );
        if (area != null) {
            String url = UrlUtils.appendParam(UrlConfig.H5Urls.sceneMapUrlType1(), "cityid", String.valueOf(area.getRealNetAreaId()));
            url = UrlUtils.appendParam(url, "citytype", String.valueOf(area.getRealNetAreaType()));
            if (area.isLocation()) {
                url = UrlUtils.appendParam(url, "isLocation", "1");
            }
            PageRouter.openWebPage(mContext, url);
        }
    }


    private void onPrecipitationClick(View view) {
        AnalyticsTracker.report(new EventBuilder()
                .setAction("click")
                .setTarget("keyPoint")
                .setPage("dailyweatherpage")
        );
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Reports the click, then opens the fixed ultraviolet page.
     */
    private void onUltravioletTipClick(View view) {
        AnalyticsTracker.report(new EventBuilder()
                .setAction("click")
                .setTarget("ultravioletTips")
                .setPage("dailyweatherpage")
        );
        PageRouter.openWebPage(mContext, UrlConfig.H5Urls.ULTRAVIOLET_URL);
    }

    /**
     * 小时趋势图
     */
    private void bindHourlyTrend(BaseViewHolder helper, DTODailyDetail dailyItem) {
        // The row stays as inflated unless there are at least six hourly entries.
        if (helper == null || dailyItem == null) {
            return;
        }
        ArrayList<DTODailyDetailHourly> hourlys = dailyItem.getHourly();

        if (!CollectionUtils.isNotEmpty(hourlys) || hourlys.size() < 6) {
            return;
        }

        // The background is chosen in order: hw or large font first, then bf, then qxb; other
        // platforms keep the layout's own background.
        if (isHwMode || TQPlatform.isLargeFont()) {
            helper.setBackgroundRes(R.id.ll_daily_hour_wea_trend_info, R.drawable.background_daily_hour_wea_trend_info_hw);
        } else if (useBfLayout) {
            helper.setBackgroundRes(R.id.ll_daily_hour_wea_trend_info, R.drawable.background_daily_hour_wea_trend_info_bf);
        } else if (isQxbMode) {
            helper.setBackgroundRes(R.id.ll_daily_hour_wea_trend_info, R.drawable.bg_dialy_top_weather_for_qxb);
        }

        // The voice icon is shown, with its arrow visible except on ybx, only when the day is
        // today or tomorrow and the repository holds weather for this area. Otherwise the
        // information icon is shown and the arrow is gone.
        Date d = DateUtils2.parseDate(this.date, "yyyyMMdd");
        if (DateUtils2.isToday(d.getTime()) || DateUtils2.isTomorrow(d.getTime())) {
            if (WeatherInfoRepository.getInstance().getWeatherInfo(area) != null) {
                helper.setImageResource(R.id.iv_daily_hour, R.drawable.ic_daily_detail_voice);
                helper.setVisible(R.id.iv_daily_hour_arrow, !isYbxMode);
            } else {
                helper.setImageResource(R.id.iv_daily_hour, R.drawable.ic_daily_detail_information);
                // In this holder, setGone(id, false) sets the view to GONE and setGone(id, true)
                // makes it visible.
                helper.setGone(R.id.iv_daily_hour_arrow, false);
            }
        } else {
            helper.setImageResource(R.id.iv_daily_hour, R.drawable.ic_daily_detail_information);
            helper.setGone(R.id.iv_daily_hour_arrow, false);
        }
        ShadowLayout shadowLayout = helper.getView(R.id.rl_hour_wea_trend_item);
        if (shadowLayout != null) {
            shadowLayout.setVisibility(View.VISIBLE);
            // The top shadow is hidden in large-font mode and on ybx and qxb.
            shadowLayout.setShadowHiddenTop(TQPlatform.isLargeFont() || isYbxMode || isQxbMode);
        }

        DailyHourTrendView hourlyTrendView = helper.getView(R.id.wea_trend_view);
        SlideDragRelativeLayout slideDragRelativeLayout = helper.getView(R.id.slide_drag_relative_layout);

        // Releasing the drag posts the switch event only when the next day has hourly data; the
        // hint text just below tests the same condition.
        slideDragRelativeLayout.setOnReleaseListener(() -> {
            if (dailyItem.isNextDayHasHourlyData()) {
                EventBus.getInstance().post(new EventHub.SwitchNextDayEvent());
            }
        });
        helper.setText(R.id.tv_slide_drag_hint, dailyItem.isNextDayHasHourlyData() ? "查看下一天" : "到底啦");

        hourlyTrendView.setData(buildHourDataList(hourlys));

        ReachBoundaryScrollView scrollView = helper.getView(R.id.reach_boundary_scroll_view);
        // The initial scroll is applied only when the offset is positive, so a current hour at
        // index 0, or a failed lookup, keeps the default position.
        final int scrollX = getCurrentHourScrollX(hourlys);
        if (scrollView != null && scrollX > 0) {
            scrollView.setInitScrollX(scrollX);
        }

        // The summary tip is skipped on zdb and ybw and needs a non-empty tip. The text view is
        // stored first, and the fragment's visibility is applied at once, so a visible page starts
        // the marquee after the delay.
        if (!isZdbMode && !isYbwMode && dailyItem.getWeatherDetail() != null && StringUtils.isNotEmpty(dailyItem.getWeatherDetail().getSummarizeTips())) {
            summaryTextView = helper.getView(R.id.tv_daily_hour_wea_trend_info);
            if (fragmentRef != null && fragmentRef.get() != null) {
                onUserVisibleChanged(fragmentRef.get().getUserVisibleHint());
            }
            summaryTextView.setText(dailyItem.getWeatherDetail().getSummarizeTips());
            if (TQPlatform.isLargeFont()) {
                summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
            }
            helper.setGone(R.id.ll_daily_hour_wea_trend_info, true);
            helper.setOnClickListener(R.id.ll_daily_hour_wea_trend_info, this::onTipsClick);
        } else {
            helper.setGone(R.id.ll_daily_hour_wea_trend_info, false);
        }
        // Sunrise and sunset are read from the dailyDetail field, which convert set to this same
        // model just before calling here; the row appears only on ybw when both times are
        // non-empty.
        if (isYbwMode && DTOBaseModel.isValidate(dailyDetail.getWeatherDetail())
                && StringUtils.isNotEmpty(dailyDetail.getWeatherDetail().getSunrise(), dailyDetail.getWeatherDetail().getSunset())) {
            helper.setText(R.id.tv_hour_wea_sunrise, "日出" + dailyDetail.getWeatherDetail().getSunrise());
            helper.setText(R.id.tv_hour_wea_sunset, "日落" + dailyDetail.getWeatherDetail().getSunset());
            helper.setGone(R.id.ll_hour_wea_sun_rise_set, true);
        } else {
            helper.setGone(R.id.ll_hour_wea_sun_rise_set, false);
        }
    }

    /**
     * 全天指数
     */
    private void bindAllDayIndex(BaseViewHolder helper, DTODailyDetail dtoDailyInfo) {
        if (null == helper) {
            return;
        }

        // The view is stored even when the data turns out empty. The section is made visible only
        // when the model is valid and its module list is non-empty; otherwise its visibility is
        // left unchanged.
        allDayLifeIndexView = helper.getView(R.id.all_day_life_index);
        if (null == allDayLifeIndexView) {
            return;
        }
        if (DTOBaseModel.isValidate(dtoDailyInfo) && CollectionUtils.isNotEmpty(dtoDailyInfo.getModuleList())) {
            SafeShadowLayout allDayIndexShadowLayout = helper.getView(R.id.shadow_layout_all_day_index);
            if (allDayIndexShadowLayout != null) {
                // On normal platforms the bottom shadow is kept. In large-font mode or on ybw, the
                // background and shadow are made transparent.
                if (!TQPlatform.isLargeFont() && !isYbwMode) {
                    allDayIndexShadowLayout.setShadowHiddenBottom(false);
                } else {
                    allDayIndexShadowLayout.setLayoutBackground(Color.TRANSPARENT);
                    allDayIndexShadowLayout.setShadowColor(Color.TRANSPARENT);
                }
            }

            allDayLifeIndexView.setListener(allDayListener);
            allDayLifeIndexView.setData(area, date, dtoDailyInfo);
            helper.setGone(R.id.shadow_layout_all_day_index, true);
        }
    }

    /**
     * 分钟降雨
     */
    private void bindMinutePrecipitation(BaseViewHolder helper, DTODailyDetail dtoDailyInfo) {
        if (null == helper) {
            return;
        }

        // The show event is reported on every bind, before the data check, so it is counted even
        // when the section ends up hidden.
        AnalyticsTracker.report(new EventBuilder()
                .setAction("show")
                .setTarget("realTimeRain")
                .setPage("dailyWeatherPage")
        );

        DTOPrecipitation minutePrecipitation = dtoDailyInfo.getMinuteRainfall();
        if (DTOBaseModel.isValidate(minutePrecipitation)) {
            helper.setText(R.id.tv_live_weather_precipitation_title, minutePrecipitation.getDescription());

            helper.setOnClickListener(R.id.ll_precipitation, this::onRainClick);

            List<DTOPrecipitation.DTORainLevel> rainLevels = minutePrecipitation.getRainLevel();
            List<String> levelNames = new ArrayList<>();
            List<Float> stepValues = new ArrayList<>();

            DTOPrecipitation.DTORainLevel rainLevelItem;
            // Names are collected for every valid level except the one at the last index, and
            // minimum values for every valid level, so the steps mark band edges. Example: levels
            // A, B, C, D with minimums 0, 0.1, 0.5, 1 give names A, B, C and steps 0, 0.1, 0.5, 1.
            for (int i = 0; i < rainLevels.size(); i++) {
                rainLevelItem = rainLevels.get(i);
                if (!DTOBaseModel.isValidate(rainLevelItem)) {
                    continue;
                }
                if (i != (rainLevels.size() - 1)) {
                    levelNames.add(rainLevelItem.getName());
                }
                stepValues.add(rainLevelItem.getMin());
            }

            MinutePrecipitationView precipitationView = helper.getView(R.id.live_weather_minute_precipitation_view);
            precipitationView.setData(minutePrecipitation.getRainfall(), levelNames, stepValues);
            helper.setGone(R.id.shadow_layout_precipitation, true);
        } else {
            helper.setGone(R.id.shadow_layout_precipitation, false);
        }
    }

    /**
     * 生活指数
     */
    private void bindLifeIndex(BaseViewHolder helper, DTODailyDetail dailyDetail) {
        if (null == helper) {
            return;
        }
        // Passes a null area name when no area is set.
        lifeIndexView = helper.getView(R.id.daily_life_index_item_view);
        lifeIndexView.setDailyData(area == null ? null : area.getAreaName(), dailyDetail.getLifeIndexModule(), dailyDetail.getLifeIndex(), dailyDetail.getPerpetualCalendar(), date);
    }

    private void bindDailyWeatherItem(BaseViewHolder helper, DTODailyDetail dailyDetail) {
        if (null == helper) {
            return;
        }
        // The same view id is cast to the bf or the default panel class to match the layout
        // registered for type 0; the field keeps it as a plain View for getWeatherItemView.
        weatherItemView = helper.getView(R.id.daily_weather_item_view);
        if (useBfLayout) {
            DailyWeatherItemViewBf weatherItemView = helper.getView(R.id.daily_weather_item_view);
            weatherItemView.setData(dailyDetail, date);
        } else {
            DailyWeatherItemView weatherItemView = helper.getView(R.id.daily_weather_item_view);
            weatherItemView.setData(dailyDetail, date);
        }
        helper.setOnClickListener(R.id.ll_daily_precipitation_detail, this::onPrecipitationClick);
    }

    private void bindUltraviolet(BaseViewHolder helper, DTODailyDetail dailyDetail) {
        // The row is left as inflated unless ultraviolet info exists and reports itself available.
        if (helper == null || dailyDetail == null || dailyDetail.getUltravioletInfo() == null || !dailyDetail.getUltravioletInfo().isAvailable()) {
            return;
        }
        DTOUltravioletInfo ultravioletInfo = dailyDetail.getUltravioletInfo();
        helper.setVisible(R.id.rl_ultraviolet_sun_item, true);

        // On ybx, zdb, qxb and hw the section is titled as sunrise and sunset (日出日落); elsewhere it
        // is titled ultraviolet (紫外线).
        helper.setText(R.id.tv_title, isYbxMode || isZdbMode || isQxbMode || isHwMode ? "日出日落" : "紫外线");
        helper.setVisible(R.id.v_divide, false);

        if (!StringUtils.isNotEmpty(ultravioletInfo.getTitle()) || isYbxMode || isZdbMode
                || isQxbMode || isHwMode) {
            // dto无数据不展示，ybx|zdb|qxb|hw不展示
            helper.setGone(R.id.ll_ultraviolet_sun_icon_desc_container, false);
            // Otherwise there are two cases: a title without a description shows the title and the
            // level icon, and a title with a description also shows the content text.
            helper.setGone(R.id.ll_ultraviolet_container, false);
            helper.setGone(R.id.iv_ultraviolet_quality_icon, false);
            helper.setGone(R.id.iv_ultraviolet_tip_icon, false);
        } else {
            if (StringUtils.isNotEmpty(ultravioletInfo.getTitle()) && !StringUtils.isNotEmpty(ultravioletInfo.getDescription())) {
                helper.setGone(R.id.ll_ultraviolet_container, true);
                helper.setGone(R.id.tv_ultraviolet_title_desc, true);
                helper.setGone(R.id.tv_ultraviolet_content, false);
                helper.setGone(R.id.iv_ultraviolet_quality_icon, true);
                helper.setText(R.id.tv_ultraviolet_title_desc, ultravioletInfo.getTitle());
                // getUvIconRes maps levels 0 to 5; any other level gives resource 0.
                helper.setBackgroundRes(R.id.iv_ultraviolet_quality_icon, getUvIconRes(ultravioletInfo.getLevel()));
            } else {
                helper.setGone(R.id.ll_ultraviolet_container, true);
                helper.setGone(R.id.tv_ultraviolet_title_desc, true);
                helper.setGone(R.id.tv_ultraviolet_content, true);
                helper.setGone(R.id.iv_ultraviolet_quality_icon, true);
                helper.setText(R.id.tv_ultraviolet_title_desc, ultravioletInfo.getTitle());
                helper.setText(R.id.tv_ultraviolet_content, ultravioletInfo.getDescription());
                helper.setBackgroundRes(R.id.iv_ultraviolet_quality_icon, getUvIconRes(ultravioletInfo.getLevel()));
            }
        }
        if (isQxbMode || isHwMode) {
            helper.setBackgroundColor(R.id.daily_ultraviolet_root, Color.TRANSPARENT);
        }

        // The long description appears only on platforms other than ybx, zdb, qxb and hw, and only
        // when it is non-empty.
        if (StringUtils.isNotEmpty(ultravioletInfo.getDescriptionLong()) && !isYbxMode
                && !isZdbMode && !isQxbMode && !isHwMode) {
            helper.setGone(R.id.tv_ultraviolet_sun_content, true);
            helper.setText(R.id.tv_ultraviolet_sun_content, ultravioletInfo.getDescriptionLong());
        } else {
            helper.setGone(R.id.tv_ultraviolet_sun_content, false);
        }
        // Stored so startSunAnimation can drive it later; sunPathPlayed lets the view know whether
        // the path has already been shown.
        sunView = helper.getView(R.id.sun_rise_set_view);
        if (sunView != null) {
            sunView.setData(ultravioletInfo, sunPathPlayed);
        }
        helper.setOnClickListener(R.id.iv_ultraviolet_tip_icon, this::onUltravioletTipClick);
    }

    /**
     * Each row's model is cast to DTODailyDetail and stored in the field before dispatch, so the
     * field always holds the model of the most recently bound row.
     */
    @Override
    public void convert(BaseViewHolder helper, DailyWeatherItem item) {
        if (helper == null || item == null) {
            return;
        }
        // 初始化日详情数据模型
        dailyDetail = (DTODailyDetail) item.getModel();
        switch (helper.getItemViewType()) {
            case 0:
                bindDailyWeatherItem(helper, dailyDetail);
                break;
            case 2:
                bindExpressAd(helper);
                break;
            case 1:
                bindHourlyTrend(helper, dailyDetail);
                break;
            case 6:
                bindMinutePrecipitation(helper, dailyDetail);
                break;
            case 3:
                bindLifeIndex(helper, dailyDetail);
                break;
            case 5:
                bindAllDayIndex(helper, dailyDetail);
                break;
            case 7:
                bindUltraviolet(helper, dailyDetail);
                break;
            case 4:
                if (helper.getView(R.id.daily_padding_view) != null) {
                    // Padding rows get 30dp top and bottom, or 40dp when the custom tab mode is
                    // on.
                    int bottomHeight = DensityUtils.dp2px(30f);
                    if (TabManager.isCustomTabMode()) {
                        bottomHeight = DensityUtils.dp2px(40f);
                    }
                    helper.getView(R.id.daily_padding_view).setPadding(0, bottomHeight, 0, bottomHeight);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan that returns the first position whose item type matches, or -1 for empty data or
     * no match.
     */
    public int findItemPosition(int itemType) {
        if (getData() == null || getData().isEmpty()) {
            return -1;
        }

        for (int i = 0; i < getData().size(); i++) {
            if (getItem(i).getItemType() == itemType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing until an ultraviolet row has bound a sun view; the played flag is set only when
     * the animation actually starts.
     */
    public void startSunAnimation(boolean isResume) {
        if (sunView != null) {
            sunView.startShowSunPath(isResume);
            // 过一次后就置为true
            sunPathPlayed = true;
        }
    }

    public View getWeatherItemView() {
        return weatherItemView;
    }

    public void setClickListener(View.OnClickListener onTipClickListener) {
        this.clickListener = onTipClickListener;
    }

    /**
     * When visible, the marquee start is posted 2000 ms later on the text view itself. When
     * hidden, the ellipsize is cleared at once, which stops any running marquee.
     */
    public void onUserVisibleChanged(boolean isVisible) {
        if (summaryTextView != null) {
            if (isVisible) {
                // 可见状态时延时循环滚动
                summaryTextView.postDelayed(this::startTipsMarquee, 2000);
            } else {
                // 不可见取消滚动
                summaryTextView.setEllipsize(null);
            }
        }
    }

    /**
     * Lets the host carry the played state over, so a later bind can pass it to the sun view.
     */
    public void setSunPathPlayed(boolean sunPathPlayed) {
        this.sunPathPlayed = sunPathPlayed;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void replaceData(@NonNull Collection<? extends DailyWeatherItem> data) {
        super.replaceData(data);
    }

    /**
     * Levels 0 to 5 map to their matching icons; any other value returns 0.
     */
    private int getUvIconRes(int level) {
        switch (level) {
            case 0:
                return R.drawable.home_uv_ic_uv_0;
            case 1:
                return R.drawable.home_uv_ic_uv_1;
            case 2:
                return R.drawable.home_uv_ic_uv_2;
            case 3:
                return R.drawable.home_uv_ic_uv_3;
            case 4:
                return R.drawable.home_uv_ic_uv_4;
            case 5:
                return R.drawable.home_uv_ic_uv_5;
            default:
                return 0;
        }
    }

}
