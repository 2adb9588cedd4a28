/*
 * Drives the home page's small status strip (loading, success, error, no network, no location
 * permission) and decides when the current base area needs a location or weather refresh.
 * updatePageState is the entry point: it checks the base area, network, pending fetches, location
 * permission and cache age, then starts location through LocationManager, fetches weather through
 * WeatherDataUtil, or just sets a state. Every visual change goes through setPageState2, which
 * works only after bindTitleView has supplied the views. The single shared instance keeps two sets
 * of area flags, one for loaded areas and one for areas being located, and these gate auto
 * refreshes.
 */
package com.zalrevio.homepage;

import weather.app.permission.dialog.PermissionDialogHelper;
import app.locate.result.EmptyLocationCallback;
import app.locate.result.LocationResult;
import weather.datautil.WeatherDataUtil;
import app.weather.data.repository.WeatherInfoRepository;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.context.AppContextHolder;
import app.core.common.base.EventBus;
import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;
import base.core.common.utils.DialogShower;
import app.base.common.utils.NetworkUtils;
import app.core.common.utils.StringUtils;
import permission.core.PermissionNames;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.galdetix.epermission.EPermission;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.sdkmanager.permission.PermissionType;
import com.zalrevio.view.LocationHintDialog;
import com.talrelin.locate.manager.LocationManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 负责管理state页状态以及白底状态的处理
 */
public class PageStateManager {
    private static final String TAG = "PageStateManager";
    private static final String WEATHER_UPDATE_TAG = "WeatherUpdate";

    /**
     * Scene values are compared with the scene argument of updatePageState; LOCATE_FAILED and
     * USER_REQUEST_LOCATE_PERMISSION change how a location area without permission is handled.
     */
    public interface Scene {
        String LOCATE_FAILED = "locate_failed";
        String INIT = "init";
        String USER_REQUEST_LOCATE_PERMISSION = "user_request_locate_permission";
    }
    //状态栏默认高度
    private int pageStateHeight = DensityUtils.dp2px(14.0f);
    /**
     * State codes stored in currentPageState; the resource lookups and animations below switch on
     * them, and a code with no case there gets no text, color or icon.
     */
    public static final int STATE_HIDDEN = 0;  //不显示
    public static final int STATE_LOADING = 1; //正在加载中
    public static final int STATE_SUCCESS = 2;  //刷新成功，停留一段时间后切换到STATE_HIDDEN隐藏
    public static final int STATE_FAIL_NET = 3;  //网络错误
    public static final int STATE_FAIL_OTHER = 4;  //其他错误
    public static final int STATE_NO_NET = 5;  //无网络
    public static final int STATE_NO_LOCATION_PERMISSION = 6;  //无定位权限

    // 状态页提示延迟开始隐藏时间，单位：ms
    private static final long SUCCESS_INIT_DELAY_MS = 1000L;
    private static final long SHOW_ANIMATION_DURATION_MS = 300L;
    /**
     * Length of one full turn of the loading icon; the rotation repeats forever until the state
     * leaves STATE_LOADING.
     */
    private static final long ROTATION_DURATION_MS = 2000L;
    /**
     * Duration of the height animator, which shrinks the strip when it is hidden.
     */
    private static final long HIDE_ANIMATION_DURATION_MS = 300L;
    /**
     * Last value given to setShowOnWhiteBg; refreshPageStateViewIfChanged uses it when it picks
     * colors and icons.
     */
    private boolean showOnWhiteBg;
    private View pageRootView;
    /**
     * Pending timer that moves STATE_SUCCESS to STATE_HIDDEN; each setPageState2 call disposes it
     * first, so a newer state cancels the auto hide.
     */
    private Disposable successInitDisposable;
    /**
     * Created lazily in initAnimators; each frame writes its value into the strip's layout height.
     */
    private ValueAnimator heightAnimator;
    /**
     * Infinite rotation of mIvPageState, started on entering STATE_LOADING and ended on leaving
     * it.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * The helper methods compare against this old state, so setPageState2 updates it only after
     * all of them have run.
     */
    private int currentPageState = STATE_HIDDEN;
    @BindView(R.id.ll_main_merge_page_state)
    public View mLlPageState;
    @BindView(R.id.tv_main_frag_page_state)
    public TextView mTvPageState;
    @BindView(R.id.iv_main_frag_page_state)
    public ImageView mIvPageState;

