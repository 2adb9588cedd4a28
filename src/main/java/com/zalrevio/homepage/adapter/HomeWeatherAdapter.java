/*
 * Turns a city's AreaWeatherInfo into a flat list of rows: a two-day summary, an optional top ad,
 * a title, one row per non-null day in getDays15, and an optional bottom ad. Each row carries its
 * view type, and getView inflates or reuses the matching layout and binds it. Ad rows own their
 * container and controller and are kept across setData calls. An ad is requested once on first
 * display and later refreshed only while the callback reports the page active and pauseAd has not
 * been called since. A missing or empty day list gives no rows at all.
 */
package com.zalrevio.homepage.adapter;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.DateUtils2;
import app.share.WeatherShareResources;
import app.ad.express.controller.ExpressAdController;
import app.ad.express.style.HomeItemStyle;
import app.ad.sdk.express.controller.config.HomeListAdConfig;
import core.app.home.ad.HomeAdSwitch;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;
import com.zalrevio.midware.ad.express.view.BaseExpressAdContainerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页天气页列表（头部之下）：今明两天，然后是未来多日的逐日预报。
 * 广告位（列表顶部、天气内容之后）由广告中间件按位置填充，没有广告时不占行。
 */
public class HomeWeatherAdapter extends BaseAdapter {

    /**
     * The type values double as ListView view types, so each must stay between 0 and TYPE_COUNT
     * minus 1.
     */
    private static final int TYPE_TWO_DAYS = 0;
    private static final int TYPE_DAYS_TITLE = 1;
    private static final int TYPE_DAY = 2;
    private static final int TYPE_AD = 3;
    private static final int TYPE_COUNT = 4;

    /**
     * Used to parse both each day's date and today's date, so the one-day difference check
     * compares like with like.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 广告是否处于可用状态（所在页是否为当前页）
     */
    public interface AdCallback {
        boolean isAdActive();
    }

    private final Activity activity;
    private final LayoutInflater inflater;
    private DBMenuArea area;
    private AreaWeatherInfo weatherInfo;
    private final List<Row> rows = new ArrayList<>();
    private AdCallback adCallback;
    /**
     * -1 keeps each layout's own background; any other value is painted on every non-ad row.
     */
    private int itemBackgroundColor = -1;
    /**
     * Guards reportScroll so the slide event is sent once for this adapter's lifetime.
     */
    private boolean scrollReported;
    // 列表在天气数据到达后才创建，此时所在页已在显示
    private boolean showing = true;
    private AdRow topAd;
    private AdRow bottomAd;

    private static class Row {
        final int type;
        final OneDayWeather day;

        Row(int type, OneDayWeather day) {
            this.type = type;
            this.day = day;
        }
    }

    /**
     * 广告行：自己的容器和广告控制器，加载失败时容器隐藏，不占高度
     */
    private static class AdRow extends Row {
        final BaseExpressAdContainerView container;
        final ExpressAdController controller;
        /**
         * Set on the first getView so the initial show call happens once; later loads go through
         * showOrRefresh.
         */
        boolean requested;

        AdRow(Activity activity, String adFlag) {
            super(TYPE_AD, null);
            container = new BaseExpressAdContainerView(activity);
            controller = new ExpressAdController(new HomeItemStyle(), new HomeListAdConfig(adFlag));
        }
    }

