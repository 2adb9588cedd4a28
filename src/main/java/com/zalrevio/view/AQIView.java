/*
 * Builds the air-quality screen for one selected area from three inputs: a cached weather object
 * for the US-standard value, a live-weather request for the AQI block, and the cached city
 * ranking. setArea records the area and drops the stored AQI when the area differs. setViewData
 * redraws and calls refreshData when AQI or ranks are missing. refreshData starts both loads,
 * whose results arrive on the main thread and are drawn by bindAqi and bindRanks; live-weather
 * results for an area that is no longer selected are ignored. showStatus toggles statusView and
 * contentView so exactly one of them is visible.
 */
package com.zalrevio.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.aqi.ui.AqiRankAdapter;
import app.aqi.ui.AqiRankCache;
import app.aqi.ui.LifeGuideAdapter;
import app.base.common.utils.NetworkUtils;
import app.main.module.live.aqi.AqiLevelHelper;
import app.request.api.RequestApiFactory;
import app.weather.live.model.WeatherDetailItem;
import lib.app.page.aqi.ui.AqiUiHelper;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.DTOAqiRank;
import com.zalrevio.data.remote.model.weather.DTOLiveWeather;
import com.zalrevio.data.remote.model.weather.DTOLiveWeatherAqi;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.data.remote.model.weather.compat.LifeGuide;
import com.zalrevio.module.weather.live.PollutionView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 空气质量页：城市的 AQI 仪表盘与等级说明、美标 AQI、六项污染物、生活建议（口罩、运动、外出、开窗）
 * 和全国城市空气质量排行（当前城市所在行高亮）。实况空气质量取自实况天气接口，排行取自 AqiRankCache
 */
public class AQIView extends LinearLayout {

    private static final long USA_HINT_SHOW_TIME = 3000L;

    /**
     * Main-thread handler used only for the US hint fade-out, so clearing all its callbacks
     * affects nothing else.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds both request subscriptions so unregisterRxBus can drop them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private View backView;
    private TextView titleView;
    private WeatherScrollView scrollView;
    private View contentView;
    private DashboardView dashboardView;
    private TextView levelDetailView;
    private TextView usaAqiView;
    private TextView usaHintView;
    private PollutionView pollutionView;
    private LinearLayout guideContainer;
    private LinearLayout rankContainer;
    private TextView statusView;

    private DBMenuArea area;
    private AreaWeatherInfo weatherInfo;
    private DTOLiveWeatherAqi aqi;
    private List<DTOAqiRank> ranks;
    /**
     * When set, a newly loaded AQI slides the content up from a quarter of the view height while
     * fading it in over 400 ms.
     */
    private boolean needScrollAni;
    /**
     * loading and loadingAreaId together stop refreshData from starting a second request for the
     * same area while one is running; a request for another area may still start.
     */
    private boolean loading;
    private String loadingAreaId;

    public AQIView(Context context) {
        super(context);
    }