    /**
     * Set from outside through setJustLocationDone; when true, the next refresh of a location area
     * fetches weather without locating again, and then the flag is cleared.
     */
    private boolean locationJustDone;

    /**
     * 已加载地址集合
     */
    private Set<String> loadedAreaFlags = new HashSet<>();
    /**
     * 定位中地址集合
     */
    private Set<String> locatingAreaFlags = new HashSet<>();

    /**
     * Volatile, so that under the double-checked locking in getInstance other threads never see a
     * partly constructed instance.
     */
    private volatile static PageStateManager INSTANCE = null;
    /**
     * Used as the end height of the hide animation, so the strip shrinks to 1px rather than 0.
     */
    private static final int UNUSED_STATE_FLAG = 1;
    /**
     * 缓存过期，超过15分钟刷新数据
     */
    private static final long CACHE_EXPIRE_MS = TimeUnit.MINUTES.toMillis(15);
    private PageStateManager() {
    }
    /**
     * The first null check avoids taking the lock once the instance exists; the second stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static PageStateManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PageStateManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PageStateManager();
                }
            }
        }
        return INSTANCE;
    }
    /**
     * After this, the next getInstance builds a fresh manager with empty area sets and no bound
     * views; callers still holding the old reference keep using it.
     */
    public void clearInstance() {
        INSTANCE = null;
    }
    /**
     * A null view is ignored, so pageRootView stays null and setPageState2 keeps doing nothing
     * until a real view is bound.
     */
    public void bindTitleView(View view) {
        if (view != null) {
            pageRootView = view;
            // Fills mLlPageState, mTvPageState and mIvPageState from the bound view's layout; the
            // animators and render code dereference these fields.
            ButterKnife.bind(this,view);
        }
    }
    /**
     * 获取状态对应的文本
     */
    private int getPageStateTextResId(int pageState) {
        // Returns 0 for STATE_HIDDEN and unknown codes, and renderPageState then leaves the
        // current text unchanged.
        int resId = 0;
        switch (pageState) {
            case STATE_LOADING:
                resId = R.string.page_state_loading;
                break;
            case STATE_SUCCESS:
                resId = R.string.page_state_success;
                break;
            case STATE_FAIL_NET:
                resId = R.string.page_state_fail_net;
                break;
            case STATE_NO_NET:
                resId = R.string.page_state_no_net;
                break;
            case STATE_FAIL_OTHER:
                resId = R.string.page_state_fail_other;
                break;
            case STATE_NO_LOCATION_PERMISSION:
                // The analytics event is sent whenever the no-permission text is looked up, which
                // happens on each render of that state, including a call to setShowOnWhiteBg.
                trackNoLocationPermission();
                resId = R.string.page_state_no_location_permission;
                break;
        }
        return resId;
    }