    public HomeWeatherAdapter(Activity activity, DBMenuArea area) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.area = area;
    }

    public void setAdCallback(AdCallback callback) {
        this.adCallback = callback;
    }

    public void setData(AreaWeatherInfo info, DBMenuArea area) {
        this.weatherInfo = info;
        this.area = area;
        rows.clear();
        // Without days there are no rows at all, not even the two-day summary.
        if (info != null && info.getDays15() != null && !info.getDays15().isEmpty()) {
            rows.add(new Row(TYPE_TWO_DAYS, null));
            if (HomeAdSwitch.isTopAdEnabled()) {
                // Ad rows are created once and reused by later setData calls, keeping any loaded
                // ad; the top row lands at index 1, right after the two-day row.
                rows.add(topAd != null ? topAd : (topAd = new AdRow(activity, HomeListAdConfig.TOP)));
            }
            rows.add(new Row(TYPE_DAYS_TITLE, null));
            for (OneDayWeather day : info.getDays15()) {
                if (day != null) {
                    // Null days are skipped, so there can be fewer day rows than list entries.
                    rows.add(new Row(TYPE_DAY, day));
                }
            }
            if (HomeAdSwitch.isBottomAdEnabled()) {
                rows.add(bottomAd != null ? bottomAd : (bottomAd = new AdRow(activity, HomeListAdConfig.BOTTOM)));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 列表顶部广告位的位置：今明两天之后
     */
    public int getCustomTopPosition() {
        // Position 1 is right after the two-day row, where the top ad goes when it is enabled; -1
        // when there are no rows.
        return rows.isEmpty() ? -1 : 1;
    }

    /**
     * 底部广告位的位置：全部天气内容之后，分享长图截到这里为止
     */
    public int getCustomBottomPosition() {
        // The last index when the bottom ad is in the list, else one past the end; e.g. 10 rows
        // with the ad give 9, without it 10.
        return rows.contains(bottomAd) ? rows.size() - 1 : rows.size();
    }

    /**
     * 降水行的位置；列表没有降水行时返回 defaultValue
     */
    public int getRainPosition(int defaultValue) {
        return defaultValue;
    }

    /**
     * 运营内容行的位置；列表没有运营内容行时返回 defaultValue
     */
    public int getCmsPosition(int defaultValue) {
        return defaultValue;
    }

    /**
     * 顶部广告位滑入可见区域时刷新广告；只在所在页为当前页时进行
     */
    public void refreshCustomTopAd() {
        refreshAd(topAd);
    }

    public void refreshCustomBottomAd() {
        refreshAd(bottomAd);
    }

    private void refreshAd(AdRow ad) {
        // Only an ad row currently in the list is refreshed, and only while active, so a
        // switched-off slot or a background page stays untouched.
        if (ad != null && rows.contains(ad) && isAdActive()) {
            ad.controller.showOrRefresh(ad.container, activity, true);
        }
    }

    private boolean isAdActive() {
        // Needs a callback that answers yes and no pause since the last resume; release clears the
        // callback, so this stays false afterwards.
        return adCallback != null && adCallback.isAdActive() && showing;
    }

    public void pauseAd() {
        showing = false;
    }

    public void resumeAd() {
        showing = true;
    }

    public void onShow() {
        showing = true;
        // Logs a show event with the city name, or an empty name when there is no area.
        AnalyticsTracker.track(new EventBuilder()
                .setEventType("show")
                .setPageName("homePage")
                .setPosition("weatherList")
                .setAreaName(area == null ? "" : area.getAreaName()));
    }

    public boolean isScrollReported() {
        return scrollReported;
    }

    /**
     * 列表滑动过一定距离，每个列表只上报一次
     */
    public void reportScroll() {
        if (scrollReported) {
            return;
        }
        scrollReported = true;
        AnalyticsTracker.track(new EventBuilder()
                .setEventType("slide")
                .setPageName("homePage")
                .setPosition("weatherList"));
    }

    /**
     * 分享截图时用；0 为透明
     */
    public void setItemBackgroundColor(int color) {
        itemBackgroundColor = color;
        notifyDataSetChanged();
    }

    public void release() {
        showing = false;
        adCallback = null;
        // Both controllers are released; the ad rows stay in rows until onDestroy clears the list.
        for (AdRow ad : new AdRow[]{topAd, bottomAd}) {
            if (ad != null) {
                ad.controller.release();
            }
        }
    }

    public void onDestroy() {
        rows.clear();
        weatherInfo = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for the summary, title and ad rows, which carry no day.
        return rows.get(position).day;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = rows.get(position);
        View view;
        // Ad rows return their own container and ignore convertView, so the same view object is
        // handed back on every call.
        if (row instanceof AdRow) {
            AdRow ad = (AdRow) row;
            // 第一次显示时加载，之后滑入可见区域时由 refreshCustomTopAd/refreshCustomBottomAd 刷新
            if (!ad.requested) {
                ad.requested = true;
                ad.controller.show(ad.container, activity);
            }
            return ad.container;
        }
        switch (row.type) {
            case TYPE_TWO_DAYS:
                view = convertView != null ? convertView : inflater.inflate(R.layout.item_home_two_days, parent, false);
                bindTwoDays(view);
                break;
            case TYPE_DAYS_TITLE:
                view = convertView != null ? convertView : inflater.inflate(R.layout.item_home_days_title, parent, false);
                break;
            default:
                view = convertView != null ? convertView : inflater.inflate(R.layout.item_home_day, parent, false);
                bindDay(view, row.day);
                break;
        }
        // Ad rows never get this colour because they return above.
        if (itemBackgroundColor != -1) {
            view.setBackgroundColor(itemBackgroundColor);
        }
        return view;
    }

    private void bindTwoDays(View view) {
        List<OneDayWeather> days = weatherInfo == null ? null : weatherInfo.getDays15();
        // Today and tomorrow are the first two entries of getDays15; a missing entry blanks that
        // half.
        OneDayWeather today = days != null && days.size() > 0 ? days.get(0) : null;
        OneDayWeather tomorrow = days != null && days.size() > 1 ? days.get(1) : null;
        bindTwoDaysHalf(view.findViewById(R.id.tv_home_today_weather), view.findViewById(R.id.tv_home_today_temp),
                view.findViewById(R.id.iv_home_today_icon), today);
        bindTwoDaysHalf(view.findViewById(R.id.tv_home_tomorrow_weather), view.findViewById(R.id.tv_home_tomorrow_temp),
                view.findViewById(R.id.iv_home_tomorrow_icon), tomorrow);
    }

    private void bindTwoDaysHalf(TextView weatherView, TextView tempView, ImageView iconView, OneDayWeather day) {
        if (day == null) {
            weatherView.setText("");
            tempView.setText("");
            iconView.setImageDrawable(null);
            return;
        }
        weatherView.setText(day.getWholeWea());
        tempView.setText(formatTempRange(day));
        setIcon(iconView, day);
    }

    private void bindDay(View view, OneDayWeather day) {
        TextView dateView = view.findViewById(R.id.tv_home_day_date);
        TextView weekView = view.findViewById(R.id.tv_home_day_week);
        TextView weatherView = view.findViewById(R.id.tv_home_day_weather);
        TextView tempView = view.findViewById(R.id.tv_home_day_temp);
        ImageView iconView = view.findViewById(R.id.iv_home_day_icon);
        Date date = DateUtils2.parseDate(day.getDate(), DATE_PATTERN);
        // An unparsable date shows empty and, in getWeekText, rules out the tomorrow label.
        dateView.setText(date == null ? "" : DateUtils2.formatShortDate(date.getTime()));
        weekView.setText(getWeekText(day, date));
        weatherView.setText(day.getWholeWea());
        tempView.setText(formatTempRange(day));
        setIcon(iconView, day);
    }

    /**
     * 今天、明天按文字显示，其余显示星期
     */
    private String getWeekText(OneDayWeather day, Date date) {
        OneDayWeather today = weatherInfo == null ? null : weatherInfo.getToday();
        // Today is matched by date string first, so it is labelled even when its date cannot be
        // parsed.
        if (today != null && TextUtils.equals(today.getDate(), day.getDate())) {
            return "今天";
        }
        if (date == null) {
            return "";
        }
        Date todayDate = today == null ? null : DateUtils2.parseDate(today.getDate(), DATE_PATTERN);
        // Tomorrow means exactly one day of milliseconds, 86,400,000, after today's parsed date.
        if (todayDate != null && date.getTime() - todayDate.getTime() == 24L * 3600 * 1000) {
            return "明天";
        }
        return DateUtils2.formatWeekday(date.getTime());
    }

    private static String formatTempRange(OneDayWeather day) {
        // Night temperature first, then day, with one degree sign; e.g. night 12 and day 20 give
        // 12~20°.
        return day.getNightTemp() + "~" + day.getDayTemp() + "°";
    }

    private static void setIcon(ImageView iconView, OneDayWeather day) {
        int resId = WeatherShareResources.getShareWeatherIcon(day, false);
        // A non-positive id clears the icon, so a reused row never keeps the previous day's icon.
        if (resId > 0) {
            iconView.setImageResource(resId);
        } else {
            iconView.setImageDrawable(null);
        }
    }
}
