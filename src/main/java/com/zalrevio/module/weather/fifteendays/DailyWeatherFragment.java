/*
 * Shows one day's detailed weather for one area in a RecyclerView, as one page among several day
 * pages of the same activity. Arguments give the area, the date and two flags. On page show the
 * area is resolved again, a loading view goes into the adapter, and the activity-scoped
 * DailyWeatherViewModel is asked for the day. Its result LiveData then rebuilds the adapter items
 * or puts in a network error view. The vertical scroll offset is shared through the view model's
 * date-list LiveData, so each page of this class writes it and restores it. Screenshots, an ad
 * exposure event and a smart-voice popup for today or tomorrow use the same state.
 */
package com.zalrevio.module.weather.fifteendays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.repository.db.model.DBMenuArea;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.weather.fifteendays.adapter.DailyDetailAdapter;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetail;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyResultLiveData;
import com.zalrevio.module.weather.fifteendays.model.DailyWeatherViewModel;
import com.zalrevio.smartvoice.SmartVoicePresenter;
import com.zalrevio.smartvoice.view.SmartVoiceView;
import com.zalrevio.utils.RecyclerViewExposeUtil;

import app.core.config.context.AppContextHolder;
import app.base.common.bundle.ConfigProvider;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.DateUtils2;
import app.module.utils.ScreenshotUtils;
import app.weather.data.repository.WeatherInfoRepository;
import app.weather.daily.item.DailyWeatherItem;
import app.weather.daily.cache.DailyWeatherCache;
import app.core.data.city.provider.DefaultCityProvider;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class DailyWeatherFragment extends BaseDailyDetailWeatherFrag {

    /**
     * Saved-state key for the area, so a recreated page keeps the area it was showing.
     */
    private static final String SAVED_AREA_KEY = "area";
    /**
     * Saved-state key for whether the sun animation already played, so a recreated page does not
     * present it as new.
     */
    private static final String SAVED_ULTRAVIOLET_ANIM_PLAYED_KEY = "ultraviolet_anim_play_stored_key";

    /**
     * Argument keys written by newInstance and read back in onHandleArguments.
     */
    private static final String ARG_AREA_KEY = "area_key";
    private static final String ARG_DATE_KEY = "date_key";
    private static final String ARG_SHOW_DEFAULT = "show_default";
    // 是否固定县区 true：固定，city切换无效
    private static final String ARG_FIXED_AREA_ID = "fixed_area_id";

    /**
     * initCityExists is stored under ARG_FIXED_AREA_ID, so passing true pins the page to the given
     * area and refreshAreaData will not follow the current or default city.
     */
    public static DailyWeatherFragment newInstance(DBMenuArea area, String date, boolean showDefault, boolean initCityExists) {
        DailyWeatherFragment f = new DailyWeatherFragment();
        Bundle args = ConfigProvider.create()
                .putSerializable(ARG_AREA_KEY, area)
                .putString(ARG_DATE_KEY, date)
                .putBoolean(ARG_SHOW_DEFAULT, showDefault)
                .putBoolean(ARG_FIXED_AREA_ID, initCityExists)
                .build();
        f.setArguments(args);
        return f;
    }

    @BindView(R.id.rcv_daily)
    public RecyclerView mRcvDailyWeather;
    @BindView(R.id.ll_bg)
    public View mBgView;
    @BindView(R.id.v_bg1)
    public View mBg1View;
    @BindView(R.id.v_bg2)
    public View mBg2View;

    private LinearLayoutManager layoutManager;

    /**
     * Pixels scrolled from the top of the list. The scroll listener keeps it at zero or above and
     * mirrors it into the shared LiveData.
     */
    private int scrollOffset = 0;
    /**
     * Set after the first exposure of the item of type 7. It is passed to startSunAnimation and
     * saved with the instance state.
     */
    private boolean ultravioletAnimPlayed = false;

    private String date;
    private DBMenuArea area;
    private boolean showDefault;
    private boolean fixedAreaId;

    private DailyDetailAdapter adapter;
    private DailyWeatherViewModel viewModel;
    private RecyclerViewExposeUtil exposeUtil;
    /**
     * Set by captureBitmap. The next onPageShow clears it and skips the reload and the scroll
     * restore, so showing the page again after a capture does not fetch again.
     */
    private boolean capturingBitmap;

    /**
     * False until the first setUserVisibleHint call, so the ad report is scheduled only on later
     * visible hints.
     */
    private boolean userVisibleHintSet;
    private Handler handler;

    private SmartVoicePresenter smartVoicePresenter;
    private View smartVoiceTargetView;
    private AreaWeatherInfo smartVoiceWeatherInfo;
    /**
     * Kept in a field so onDestroyView can remove this exact instance. It is registered with
     * observeForever, which is not tied to any lifecycle.
     */
    private final Observer<Integer> scrollOffsetObserver = this::onScrollOffsetChanged;

    /**
     * Zero means the shared offset is restored. SCROLL_TO_POSITION_DEFAULT makes the page jump
     * once to the item of type 5 instead. Any other nonzero value turns off the offset restore and
     * causes no jump.
     */
    private int scrollTargetPosition;
    public static final int SCROLL_TO_POSITION_DEFAULT = 2;

    /**
     * Makes the jump happen at most once, until resetAndScrollToTarget clears it.
     */
    private boolean positionScrolled;
    /**
     * Last valid detail shown. It is cleared on an area change so the loading view comes back.
     */
    private DTODailyDetail dailyDetail;
    /**
     * Makes the ad show event go out at most once per fragment instance.
     */
    private boolean dailyPageShown;

    @Override
    public int provideContentView() {
        return R.layout.fragment_daily_detail;
    }

    @Override
    public void onInitializeView(View rootView) {
        setupViews();
        observeViewModel();
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        super.onHandleArguments(arguments);

        // The area may be missing here. onViewStateRestored then fills it from saved state or from
        // a default.
        area = (DBMenuArea) arguments.get(ARG_AREA_KEY);
        date = arguments.getString(ARG_DATE_KEY);
        showDefault = arguments.getBoolean(ARG_SHOW_DEFAULT, false);
        // Defaults to true when absent, so a page built without the flag stays pinned to its area.
        fixedAreaId = arguments.getBoolean(ARG_FIXED_AREA_ID, true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable(SAVED_AREA_KEY, area);
            outState.putBoolean(SAVED_ULTRAVIOLET_ANIM_PLAYED_KEY, ultravioletAnimPlayed);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable(SAVED_AREA_KEY);
            ultravioletAnimPlayed = savedInstanceState.getBoolean(SAVED_ULTRAVIOLET_ANIM_PLAYED_KEY, false);
            // A restored area is also handed to AreaModel.restoreArea before it is used.
            if (serializable instanceof DBMenuArea) {
                area = (DBMenuArea) serializable;
                AreaModel.getInstance().restoreArea(area);
            }
        }

        // Fallback when neither the arguments nor saved state gave an area: the default city when
        // showDefault is set, otherwise the current area.
        if (area == null) {
            if (showDefault) {
                area = DefaultCityProvider.getInstance().getDefaultCity();
            } else {
                area = AreaModel.getInstance().getCurrentArea();
            }
        }

        AreaModel.getInstance().refreshAreas();
        // Only takes effect if the adapter already exists. Otherwise the restored flag still
        // reaches startSunAnimation on the next exposure.
        if (ultravioletAnimPlayed) {
            if (adapter != null) {
                adapter.setSunPathPlayed(true);
            }
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();

        // A show right after a capture only clears the flag. Any other show reloads the data and
        // restores the scroll.
        if (capturingBitmap) {
            capturingBitmap = false;
        } else {
            refreshAreaData();
            restoreScrollPosition();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it restores the scroll. The ad report is skipped on
        // the very first call because userVisibleHintSet is still false then.
        if (getUserVisibleHint()) {
            if (userVisibleHintSet) {
                scheduleAdShowReport();
            }
            restoreScrollPosition();
        }

        // The adapter hears about both becoming visible and becoming hidden.
        if (adapter != null) {
            adapter.onUserVisibleChanged(getUserVisibleHint());
        }

        userVisibleHintSet = true;
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pending ad report callbacks, the offset observer and the scroll listener are dropped together with the view.
        if (handler!=null){
            // Removing all messages also drops a reportAdShow that is still pending.
            handler.removeCallbacksAndMessages(null);
        }
        DailyWeatherViewModel dailyWeatherViewModel = DailyWeatherViewModel.getViewModel(getActivity());
        if (dailyWeatherViewModel != null && dailyWeatherViewModel.getDateListValueLiveData() != null) {
            dailyWeatherViewModel.getDateListValueLiveData().removeObserver(scrollOffsetObserver);
        }
        if (mRcvDailyWeather!=null){
            mRcvDailyWeather.removeOnScrollListener(scrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public Bitmap captureBitmap() {
        if (mRcvDailyWeather == null || adapter == null) {
            return null;
        }

        // The first item of type 2 is left out of the capture. The item of type 1 gives the upper
        // bound, or the item of type 5 on four platform flavours.
        int firstPos = adapter.findItemPosition(2);
        int maxPosEfficient = adapter.findItemPosition(1);
        if (TQPlatform.isSunApp() || TQPlatform.isTransparentThemeApp() || TQPlatform.isSunshowerApp() || TQPlatform.isDdApp()) {
            maxPosEfficient = adapter.findItemPosition(5);
        }

        // A position of zero or less falls back to the full item count. For example, with 12 items
        // and no matching item, the bound is 12.
        if (maxPosEfficient <= 0) {
            maxPosEfficient = adapter.getItemCount();
        }

        Bitmap bitmap = null;
        // The background view is captured first only on these flavours. On the others a null
        // bitmap is passed in.
        if (TQPlatform.isMainApp() || TQPlatform.isSunApp() || TQPlatform.isTtApp() || TQPlatform.isDdApp()) {
            bitmap = ScreenshotUtils.captureView(mBgView);
        }

        // Set before the capture, so the page show that follows it skips the reload.
        capturingBitmap = true;

        Set<Integer> excludedPositions = new HashSet<>(Collections.singletonList(firstPos));
        return ScreenshotUtils.captureRecyclerView(mRcvDailyWeather, bitmap, 0, 0, maxPosEfficient, excludedPositions);
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public void setScrollTargetPosition(int targetPosition) {
        this.scrollTargetPosition = targetPosition;
    }

    @Override
    public boolean isSmartVoiceShowing() {
        return SmartVoiceView.isShowing(getActivity());
    }

    /**
     * An item click opens the smart-voice popup for this area only, with isAroundArea false.
     */
    private void onAdapterItemClick(View itemView) {
        showSmartVoice(itemView, false);
    }

    /**
     * Given to the adapter as a callback. It clears positionScrolled so the jump to the item of
     * type 5 can run again.
     */
    private void resetAndScrollToTarget() {
        positionScrolled = false;
        setScrollTargetPosition(SCROLL_TO_POSITION_DEFAULT);
        scrollToTargetPosition();
    }

    /**
     * Each platform flavour gets its own two backgrounds. Flavours not listed keep the ones from
     * the layout.
     */
    private void setupViews() {
        // background
        if (TQPlatform.isMainApp()) {
            mBg1View.setBackgroundResource(R.drawable.daily_weather_bg_main_hw);
            mBg2View.setBackgroundResource(R.drawable.background_daily_hour_wea_bg_main_hw);
        } else if (TQPlatform.isTtApp()) {
            mBg1View.setBackgroundResource(R.drawable.daily_weather_bg_tt_hw);
            ViewGroup.LayoutParams layoutParams = mBg2View.getLayoutParams();
            // On this flavour the second background view is also set to 250dp high.
            layoutParams.height = DensityUtils.dp2px(250.0F);
            mBg2View.setLayoutParams(layoutParams);
            mBg2View.setBackgroundResource(R.drawable.background_daily_hour_wea_bg_tt_hw);
        } else if (TQPlatform.isSunshowerApp()) {
            mBg1View.setBackgroundColor(ColorParser.parseColor("#F1F2F6"));
            mBg2View.setBackgroundColor(ColorParser.parseColor("#F1F2F6"));
        } else if (TQPlatform.isXxlApp()) {
            mBg1View.setBackgroundColor(Color.TRANSPARENT);
            mBg2View.setBackgroundColor(Color.TRANSPARENT);
        } else if (TQPlatform.isTransparentThemeApp()) {
            mBg1View.setBackgroundColor(Color.TRANSPARENT);
            mBg2View.setBackgroundColor(Color.TRANSPARENT);
        } else if (TQPlatform.isGrayLoadingApp()) {
            mBg1View.setBackgroundColor(Color.TRANSPARENT);
            mBg2View.setBackgroundColor(Color.TRANSPARENT);
        }

        // main recyclerView and adapter
        if (adapter == null) {
            adapter = new DailyDetailAdapter(DailyWeatherItem.buildItems(getActivity(), null),
                    date, area,
                    new WeakReference<>(this),
                    this::resetAndScrollToTarget);
            adapter.setClickListener(this::onAdapterItemClick);
        }

        // A new layout manager is made for each view, because the old one belonged to the
        // destroyed RecyclerView.
        layoutManager = new LinearLayoutManager(getActivity());
        mRcvDailyWeather.setLayoutManager(layoutManager);
        mRcvDailyWeather.setAdapter(adapter);
        mRcvDailyWeather.addOnScrollListener(scrollListener);

        exposeUtil = new RecyclerViewExposeUtil();
        // Exposure changes go to onItemExposed, which starts the sun animation.
        exposeUtil.bind(mRcvDailyWeather, this::onItemExposed, false);
    }

    /**
     * Uses the application context when the fragment has no context. Some flavours get the gray
     * loading layout; the rest get the blue one.
     */
    private View createLoadingView() {
        Context context = getContext() == null ? AppContextHolder.getContext() : getContext();
        int layoutId = TQPlatform.isMainApp() || TQPlatform.isSunshowerApp() || TQPlatform.isGrayLoadingApp() ? R.layout.layout_daily_loading_view_gray : R.layout.layout_daily_loading_view_blue;
        // Inflated against the RecyclerView without attaching, so it gets the RecyclerView's
        // layout params.
        return LayoutInflater.from(context).inflate(layoutId, mRcvDailyWeather, false);
    }

    private View createNetworkErrorView() {
        Context context = getContext() == null ? AppContextHolder.getContext() : getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_network_error, mRcvDailyWeather, false);
        // Both a tap on the whole view and the retry button call refreshAreaData.
        view.setOnClickListener(this::onNetworkErrorClick);
        view.findViewById(R.id.tv_network_error_btn).setOnClickListener(this::onRetryButtonClick);
        return view;
    }

    private void showNetworkErrorView() {
        if (adapter == null) {
            return;
        }

        // The adapter shows this empty view in place of items when it has no data.
        adapter.setEmptyView(createNetworkErrorView());
    }

    private void showSmartVoice(View targetView, boolean isAroundArea) {
        // The stored date has the form yyyyMMdd. The popup is only offered on the pages for today
        // and tomorrow.
        Date date = DateUtils2.parseDate(this.date, "yyyyMMdd");
        if (!DateUtils2.isToday(date.getTime()) && !DateUtils2.isTomorrow(date.getTime())) {
            return;
        }

        // Uses the weather info the repository holds for the area. Without it, no popup is shown.
        AreaWeatherInfo weatherInfo = WeatherInfoRepository.getInstance().getWeatherInfo(area);
        if (weatherInfo == null) {
            return;
        }

        // Stored before the presenter is used, because its callback reads these fields at call
        // time.
        smartVoiceTargetView = targetView;
        smartVoiceWeatherInfo = weatherInfo;
        if (smartVoicePresenter == null) {
            // Created once per fragment. The callback reads the target view and weather info of
            // the latest call.
            smartVoicePresenter = new SmartVoicePresenter(this, new SmartVoicePresenter.Callback() {

                @Override
                public View getScaleTargetView() {
                    return smartVoiceTargetView;
                }

                @Override
                public long getUpdateTimestamp() {
                    return smartVoiceWeatherInfo.getDataVersion();
                }

                @Override
                public AreaWeatherInfo getWeatherInfo() {
                    return smartVoiceWeatherInfo;
                }

                @Override
                public boolean isFragOnShowing() {
                    return DailyWeatherFragment.this.getUserVisibleHint();
                }
            });
        }

        smartVoicePresenter.show(area, this.date, isAroundArea);
    }

    private void onItemExposed(boolean isExposed, int position) {
        DailyWeatherItem item = adapter.getItem(position);
        // The first exposure passes false and every later one passes true, because the flag is set
        // right after the call.
        if (item != null && isExposed && item.getItemType() == 7) {
            adapter.startSunAnimation(ultravioletAnimPlayed);
            ultravioletAnimPlayed = true;
        }
    }

    private void observeViewModel() {
        // The offset observer lives until onDestroyView removes it. The result observer is tied to
        // the view lifecycle and goes away by itself.
        DailyWeatherViewModel dailyWeatherViewModel = DailyWeatherViewModel.getViewModel(getActivity());
        if (dailyWeatherViewModel != null && dailyWeatherViewModel.getDateListValueLiveData() != null) {
            dailyWeatherViewModel.getDateListValueLiveData()
                    .observeForever(scrollOffsetObserver);
        }

        viewModel = DailyWeatherViewModel.getViewModel(getActivity());
        if (viewModel != null && viewModel.getDailyResultLiveData() != null) {
            viewModel.getDailyResultLiveData().observe(getViewLifecycleOwner(), this::onDailyResultChanged);
        }
    }

    private void onDailyResultChanged(DTODailyResultLiveData result) {
        // Results that arrive while the UI is not active are dropped.
        if (!isUIActive()) {
            return;
        }

        if (DTOBaseModel.isValidate(result)) {
            // The result LiveData is shared by all day pages, so a valid result is applied only to
            // the page whose date matches.
            if (TextUtils.equals(date, result.getDate())) { // currentPage daily
                updateDailyDetail(result.getDailyDetail());
            }
        } else {
            // An invalid result goes straight to the error view.
            showNetworkErrorView();
        }
    }

    private void refreshAreaData() {
        // The area is followed only when the page is not pinned and AreaModel still knows the
        // current area by its area id and aoi id.
        if (area != null && !fixedAreaId && AreaModel.getInstance().findArea(area.getAreaId(), area.getAoiId()) != null) {
            DBMenuArea newArea = showDefault ? DefaultCityProvider.getInstance().getDefaultCity() :
                    AreaModel.getInstance().getCurrentArea();

            // For example, if the new area is null, this counts as a change, but the next line
            // keeps the old area. The detail is still cleared, so the loading view shows.
            if (isAreaChanged(newArea, area)) {
                area = newArea != null ? newArea : area;
                dailyDetail = null; // 区域变更时置空已缓存的详情
            }
        }

        // A page that already has valid data keeps it on screen while the new request runs.
        if (!DTOBaseModel.isValidate(dailyDetail) && adapter != null) {
            adapter.setEmptyView(createLoadingView());
        }

        if (viewModel != null) {
            // Requests the day on every call, even when a valid detail is cached.
            viewModel.loadDailyDetail(area.getRealNetAreaId(), area.getRealNetAreaType(), date, false);
        }
    }

    /**
     * True when either area is null or the area ids differ. Aoi ids are not compared.
     */
    private boolean isAreaChanged(DBMenuArea currentArea, DBMenuArea oldArea) {
        return oldArea == null || currentArea == null || !TextUtils.equals(currentArea.getAreaId(), oldArea.getAreaId());
    }

    /**
     * Receives offsets written by any page that shares the view model.
     */
    private void onScrollOffsetChanged(Integer scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    private void onNetworkErrorClick(View v) {
        refreshAreaData();
    }

    private void onRetryButtonClick(View v) {
        refreshAreaData();
    }

    /**
     * The jump runs before the restore. restoreScrollPosition returns early when a target is set,
     * so only one of them moves the list.
     */
    private void updateDailyDetail(DTODailyDetail dailyDetail) {
        if (!DTOBaseModel.isValidate(dailyDetail)) {
            showNetworkErrorView();
        } else {
            this.dailyDetail = dailyDetail;
            if (adapter != null) {
                adapter.replaceData(DailyWeatherItem.buildItems(getActivity(), dailyDetail));
                scrollToTargetPosition();
            }

            restoreScrollPosition();
        }
    }

    private void restoreScrollPosition() {
        // A nonzero target means the page uses the jump, not the shared offset.
        if (scrollTargetPosition != 0) {
            return;
        }

        DailyWeatherViewModel dailyWeatherViewModel = DailyWeatherViewModel.getViewModel(getActivity());
        if (dailyWeatherViewModel!=null&&dailyWeatherViewModel.getDateListValueLiveData()!=null){
            // The shared value wins over the local field. For example, 300 scrolls item 0 to an
            // offset of -300, which puts back 300 pixels scrolled from the top.
            Integer offset = (Integer) dailyWeatherViewModel.getDateListValueLiveData().getValue();
            if (offset != null) {
                scrollOffset = offset;
            }
        }
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, -1 * scrollOffset);
        }
    }

    private void scheduleAdShowReport() {
        // Skipped once the event was sent, and while the fragment is hidden.
        if (dailyPageShown) {
            return;
        }
        if (isHidden()) {
            return;
        }

        if (handler == null) {
            handler = new Handler();
        }

        // Drops an earlier pending report, so repeated visible hints within a second give only one
        // post.
        handler.removeCallbacksAndMessages(null);
        // Posted after 1000 ms. reportAdShow checks isHidden again before it sends.
        handler.postDelayed(() -> reportAdShow(), 1000);
    }

    private void reportAdShow() {
        if (!isHidden()) {
            dailyPageShown = true;

            AnalyticsTracker.onEvent(new EventBuilder()
                    .setAction("show")
                    .setCategory("position")
                    .setPage("dailyWeatherPage")
                    .setModule("xxlAd"));
        }
    }

    private void scrollToTargetPosition() {
        // Returns unless a target is set, the jump has not run yet, the views and adapter exist,
        // and an item of type 5 is present.
        if (scrollTargetPosition <= 0) {
            return;
        }
        if (positionScrolled) {
            return;
        }
        if (layoutManager == null || mRcvDailyWeather == null || adapter == null) {
            return;
        }

        int targetPosition = -1;
        if (scrollTargetPosition == SCROLL_TO_POSITION_DEFAULT) {
            targetPosition = adapter.findItemPosition(5);
        }
        if (targetPosition < 0) {
            return;
        }

        layoutManager.scrollToPositionWithOffset(targetPosition, 0);
        positionScrolled = true;
        // After the jump, the static DailyWeatherCache.currentPosition is reset to 0.
        DailyWeatherCache.currentPosition = 0;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (exposeUtil != null) {
                // Each scroll checks again which items are exposed.
                exposeUtil.checkExpose();
            }

            // 累加滚动距离，最小为0
            scrollOffset += dy;
            // For example, dy values of 40 and then -60 from 0 give 40 and then -20, which is
            // clamped to 0.
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }

            // Writing the offset into the shared LiveData lets other pages and
            // restoreScrollPosition pick it up. setValue runs on the main thread, where
            // RecyclerView delivers scroll callbacks.
            DailyWeatherViewModel dailyWeatherViewModel = DailyWeatherViewModel.getViewModel(getActivity());
            if (dailyWeatherViewModel!=null&&dailyWeatherViewModel.getDateListValueLiveData()!=null)
                dailyWeatherViewModel.getDateListValueLiveData().setValue(scrollOffset);
        }
    };
}