    /**
     * 获取状态对应的图标，错误状态直接设置错误图标
     */
    private int getPageStateIconResId(int pageState, boolean isUsingWhiteBg) {
        // Loading and success return a drawable id; the four error states set the error icon
        // directly and return 0, so renderPageState does not set the icon a second time.
        int resId = 0;
        switch (pageState) {
            case STATE_LOADING:
                // Pad and special builds always use the same icon; only other builds choose by
                // background.
                if (TQPlatform.isPad() || TQPlatform.isSpecialVersion()) {
                    resId = R.drawable.ic_page_status_loading;
                } else {
                    resId = isUsingWhiteBg ? R.drawable.icon_main_frag_page_state_loading_black : R.drawable.ic_page_status_loading;
                }
                break;
            case STATE_SUCCESS:
                if (TQPlatform.isPad() || TQPlatform.isSpecialVersion()) {
                    resId = R.drawable.icon_main_frag_page_state_success_zdb;
                } else {
                    resId = isUsingWhiteBg ? R.drawable.icon_main_frag_page_state_success_black : R.drawable.icon_main_frag_page_state_success;
                }
                break;
            case STATE_FAIL_NET:
            case STATE_NO_NET:
            case STATE_FAIL_OTHER:
            case STATE_NO_LOCATION_PERMISSION:
                mIvPageState.setImageResource(R.drawable.icon_main_frag_page_state_error);
                break;
        }
        return resId;
    }
    /**
     * 获取状态对应的字体颜色
     */
    private int getPageStateTextColorResId(int pageState, boolean isUsingWhiteBg) {
        // Loading and success text is black on pad or special builds whatever the background;
        // error colors always depend on isUsingWhiteBg.
        int resId = 0;
        switch (pageState) {
            case STATE_LOADING:
            case STATE_SUCCESS:
                if (TQPlatform.isPad() || TQPlatform.isSpecialVersion()) {
                    resId = R.color.black;
                } else {
                    resId = isUsingWhiteBg ? R.color.text_color_page_state_white_bg_success : R.color.text_color_page_state_trans_bg_success;
                }
                break;
            case STATE_NO_NET:
            case STATE_FAIL_NET:
            case STATE_FAIL_OTHER:
            case STATE_NO_LOCATION_PERMISSION:
                resId = isUsingWhiteBg ? R.color.text_color_page_state_white_bg_fail : R.color.text_color_page_state_trans_bg_fail;
                break;
        }
        return resId;
    }
    /**
     * 根据新状态执行对应的动画
     *
     * @param pageState 页面状态
     */
    private void applyPageStateAnimation(int pageState) {
        // Called in setPageState2 after applyShowHideAnimation and before currentPageState is
        // updated, so currentPageState here still holds the previous state.
        switch (pageState) {
            case STATE_HIDDEN:
                if (currentPageState != STATE_HIDDEN) {
                    Trace.d(TAG, "mHideAnimator.start()");
                    mLlPageState.setVisibility(View.GONE);
                    // Animates from the strip's current measured height down to 1px;
                    // onHeightAnimationUpdate writes each value into the layout height.
                    heightAnimator.setIntValues(mLlPageState.getHeight(), UNUSED_STATE_FLAG);
                    heightAnimator.start();
                }
                break;
            case STATE_LOADING:
                // 非加载动画到加载动画，开启动画，否则不用处理
                if (currentPageState != STATE_LOADING) {
                    // The text, white color and icon set here are replaced straight after by
                    // renderPageState, which sets the loading resources through
                    // refreshPageStateViewIfChanged.
                    rotateAnimator.start();
                    mTvPageState.setText("正在更新中...");
                    ColorParser.applyTextColor(mTvPageState, "#ffffff");
                    mIvPageState.setImageResource(R.drawable.ic_page_status_loading);
                }
                break;
            // No guard on the old state: each call with STATE_SUCCESS schedules a new one-second
            // timer that ends in STATE_HIDDEN. For example, success at t=0 is hidden at about
            // t=1000 ms unless another state is set first.
            case STATE_SUCCESS:
                // 提示更新成功，一段时间后开始隐藏
                successInitDisposable = Observable.timer(SUCCESS_INIT_DELAY_MS, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSuccessInitTimeout);
                break;
        }
    }
    /**
     * 显示或者隐藏状态界面
     *
     * @param pageState 页面状态
     */
    private void applyShowHideAnimation(int pageState) {
        // 状态不发生改变直接返回
        if (currentPageState == pageState) {
            // The switch below acts on the state being left, not the new one.
            return;
        }
        // 根据旧状态切换隐藏或者显示动画
        switch (currentPageState) {
            // Leaving hidden: the strip becomes visible at its full 14dp height at once, and any
            // running hide animation is cancelled so it cannot shrink the strip again.
            case STATE_HIDDEN:
                Trace.d(TAG, "mShowAnimator.start()");
                mLlPageState.setVisibility(View.VISIBLE);
                heightAnimator.cancel();
                mLlPageState.getLayoutParams().height = pageStateHeight;
                mLlPageState.requestLayout();
                break;
            case STATE_LOADING:
                // end() jumps the rotation to 360 degrees, which looks the same as 0, so the icon
                // stops upright.
                rotateAnimator.end();
                break;
            case STATE_NO_NET:
            case STATE_FAIL_NET:
            case STATE_FAIL_OTHER:
            case STATE_NO_LOCATION_PERMISSION:
                break;
        }
    }
    private void initAnimators() {
        // 只有未创建过动画才创建，防止重复创建
        if (rotateAnimator == null) {
            // Targets whatever view is bound when this first runs; the branch below moves the
            // rotation to a newly bound icon view.
            rotateAnimator = ObjectAnimator.ofFloat(mIvPageState, "rotation", 0f, 360f);
            rotateAnimator.setDuration(ROTATION_DURATION_MS);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        } else if (rotateAnimator.getTarget() != mIvPageState) {
            // Restarting after setTarget keeps a running spin going on the new view; a stopped
            // animator stays stopped.
            boolean wasRunning = rotateAnimator.isStarted();
            rotateAnimator.setTarget(mIvPageState);
            if (wasRunning) {
                rotateAnimator.start();
            }
        }
        if (heightAnimator == null) {
            // The listener is attached only once; applyPageStateAnimation later resets the start
            // and end values before each start.
            heightAnimator = ValueAnimator.ofInt(pageStateHeight, 1);
            heightAnimator.addUpdateListener(this::onHeightAnimationUpdate);
            heightAnimator.setDuration(HIDE_ANIMATION_DURATION_MS);
        }
    }
    /**
     * Runs on the main thread after SUCCESS_INIT_DELAY_MS; the Long tick value is ignored.
     */
    private void onSuccessInitTimeout(Long l) throws Exception {
        Trace.d(TAG, "setPageState(PAGE_STATE_INIT) in success");
        setPageState2(STATE_HIDDEN);
    }
    /**
     * requestLayout is needed because changing LayoutParams alone does not re-measure the strip.
     */
    private void onHeightAnimationUpdate(ValueAnimator animation) {
        mLlPageState.getLayoutParams().height = (int) animation.getAnimatedValue();
        mLlPageState.requestLayout();
    }
    private void refreshPageStateViewIfChanged(int pageState) {
        // Skipping equal states stops repeated text, color and icon writes, and stops a repeated
        // analytics event for the no-permission state.
        if (currentPageState == pageState) return;
        renderPageState(pageState, showOnWhiteBg);
    }
    /**
     * Logs a show event when the no-permission text is rendered; it is triggered from
     * getPageStateTextResId.
     */
    private void trackNoLocationPermission() {
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.setAction("show")
                .setCategory("btl")
                .setPage("homePage")
                .setParam("dwqxwkq");
        AnalyticsTracker.track(eventBuilder);
    }

