/*
 * Shows the weather map's tool strip: a vertical list of map types with one selected, plus locate,
 * search, feedback and tutorial controls and an optional skiing ad image. The host registers an
 * OnToolsClickListener. onInitializeCompleted then builds the adapter and layout manager and
 * subscribes to area-search events, after which setTypeList fills the list. selectType moves the
 * selection, refreshes the level icon and the adapter highlight, scrolls, notifies the listener
 * and reports analytics. Ad and tutorial state are re-read from the WeatherMapManager singleton on
 * each update call, and dismissal of the tutorial bubble is kept in PreferenceStore.
 */
package com.zalrevio.module.weather.map.view.toolsview;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.StringUtils;
import app.base.common.util.UrlUtils;
import app.core.common.base.EventBus;
import app.weather.map.WeatherMapManager;
import lib.app.feedback.FeedbackHelper;
import app.routing.PageRouter;
import ad.tracking.AdHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.DTOCommonFuncAd;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;

import java.util.List;

/**
 * 地图工具栏
 */
public class WeatherMapToolsView extends BaseFrameLayout {

    private static final String TAG = "WeatherMapToolsView";

    /**
     * Preference flag that becomes true once the bubble is tapped; from then on
     * updateTutorialVisibility keeps the bubble hidden while the tutorial icon can still appear.
     */
    public static final String TUTORIAL_BUBBLE_SHOW_KEY = "tutorial_bubble_show_sp_key";

    @BindView(R.id.rcv_type_list)
    public RecyclerView mTypeList;
    @BindView(R.id.iv_level)
    public ImageView mTypeLevelIv;
    @BindView(R.id.iv_skiing_top_ad)
    public ImageView mIvSkiingTopAd;
    @BindView(R.id.iv_tutorial)
    public ImageView mIvTutorialIcon;
    @BindView(R.id.fl_weather_map_tutorial_bubble)
    public FrameLayout mFlTutorialBubble;

    /**
     * Starts at 0 and is what selectType compares against to drop a repeat selection of the same
     * index.
     */
    private int selectedPosition = 0;
    private WeatherMapTypeListAdapter typeAdapter;
    private OnToolsClickListener toolsClickListener;
    /**
     * Ad cached by updateTopAd so that the click handler acts on the same ad whose image was
     * loaded.
     */
    private DTOCommonFuncAd topAd;

    /**
     * Host callbacks: locate taps, each newly selected non-null type, and areas delivered by
     * area-search events.
     */
    public interface OnToolsClickListener {

        void onLocateButtonClicked();

        void onTypeSelected(WeatherMapTypeEnum mapTypeEnum);

        void onAreaSearched(DBMenuArea dbMenuArea);
    }

    public WeatherMapToolsView(Context context) {
        super(context);
    }