    public AQIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backView = findViewById(R.id.iv_aqi_back);
        titleView = findViewById(R.id.tv_aqi_title);
        scrollView = findViewById(R.id.sv_aqi);
        contentView = findViewById(R.id.ll_aqi_content);
        dashboardView = findViewById(R.id.dv_aqi);
        levelDetailView = findViewById(R.id.tv_aqi_level_detail);
        usaAqiView = findViewById(R.id.tv_aqi_usa);
        usaHintView = findViewById(R.id.tv_aqi_usa_hint);
        pollutionView = findViewById(R.id.pv_aqi);
        guideContainer = findViewById(R.id.ll_aqi_guide);
        rankContainer = findViewById(R.id.ll_aqi_rank);
        statusView = findViewById(R.id.tv_aqi_status);
        // Six colors in level order, which DashboardView spreads evenly over its arc.
        dashboardView.setSweepColor(new int[]{color(R.color.aqi_level_1), color(R.color.aqi_level_2),
                color(R.color.aqi_level_3), color(R.color.aqi_level_4), color(R.color.aqi_level_5),
                color(R.color.aqi_level_6)});
        backView.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        statusView.setOnClickListener(v -> refreshData());
        // Starts with the content visible and no status message.
        showStatus(null);
    }

    private int color(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public void setBackIvVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    public void setNeedScrollAni(boolean needScrollAni) {
        this.needScrollAni = needScrollAni;
    }

    public void setArea(DBMenuArea area) {
        // A null on either side counts as a change, so the stored AQI is dropped and fetched
        // again; setting the same area again keeps it.
        boolean changed = this.area == null || area == null || !TextUtils.equals(this.area.getAreaId(), area.getAreaId());
        this.area = area;
        if (changed) {
            aqi = null;
        }
        // Late responses are compared against this selected id; a null area stores the empty
        // string.
        AqiUiHelper.setSelectedAreaId(area == null ? "" : area.getAreaId());
        titleView.setText(area == null ? "" : area.getDisplayedFullAreaName());
    }

    public AreaWeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    /**
     * 城市的天气缓存（可为 null）；还没有这个城市的空气质量时去取
     */
    public void setViewData(AreaWeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
        notifyData();
        // A missing ranking alone also triggers a full refresh, including the live-weather
        // request.
        if (aqi == null || ranks == null) {
            refreshData();
        }
    }

    /**
     * 用手上的数据重新绘制
     */
    public void notifyData() {
        AreaWeatherInfo.UsaAqi usaAqi = weatherInfo == null ? null : weatherInfo.getUsaAqi();
        // The US value is shown only when positive; zero or missing hides it, which also makes
        // showUsaHintPopAni do nothing.
        if (usaAqi != null && usaAqi.getAqiValue() > 0) {
            usaAqiView.setVisibility(VISIBLE);
            usaAqiView.setText(getContext().getString(R.string.aqi_usa_value, usaAqi.getAqiValue()));
        } else {
            usaAqiView.setVisibility(GONE);
        }
        bindAqi();
        bindRanks();
    }

    /**
     * 重新请求当前城市的空气质量和排行
     */
    public void refreshData() {
        // Skips when there is no area, or when a request for this same area is still running.
        if (area == null || (loading && TextUtils.equals(loadingAreaId, area.getAreaId()))) {
            return;
        }
        // Offline, a message replaces the content only when there is no AQI yet; otherwise the
        // earlier data stays on screen.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            if (aqi == null) {
                showStatus(getContext().getString(R.string.aqi_network_error));
            }
            return;
        }
        loading = true;
        if (aqi == null) {
            showStatus(getContext().getString(R.string.aqi_loading));
        }
        // The id is captured now so each callback can tell which request it belongs to, even after
        // setArea moves on.
        final String areaId = area.getAreaId();
        loadingAreaId = areaId;
        disposables.add(RequestApiFactory.createRequestApi()
                .getLiveWeather(area.getRealNetAreaId(), area.getRealNetAreaType(), area.isLocation() ? "location" : "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onLiveWeather(areaId, result), error -> onLiveWeatherError(areaId)));
        // The ranking is read on an IO thread; a null cache becomes an empty list, so bindRanks
        // clears the rank rows instead of skipping.
        disposables.add(Single.fromCallable(() -> {
                    List<DTOAqiRank> list = AqiRankCache.getRanks();
                    return list == null ? Collections.<DTOAqiRank>emptyList() : list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    ranks = list;
                    bindRanks();
                }, Throwable::printStackTrace));
    }

    private void onLiveWeather(String areaId, DTOLiveWeather result) {
        // Only the newest request clears loading; an older one finishing does not release the
        // guard for the current area.
        if (TextUtils.equals(areaId, loadingAreaId)) {
            loading = false;
        }
        // After switching from area A to area B, A's late response stops here and cannot overwrite
        // B.
        if (!TextUtils.equals(areaId, AqiUiHelper.getSelectedAreaId())) {
            return;
        }
        DTOLiveWeatherAqi newAqi = result == null ? null : result.aqiInfo;
        // An invalid AQI keeps any earlier one; the no-data message appears only when nothing was
        // shown before.
        if (DTOBaseModel.isValidate(newAqi)) {
            aqi = newAqi;
            bindAqi();
            if (needScrollAni) {
                contentView.setTranslationY(getHeight() / 4f);
                contentView.setAlpha(0f);
                contentView.animate().translationY(0).alpha(1f).setDuration(400)
                        .setInterpolator(new DecelerateInterpolator()).start();
            }
        } else if (aqi == null) {
            showStatus(getContext().getString(R.string.aqi_no_data));
        }
    }

    private void onLiveWeatherError(String areaId) {
        if (TextUtils.equals(areaId, loadingAreaId)) {
            loading = false;
        }
        if (TextUtils.equals(areaId, AqiUiHelper.getSelectedAreaId()) && aqi == null) {
            showStatus(getContext().getString(R.string.aqi_network_error));
        }
    }

    private void showStatus(String text) {
        if (text == null) {
            statusView.setVisibility(GONE);
            contentView.setVisibility(VISIBLE);
        } else {
            statusView.setVisibility(VISIBLE);
            statusView.setText(text);
            contentView.setVisibility(GONE);
        }
    }

    private void bindAqi() {
        // Nothing is drawn until a valid AQI exists, which also leaves any status message in
        // place.
        if (!DTOBaseModel.isValidate(aqi)) {
            return;
        }
        showStatus(null);
        int value = aqi.aqi.getAqiValue();
        dashboardView.setValue(value);
        dashboardView.setCenterTextStr(aqi.aqi.aqiInfo);
        levelDetailView.setText(aqi.aqi.aqiDetail);
        List<WeatherDetailItem> items = new ArrayList<>();
        String[] names = {"细颗粒物", "粗颗粒物", "二氧化硫", "二氧化氮", "一氧化碳", "臭氧"};
        // Index i is passed to AqiLevelHelper together with names[i] and values[i], so both arrays
        // must keep the same pollutant order.
        String[] values = {aqi.pm25, aqi.pm10, aqi.so2, aqi.no2, aqi.co, aqi.o3};
        for (int i = 0; i < values.length; i++) {
            // A missing, unparsable or zero reading parses to 0 and is shown as the placeholder
            // text instead of the raw string.
            double number = parse(values[i]);
            items.add(new WeatherDetailItem(AqiLevelHelper.getPollutantName(i), names[i],
                    number == 0 ? "暂无" : values[i], AqiLevelHelper.getLevel(i, number)));
        }
        pollutionView.setItems(items);
        List<LifeGuide> guides = new ArrayList<>();
        // Four empty guide entries; the adapter also receives the AQI value as text.
        for (int i = 0; i < 4; i++) {
            guides.add(new LifeGuide());
        }
        LifeGuideAdapter guideAdapter = new LifeGuideAdapter(getContext(), guides, String.valueOf(value));
        fill(guideContainer, guideAdapter, true);
        bindRanks();
    }

    private void bindRanks() {
        if (ranks == null) {
            return;
        }
        // highlight is a 1-based row index, with 0 meaning no row matches; the first match wins.
        int highlight = 0;
        if (area != null) {
            for (int i = 0; i < ranks.size(); i++) {
                DTOAqiRank rank = ranks.get(i);
                // Names match when either one is a prefix of the other, so an area name still
                // matches a longer city name that ends in a suffix.
                if (rank != null && rank.getCityName() != null && area.getAreaName() != null
                        && (rank.getCityName().startsWith(area.getAreaName()) || area.getAreaName().startsWith(rank.getCityName()))) {
                    highlight = i + 1;
                    break;
                }
            }
        }
        fill(rankContainer, new AqiRankAdapter(ranks, highlight, getContext()), false);
    }

    private static double parse(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 列表放在滚动页里，直接把 adapter 的每一项加进容器
     */
    private static void fill(LinearLayout container, BaseAdapter adapter, boolean horizontalWeight) {
        // Rows are rebuilt from scratch on every bind, with no view reuse.
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, container);
            // Guide items share the row width equally by weight; rank rows take the full width.
            LayoutParams lp = horizontalWeight
                    ? new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(item, lp);
        }
    }

    /**
     * 美标 AQI 旁的说明气泡：淡入，停留 3 秒后淡出
     */
    public void showUsaHintPopAni() {
        if (usaAqiView.getVisibility() != VISIBLE) {
            return;
        }
        // Clearing pending callbacks restarts the 3-second timer if the hint is shown again before
        // it fades.
        handler.removeCallbacksAndMessages(null);
        usaHintView.setVisibility(VISIBLE);
        usaHintView.setAlpha(0f);
        usaHintView.animate().alpha(1f).setDuration(300).start();
        handler.postDelayed(() -> usaHintView.animate().alpha(0f).setDuration(300)
                .withEndAction(() -> usaHintView.setVisibility(GONE)).start(), USA_HINT_SHOW_TIME);
    }

    public void smoothTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    public void removeHandler() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 不再接收进行中的请求结果
     */
    public void unregisterRxBus() {
        // clear, unlike dispose, leaves the container usable so a later refreshData can add
        // requests; loading is reset so that call is not skipped.
        disposables.clear();
        loading = false;
    }
}