    /**
     * Logs a request on the manual-refresh category when isAutoRefresh is false and on the
     * auto-refresh category when it is true; updatePageState can log both for one call.
     */
    private void trackRequestSuccess(boolean isAutoRefresh) {
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.setAction("requestSuccess")
                .setCategory(isAutoRefresh ? "zdsx" : "sdsx")
                .setPage("homepage");
        AnalyticsTracker.track(eventBuilder);
    }

    /**
     * 根据状态更新界面显示效果
     *
     * @param pageState 页面状态
     * @param isUsingWhiteBg 是否白底
     */
    private void renderPageState(int pageState, boolean isUsingWhiteBg) {
        //文本
        int newTextResId = getPageStateTextResId(pageState);
        // A zero id means the state has no entry, for example STATE_HIDDEN, so each of the three
        // settings keeps its current value.
        if (newTextResId != 0) {
            mTvPageState.setText(newTextResId);
        }
        //字体颜色
        int newTextColorResId = getPageStateTextColorResId(pageState, isUsingWhiteBg);
        if (newTextColorResId != 0) {
            // The color is resolved through the application context rather than a view context.
            int color = AppContextHolder.getContext().getResources().getColor(newTextColorResId);
            mTvPageState.setTextColor(color);
        }
        //图标
        int newIconResId = getPageStateIconResId(pageState, isUsingWhiteBg);
        // Error states return 0 here after getPageStateIconResId has already set the error icon.
        if (newIconResId != 0) {
            mIvPageState.setImageResource(newIconResId);
        }
    }