    public WeatherMapToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_weather_map_tools;
    }

    /**
     * 初始化广告
     */
    public void updateTopAd() {
        //是否有此广告权限
        if (!WeatherMapManager.getInstance().isAdEnabled() ||
        //是否有广告
                !DTOBaseModel.isValidate(WeatherMapManager.getInstance().getSkiingPois()) ||
                !DTOBaseModel.isValidate(WeatherMapManager.getInstance().getSkiingPois().getAd())) {
            // If the ad permission is off, there is no skiing POI data, or the data has no ad, the
            // cached ad is cleared and the image is hidden.
            topAd = null;
            hideTopAd();
            return;
        }

        topAd = WeatherMapManager.getInstance().getSkiingPois().getAd();
        // An ad that exists but reports itself unavailable is hidden and no show event is
        // reported.
        if (!DTOBaseModel.isValidate(topAd) || !topAd.isAvailable()) {
            hideTopAd();
            return;
        }

        // Every call that reaches this point loads the image and reports one show event, so
        // repeated refreshes report repeated shows.
        mIvSkiingTopAd.setVisibility(VISIBLE);
        ImageService.loadUrl(mIvSkiingTopAd, topAd.getImg());

        //记日志:显示广告
        trackAdEvent("show", topAd.getAdStatisticEvent());
    }

    public void hideTopAd() {
        mIvSkiingTopAd.setVisibility(GONE);
    }

    /**
     *
     * 显示教程气泡
     */
    public void updateTutorialVisibility() {

        // The icon needs a non-empty tutorial URL and the tutorial not disabled; the bubble also
        // needs the stored flag to be false, which is the default, so it shows until its first
        // tap.
        if (StringUtils.isNotEmpty(WeatherMapManager.getInstance().getTutorial()) &&
                !WeatherMapManager.getInstance().isTutorialDisabled()) {

            mIvTutorialIcon.setVisibility(VISIBLE);
            if (!PreferenceStore.getInstance().getBoolean(TUTORIAL_BUBBLE_SHOW_KEY, Boolean.FALSE)) {
                //气泡点击后就不再展示
                mFlTutorialBubble.setVisibility(VISIBLE);
            }else {
                mFlTutorialBubble.setVisibility(GONE);
            }

        }else {
            mIvTutorialIcon.setVisibility(GONE);
            mFlTutorialBubble.setVisibility(GONE);
        }
    }

    /**
     * 打开教程页面
     */
    private void openTutorial() {

        // The link is the manager's tutorial URL with a type parameter set to the current map
        // type, so nothing opens without both.
        WeatherMapTypeEnum weatherMapType = WeatherMapManager.getInstance().getMapType();
        if (!StringUtils.isNotEmpty(WeatherMapManager.getInstance().getTutorial()) ||
                weatherMapType == null) {
            return;
        }
        String tutorialUrl = UrlUtils.appendParam(WeatherMapManager.getInstance().getTutorial(),"type", weatherMapType.getType());

        Trace.d(TAG, "tutorialUrl:" + tutorialUrl);
        if (getContext() == null || !StringUtils.isNotEmpty(tutorialUrl)) {
            return;
        }
        PageRouter.openUrl(getContext(), tutorialUrl);
    }

    public void selectDefaultType() {
        selectType(0, false);
    }


    public void selectType(int position, boolean smoothScroll) {
        // A repeat of the current index is ignored entirely: no adapter refresh, scroll, listener
        // call or analytics event.
        if (selectedPosition == position) {
            return;
        }

        selectedPosition = position;
        if (typeAdapter != null) {
            // The level icon and highlight only update once the adapter exists, which happens in
            // onInitializeCompleted.
            updateLevelIcon(position);
            typeAdapter.setSelectedPosition(position);
            typeAdapter.notifyDataSetChanged();
        }

        // Scrolling only happens with the custom manager installed; smooth scrolling uses its
        // centering scroller, while scrollToPosition jumps without animation.
        if (mTypeList.getLayoutManager() instanceof SmoothScrollLayoutManager) {
            if (smoothScroll) {
                mTypeList.smoothScrollToPosition(position);
            } else {
                mTypeList.scrollToPosition(position);
            }
        }


        if (toolsClickListener != null) {
            WeatherMapTypeEnum mapTypeEnum = typeAdapter.getItem(position);
            // The listener call and the type-click report happen only when the adapter yields a
            // non-null item for the index.
            if (mapTypeEnum != null) {
                toolsClickListener.onTypeSelected(typeAdapter.getItem(position));
                trackTypeClick(mapTypeEnum.getName());
            }
        }
    }

    private void updateLevelIcon(int position) {
        WeatherMapTypeEnum itemData = typeAdapter.getItem(position);
        // A zero resource id stands for no icon; INVISIBLE keeps the view's space in the layout,
        // unlike GONE.
        if (itemData == null || itemData.getLevelIcon() == 0) {
            mTypeLevelIv.setVisibility(INVISIBLE);
        } else {
            mTypeLevelIv.setImageResource(itemData.getLevelIcon());
            mTypeLevelIv.setVisibility(VISIBLE);
        }
    }

    @OnClick({R.id.rl_search, R.id.ssl_location, R.id.rl_feedback,
            R.id.iv_skiing_top_ad, R.id.iv_tutorial, R.id.fl_weather_map_tutorial_bubble})
    public void onViewClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_skiing_top_ad:
                // Uses the ad cached by updateTopAd rather than reading the manager again.
                if (getContext() != null && DTOBaseModel.isValidate(topAd)) {
                    AdHelper.handleAdClick(getContext(), topAd);
                    trackAdEvent("click", topAd.getAdStatisticEvent());
                }
                break;
            case R.id.ssl_location:
                if (toolsClickListener != null) {
                    toolsClickListener.onLocateButtonClicked();
                }
                //上报日志：定位按钮
                trackTypeClick("定位");
                break;
            case R.id.rl_feedback:
                //反馈
                FeedbackHelper.openFeedback();
                //上报日志：天气反馈
                trackTypeClick("反馈");
                break;
            case R.id.rl_search:
                Intent intent = new Intent(getContext(), SelectCityActivity.class);
                intent.putExtra("autoShowSearch", true);
                intent.putExtra("onlySearchAndSync", true);
                intent.putExtra("from", "fromWeatherMap");
                PageRouter.startActivitySafely(getContext(), intent);

                //上报日志：进入搜索页
                trackTypeClick("搜索");
                break;
            case R.id.iv_tutorial:
                openTutorial();
                break;
            case R.id.fl_weather_map_tutorial_bubble:
                // The bubble saves its dismissal before opening the tutorial, so later visibility
                // updates keep it hidden; the icon path opens the tutorial without touching the
                // flag.
                PreferenceStore.getInstance().saveBoolean(TUTORIAL_BUBBLE_SHOW_KEY, true);
                mFlTutorialBubble.setVisibility(GONE);
                openTutorial();
                break;
            default:
                break;
        }
    }

    public void setOnTypeSelectListener(OnToolsClickListener listener) {
        this.toolsClickListener = listener;
    }

    public void setTypeList(List<WeatherMapTypeEnum> weatherMapTypeEnumArrayList) {
        if (typeAdapter != null) {
            typeAdapter.setNewData(weatherMapTypeEnumArrayList);
            // The icon is refreshed for index 0 whatever selectedPosition holds; before
            // onInitializeCompleted the adapter is null and the new data is dropped.
            updateLevelIcon(0);
        }
    }

    public void unregisterEventListener() {
        // Undoes the area-search subscription made in onInitializeCompleted, so the owner has to
        // call it when the view is torn down.
        EventBus.unregister(this);
    }

    public Rect getTypeVisibleRect() {
        Rect rect = new Rect();
        // Leaves the Rect empty when the list is null; otherwise fills it with the list's visible
        // area in root-view coordinates.
        if (mTypeList != null) {
            mTypeList.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    @Override
    public void onInitializeCompleted(View view) {
        // The subscription and the adapter are set up before the adapter is attached, so
        // setTypeList and selectType work from here on.
        registerEventListener();
        typeAdapter = new WeatherMapTypeListAdapter(R.layout.weather_map_type_adapter_item);
        typeAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The same guard as in selectType, so tapping the highlighted row does nothing.
            if (selectedPosition == position) {
                return;
            }
            selectType(position, true);
        });
        mTypeList.setLayoutManager(new SmoothScrollLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mTypeList.addItemDecoration(new WeatherMapTypeDivider());
        mTypeList.setAdapter(typeAdapter);
        // selectedPosition is still 0 at this point, so this call returns at its equality check
        // and sends no initial callback.
        selectType(selectedPosition, false);
    }

    private void registerEventListener() {
        // Events are forwarded to onAreaSearched only while a listener is set; otherwise they are
        // dropped.
        EventBus.getInstance().register(this, EventHub.AreaSearchedEvent.class, event -> onAreaSearchEvent(event));
    }

    private void onAreaSearchEvent(EventHub.AreaSearchedEvent event) throws Exception {
        if (toolsClickListener != null) {
            toolsClickListener.onAreaSearched(event.area);
        }
    }

    /**
     * Ad events use category activities with the ad's own statistic column; button and type taps
     * use itemList with the name as the column.
     */
    private void trackAdEvent(String action, String column) {
        AnalyticsTracker.report(new EventBuilder()
                .setAction(action)
                .setCategory("activities")
                .setPage("weatherMapPage")
                .setColumn(column));
    }

    private void trackTypeClick(String typeName) {
        AnalyticsTracker.report(new EventBuilder()
                .setAction("click")
                .setCategory("itemList")
                .setPage("weatherMapPage")
                .setColumn(typeName));
    }

    public class SmoothScrollLayoutManager extends LinearLayoutManager {
        public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

            // Every animated scroll goes through the centering scroller below in place of the
            // default edge alignment.
            RecyclerView.SmoothScroller smoothScroller = new SnapToStartScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public class SnapToStartScroller extends LinearSmoothScroller {

            public SnapToStartScroller(Context context) {
                super(context);
            }

            // 将目标项滚动到列表中间
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the shift that puts the item's centre on the list's centre: for a box of
                // 0..1000 and an item at 100..200, 500 minus 150 gives 350, moving the item so its
                // centre lands at 500.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, so a 1000-pixel scroll takes about 500 ms.
                return 0.5f;
            }
        }


    }

}