    //============================================================================================对外
    public void saveArea(DBMenuArea area) {
        // Despite its name, this only asks WeatherDataUtil to fetch the forecast for the given
        // area.
        WeatherDataUtil.fetchForecast(AppContextHolder.getContext(), area);
    }

    /**
     * 显示加载中并请求当前区域的天气数据
     */
    public void fetchWeather(FragmentActivity activity, boolean isUserForceRefresh, String scene) {
        // Sets STATE_LOADING first, so the strip shows loading while the request runs; the request
        // always targets AreaModel's current base area.
        Trace.i(WEATHER_UPDATE_TAG, "start fetch weather，scene：" + scene);
        setPageState2(STATE_LOADING);
        WeatherDataUtil.fetchWeather(AppContextHolder.getContext(), AreaModel.getInstance().getBaseArea(), isUserForceRefresh, scene);
    }

    /**
     * Returns the state recorded by the last setPageState2 call that got past the bind check,
     * which may differ from the requested state after the no-permission override.
     */
    public int getPageState() {
        return currentPageState;
    }

    /**
     * 该区域的天气请求是否还未结束
     */
    public boolean isRefreshing(DBMenuArea area) {
        // Delegates to WeatherDataUtil; updatePageState uses the same check to show loading
        // instead of starting another request.
        return WeatherDataUtil.isFetching(area);
    }

    public boolean isNoLocationPermissionState() {
        return this.currentPageState == STATE_NO_LOCATION_PERMISSION;
    }

    /**
     * Empty or null flags are never treated as locating.
     */
    public boolean isLocatingArea(String areaFlag) {
        if (StringUtils.isNotEmpty(areaFlag)) {
            return locatingAreaFlags.contains(areaFlag);
        } else {
            return false;
        }
    }

    public boolean isUsingWhiteBackground() {
        // Pad and special builds count as white background whatever the stored flag says.
        return (TQPlatform.isSpecialVersion() || TQPlatform.isPad()) || showOnWhiteBg;
    }

    public void removeLocatingArea(String areaFlag) {
        if (StringUtils.isNotEmpty(areaFlag)) {
            locatingAreaFlags.remove(areaFlag);
        }
    }
    public void setShowOnWhiteBg(boolean isShowOnWhiteBg) {
        // Renders with the new value before storing it, so the colors and icon update at once even
        // though the state does not change.
        renderPageState(currentPageState,isShowOnWhiteBg);
        showOnWhiteBg = isShowOnWhiteBg;
    }

    /**
     * 未加载过的区域需要刷新；加载过的区域在无缓存或缓存超过15分钟时刷新
     */
    public boolean shouldRefreshArea(DBMenuArea area) {
        // Null areas and areas with no flag are never refreshed.
        if (area == null || !StringUtils.isNotEmpty(area.getAreaFlag())) {
            //错误区域不刷新
            return false;
        }
        // An area not yet in loadedAreaFlags always refreshes; addLoadedArea and removeLoadedArea
        // manage that set from outside.
        if (!loadedAreaFlags.contains(area.getAreaFlag())) {
            return true;
        } else {
            AreaWeatherInfo weatherInfo = WeatherInfoRepository.getInstance().getWeatherInfo(area);
            // A missing cache or a non-positive data version forces a refresh.
            if (weatherInfo == null || weatherInfo.getDataVersion() <= 0) {
                return true;
            }
            // The data version is treated as a millisecond timestamp. Data 20 minutes old gives
            // 1,200,000 > 900,000, so it refreshes; 10 minutes old gives 600,000, so it does not.
            // Because of abs, a version more than 15 minutes ahead of the clock also counts as
            // expired.
            return Math.abs(System.currentTimeMillis() - weatherInfo.getDataVersion()) > CACHE_EXPIRE_MS;
        }
    }

    /**
     * 移除已读取地址
     */
    public void removeLoadedArea(String areaFlag) {
        if (StringUtils.isNotEmpty(areaFlag)) {
            loadedAreaFlags.remove(areaFlag);
        }
    }

    /**
     * 移除已读取地址
     */
    public void removeLoadedAreaAoi(String areaId, String aoiId) {
        if (StringUtils.isNotEmpty(areaId)) {
            // Builds the key as area id, underscore, aoi id, so "101" and "5" remove "101_5"; only
            // the area id is checked for emptiness.
            loadedAreaFlags.remove(areaId + "_" + aoiId);
        }
    }

    public void setJustLocationDone(boolean isJustLocationDone) {
        this.locationJustDone = isJustLocationDone;
    }

    /**
     * Empty flags are ignored, so shouldRefreshArea can never find them.
     */
    public void addLoadedArea(String areaFlag) {
        if (StringUtils.isNotEmpty(areaFlag)) {
            loadedAreaFlags.add(areaFlag);
        }
    }

    /**
     * While a flag is in this set, automatic updatePageState calls for that area return early; the
     * location callback in updatePageState removes it.
     */
    public void addLocatingArea(String areaFlag) {
        if (StringUtils.isNotEmpty(areaFlag)) {
            locatingAreaFlags.add(areaFlag);
        }
    }

    /**
     * Set when the user accepts the location hint dialog; the next updatePageState that gets past
     * the permission check clears it and forces a location area to refresh.
     */
    private boolean pendingLocationRefresh;

    public void setPageState2(int newPageState) {
        Trace.d(TAG, "setPageState() called, cur -> new: " + currentPageState + " -> " + newPageState);
        // Calls made before bindTitleView are dropped entirely, including the update of
        // currentPageState.
        if (pageRootView == null) {
            // 未绑定视图时不处理
            return;
        }
        // 检查当前Disposable，Disposable未销毁则手动销毁
        if (successInitDisposable != null && !successInitDisposable.isDisposed()) {
            // Disposing here means a pending success timer cannot hide a state set after it.
            successInitDisposable.dispose();
            Trace.d(TAG, "mSuccessToInitDisposable.dispose()");
        }
        // 更新成功/更新失败/网络出错状态下，存在定位区域且无定位权限时显示无权限状态
        if ((newPageState == STATE_SUCCESS || newPageState == STATE_FAIL_NET || newPageState == STATE_FAIL_OTHER)
                && AreaModel.getInstance().hasLocationArea() && !PermissionManager.checkLocationPermission()) {
            // Example: a success arriving while a location area exists and permission is missing
            // is shown as STATE_NO_LOCATION_PERMISSION instead.
            newPageState = STATE_NO_LOCATION_PERMISSION;
        }
        // Animators are built lazily here, after the bind check, because the rotation targets the
        // bound icon view. They are created once per instance, and the rotation is moved to the
        // currently bound icon view when it changes.
        initAnimators();
        // The order matters: show or hide runs first, then the per-state animation, then the
        // render. All three read currentPageState as the old state, so it is assigned last.
        applyShowHideAnimation(newPageState);
        applyPageStateAnimation(newPageState);
        refreshPageStateViewIfChanged(newPageState);
        currentPageState = newPageState;
    }

    //根据当前区域更新状态并刷新数据
    public void updatePageState(FragmentActivity activity, boolean isUserForceRefresh, String scene) {
        // Only used to build log text.
        String param = "scene："+scene +"，type："+ (isUserForceRefresh?"userForceRefresh":"autoRefresh");
        //当前baseArea
        DBMenuArea area = AreaModel.getInstance().getBaseArea();
        StringBuilder prefix = new StringBuilder();
        // With no base area nothing is updated, not even the state strip.
        if (area == null) {
            Trace.w(WEATHER_UPDATE_TAG, "updatePageState suspend，baseArea is null" + param);
            return;
        }
        prefix.append("area：").append(area.getAreaName())
                .append("(").append(area.getAreaFlag()).append(")，")
                .append(param);
        Trace.d(WEATHER_UPDATE_TAG, "updatePageState invoke，" + prefix);
        String areaFlag = area.getAreaFlag();
        //自动刷新时正在定位
        if (!isUserForceRefresh && isLocatingArea(areaFlag)) {
            // Manual refreshes ignore the locating set and continue; automatic ones wait for the
            // location callback.
            Trace.d(WEATHER_UPDATE_TAG, "updatePageState suspend，is locating");
            return;
        }
        //上次请求未结束，显示加载中
        if (WeatherDataUtil.isFetching(area)) {
            Trace.d(WEATHER_UPDATE_TAG, "updatePageState suspend，last areaChanged not end, set loading");
            // Only the strip is updated; no second request starts while one is still running for
            // this area.
            setPageState2(STATE_LOADING);
            return;
        }
        //无网络
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            Trace.d(WEATHER_UPDATE_TAG, "updatePageState suspend，no net");
            // With no cached weather, the AreaChangedEvent posted below carries nulls so listeners
            // can still react to the area.
            setPageState2(STATE_NO_NET);
            //无缓存数据时发送区域变化事件
            if (WeatherInfoRepository.getInstance().getWeatherInfo(area) == null) {
                // Posted only when the repository has nothing cached for this area.
                EventBus.getInstance().post(new EventHub.AreaChangedEvent(area, null, null, false, isUserForceRefresh));
            }
            return;
        }

        //是否需要自动刷新
        boolean isAutoRefreshArea = shouldRefreshArea(area);
        // The refresh decision is taken before the permission check, so it also controls whether a
        // location area without permission goes on to fetch or request.
        boolean isLocation = area.isLocation();

        // In this branch the method always ends at the return below, and pendingLocationRefresh is
        // left for a later call.
        if (isLocation && !PermissionManager.checkLocationPermission()) {
            //定位区域且无定位权限，展示无权限状态
            setPageState2(STATE_NO_LOCATION_PERMISSION);
            // Neither a manual request nor a stale cache, so only the no-permission state is
            // shown.
            if (!isUserForceRefresh && !isAutoRefreshArea) {
                //不需要刷新，仅做状态更新
                Trace.d(WEATHER_UPDATE_TAG, "updatePageState suspend，location area but no permission，auto refresh check fail");
            } else {
                if (isUserForceRefresh) {
                    //手动刷新
                    trackRequestSuccess(false);
                }

                if (isAutoRefreshArea) {
                    //自动刷新
                    trackRequestSuccess(true);
                }

                // After a failed location attempt, weather is fetched for the existing base area;
                // fetchWeather switches the strip to loading.
                if (TextUtils.equals(Scene.LOCATE_FAILED, scene)) {
                    Trace.i(WEATHER_UPDATE_TAG, "updatePageState start，location area but no permission and location failed，use old location area，request weather");

                    fetchWeather(activity, isUserForceRefresh, scene);
                } else {
                    Trace.i(WEATHER_UPDATE_TAG, "updatePageState start，location area but no permission，request permission");
                    //1.弹窗提示需要开启定位
                    if (TextUtils.equals(Scene.USER_REQUEST_LOCATE_PERMISSION, scene)) {
                        // Shown only when the scene says the user asked for location; the
                        // permission request happens only if the user chooses exact location.
                        LocationHintDialog dialog = new LocationHintDialog();
                        dialog.setOnClickListener(new LocationHintDialog.OnClickListener() {
                            @Override
                            public void onExactLocation() {
                                // 弹起定位权限请求
                                pendingLocationRefresh = true;
                                // Marks the refresh as pending before requesting, so the next
                                // updatePageState with permission granted will refresh the
                                // location area.
                                EPermission.runtime(activity, PermissionNames.PermissionGroups.LOCATION)
                                        .request(activity, 0);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
                        DialogShower.show(activity, dialog);
                    } else {
                        //2.直接发起定位
                        addLocatingArea(areaFlag);
                        // Shows and hides the permission explanation around the system request
                        // started by LocationManager.
                        PermissionDialogHelper permissionRequest = new PermissionDialogHelper(activity);
                        // The area stays in locatingAreaFlags until onLocationRequestComplete,
                        // which blocks automatic refreshes of it meanwhile.
                        LocationManager.startLocation(activity, LocationManager.buildPermissionRequest(),
                                new EmptyLocationCallback() {

                                    /**
                                     * 权限申请完成
                                     */
                                    @Override
                                    public void onPermissionRequestComplete(boolean granted, boolean neverAsk) {
                                        if (permissionRequest != null) {
                                            permissionRequest.dismiss();
                                        }
                                    }

                                    /**
                                     * 权限申请开始
                                     */
                                    @Override
                                    public void onPermissionRequestStart() {
                                        super.onPermissionRequestStart();
                                        if (permissionRequest != null) {
                                            permissionRequest.showPermissionDialog(PermissionType.LOCATE);
                                        }
                                    }

                                    /**
                                     * 定位完成的回调
                                     *
                                     * @param result 定位结果
                                     */
                                    @Override
                                    public void onLocationRequestComplete(LocationResult result) {
                                        // Clears the locating flag before posting the result, so
                                        // handlers of LocationResultEvent can refresh this area
                                        // automatically.
                                        removeLocatingArea(areaFlag);
                                        EventBus.getInstance().post(new EventHub.LocationResultEvent(result, isUserForceRefresh));
                                    }
                                });
                    }
                }
            }
            // Every path for a location area without permission ends here, so the refresh logic
            // below runs only with permission or for ordinary areas.
            return;
        }
        //通过定位提示弹窗申请过权限，定位区域需要刷新
        if (pendingLocationRefresh) {
            // The flag is used once and cleared even for an ordinary area, where it has no effect.
            pendingLocationRefresh = false;
            if (isLocation) {
                isAutoRefreshArea = true;
            }
        }

        // Refresh on a manual request or a stale or never-loaded area; otherwise the strip is
        // hidden and nothing is requested.
        if (isUserForceRefresh || isAutoRefreshArea) {
            if (isUserForceRefresh) {
                //手动刷新
                trackRequestSuccess(false);
            }

            if (isAutoRefreshArea) {
                //自动刷新
                trackRequestSuccess(true);
            }
            //定位区域且不是刚定位完成，先请求定位
            if (isLocation && !locationJustDone) {
                Trace.d(WEATHER_UPDATE_TAG, "updatePageState，isn't just location，start location");
                // The location result is posted as an event; the weather fetch for the new
                // location is expected to follow through setJustLocationDone and another
                // updatePageState call.
                setPageState2(STATE_LOADING);
                LocationManager.startLocation(activity, LocationManager.buildRefreshRequest(isUserForceRefresh), new EmptyLocationCallback() {
                    @Override
                    public void onLocationRequestComplete(LocationResult result) {
                        Trace.d(WEATHER_UPDATE_TAG, "updatePageState，onLocationRequestComplete，result：" + (result == null ? false : result.isSuccess()));
                        EventBus.getInstance().post(new EventHub.LocationResultEvent(result, isUserForceRefresh));
                    }
                });
            } else {
                // Clearing the flag here makes only the next refresh skip location; later
                // refreshes of a location area locate again.
                if (locationJustDone) {
                    locationJustDone = false;
                    Trace.i(WEATHER_UPDATE_TAG, "updatePageState start，justLocationDone，request weather");
                } else {
                    //不用刷新定位
                    Trace.i(WEATHER_UPDATE_TAG, "updatePageState start，normal area，request weather");
                }

                // Covers ordinary areas and location areas that have just been located.
                fetchWeather(activity, isUserForceRefresh, scene);
            }
        } else {
            //不需要刷新
            Trace.d(WEATHER_UPDATE_TAG, "updatePageState suspend，auto refresh check fail");
            //隐藏页面状态
            setPageState2(STATE_HIDDEN);
        }
    }
}
