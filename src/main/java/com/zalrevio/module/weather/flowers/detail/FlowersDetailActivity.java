/*
 * Shows the detail page for a flower-viewing spot. It reads an id, a name and a member-function
 * flag from the launching intent, asks FlowersDetailViewModel for the detail, and the observed
 * LiveData hands each result to bindData, which fills every section view or switches to the empty
 * layout. The loading, content and empty states are toggled by showLoading, showContent and
 * showNoData, and each of these hides the other two. Scrolling fades in the title background and
 * swaps the icon colours, and the member-function status locks or unlocks the state section both
 * at start and on later changes. Sharing hides the map, captures the scroll content into a bitmap
 * and opens ShareLongActivity with it, while the map view is driven through this activity's
 * lifecycle callbacks.
 */
package com.zalrevio.module.weather.flowers.detail;

import com.zalrevio.module.weather.flowers.detail.view.FlowersDetailHeaderView;
import com.zalrevio.module.weather.flowers.detail.view.FlowersDetailIntroduceView;
import com.zalrevio.module.weather.flowers.detail.view.FlowersDetailStateView;
import com.zalrevio.module.weather.flowers.detail.view.FlowersDetailSurroundingsView;
import com.zalrevio.module.weather.flowers.detail.view.FlowersDetailTrafficView;
import com.zalrevio.module.weather.flowers.detail.view.FlowersDetailTypeView;
import com.zalrevio.module.weather.flowers.detail.view.FlowersDetailWeatherView;
import com.zalrevio.module.weather.flowers.detail.viewmodel.FlowersDetailViewModel;
import com.zalrevio.module.weather.map.bean.DTOFlowersDetail;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;
import app.core.common.utils.StringUtils;
import app.weather.forty.flower.FlowerIconResolver;
import app.routing.PageRouter;
import app.module.utils.ScreenshotUtils;
import platform.app.share.control.ShareEnableChecker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;
import com.zalrevio.midware.share.ShareLongActivity;
import com.zalrevio.module.user.member.MemberFuncEnableHelper;
import com.zalrevio.module.user.member.MemberFuncInterceptor;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.fifteendays.view.DailyLoadingView;
import com.zalrevio.module.weather.flowers.detail.view.CommonDetailMapView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 花期详情页
 */
public class FlowersDetailActivity extends BaseActivity {

    @BindView(R.id.back_view)
    public ImageView mBackView;
    @BindView(R.id.title_view)
    public TextView mTitleView;
    @BindView(R.id.share_view)
    public ImageView mShareView;
    @BindView(R.id.iv_bg)
    public ImageView mIvBg;
    @BindView(R.id.iv_title_bg)
    public ImageView mIvTitleBg;
    @BindView(R.id.daily_loading_view)
    public DailyLoadingView mDailyLoadingView;
    @BindView(R.id.has_data_layout)
    public RelativeLayout mHasDataLayout;
    @BindView(R.id.view_status_bar)
    public View mStatusBarView;
    @BindView(R.id.scrollView)
    public NestedScrollView mScrollView;

    @BindView(R.id.no_data_layout)
    public ViewStub mNoDataViewStub;
    @BindView(R.id.ll_flower_detail_container)
    public LinearLayout mLlContainer;
    @BindView(R.id.common_detail_map_view)
    public CommonDetailMapView mCommonDetailMapView;

    @BindView(R.id.flowers_detail_header_view)
    public FlowersDetailHeaderView mFlowersDetailHeaderView;
    @BindView(R.id.flowers_detail_state_view)
    public FlowersDetailStateView mFlowersDetailStateView;
    @BindView(R.id.flowers_detail_weather_view)
    public FlowersDetailWeatherView mFlowersDetailWeatherView;
    @BindView(R.id.flowers_detail_type_view)
    public FlowersDetailTypeView mFlowersDetailTypeView;
    @BindView(R.id.flowers_detail_introduce_view)
    public FlowersDetailIntroduceView mFlowersDetailIntroduceView;
    @BindView(R.id.flowers_detail_traffic_view)
    public FlowersDetailTrafficView mFlowersDetailTrafficView;
    @BindView(R.id.flowers_detail_surroundings_view)
    public FlowersDetailSurroundingsView mFlowersDetailSurroundingsView;

    private View noDataView;
    /**
     * Intent extra keys: launch writes them and onViewInitialized reads them back.
     */
    private static final String PARAM_ID = "param_id";
    private static final String PARAM_NAME = "param_name";
    private static final String PARAM_MEMBER_FUNC_FLAG = "param_member_func_flag";
    /**
     * 顶部
     */
    private static final int STATE_TOP = 0;
    /**
     * 正在滚动
     */
    private static final int STATE_SCROLLED = 1;

    /**
     * Last title-bar state that was applied. -1 matches neither STATE_TOP nor STATE_SCROLLED, so
     * the first updateTitleBar call always sets the icons, the title and the status bar font.
     */
    private int scrollState = -1;

    /**
     * 地点id
     */
    private String flowerId;
    /**
     * Starts as the intent extra, then bindData replaces it with the POI name, or empty when there
     * is no valid POI info. It is shown as the title once the page is scrolled.
     */
    private String flowerName;
    private FlowersDetailViewModel viewModel;
    /**
     * 权限标识符
     */
    private String memberFuncFlag;
    /**
     * 权限变更监听
     */
    private MemberFuncEnableHelper memberFuncEnableHelper;
    /**
     * 会员权限拦截
     */
    private MemberFuncInterceptor memberFuncInterceptor;
    /**
     * Holds the share pipeline's subscription so onDestroy can dispose of it if the page closes
     * during a capture.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int provideContentView() {
        return R.layout.activity_flowers_detail;
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.applyStatusBarPadding(mStatusBarView);
        StatusBarUtil.setStatusBarDarkFont(this, false);
        viewModel = FlowersDetailViewModel.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            flowerId = intent.getStringExtra(PARAM_ID);
            flowerName = intent.getStringExtra(PARAM_NAME);
            memberFuncFlag = intent.getStringExtra(PARAM_MEMBER_FUNC_FLAG);
        }
        // The page-view event depends on memberFuncFlag, so it must run after the intent extras
        // are read.
        trackPageView(memberFuncFlag);
        if (viewModel != null && viewModel.getDetailLiveData() != null) {
            // The observer is bound to this activity's lifecycle, so results from requestDetail
            // reach onDetailLoaded only while the activity is active.
            viewModel.getDetailLiveData().observe(this, this::onDetailLoaded);
        }
        // Applies the top state at scroll offset 0 before any scroll event. This hides the title
        // background and sets the white icons from the start.
        updateTitleBar(0);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateTitleBar(scrollY);
            }
        });
        // 初始化权限
        updateStateLock(!MemberFuncManager.getInstance().getFuncStatus(memberFuncFlag).isEnable());
        mFlowersDetailStateView.setVipMaskClickListener(this::onVipMaskClicked);
        // 创建辅助类并设置监听器
        memberFuncEnableHelper = new MemberFuncEnableHelper(memberFuncFlag);
        memberFuncEnableHelper.setEnableListener(this::onMemberFuncChanged);
        // The interceptor carries the flag and is used by checkMemberFunc when the VIP mask on the
        // state section is tapped.
        memberFuncInterceptor = new MemberFuncInterceptor(this);
        memberFuncInterceptor.setMemberFuncFlag(memberFuncFlag);
        mCommonDetailMapView.setScroller(mScrollView);
    }

    /**
     * 处理权限变更
     */
    private void onMemberFuncChanged(boolean enable) {
        // An enabled function means unlocked, so the value is inverted before it is passed on.
        updateStateLock(!enable);
    }

    private void onDetailLoaded(DTOFlowersDetail detail) {
        bindData(detail);
    }

    /**
     * 处理 VIP 遮罩点击
     */
    private void onVipMaskClicked() {
        checkMemberFunc();
    }

    private void checkMemberFunc() {
        if (memberFuncInterceptor != null) {
            // The label is chosen from whether the flag is sakura. Any other flag, null included,
            // gets the second label.
            memberFuncInterceptor.setFirstColumn(FlowerIconResolver.isSakura(memberFuncFlag) ? "樱花详情页" : "油菜花详情页");
            memberFuncInterceptor.manualIntercept();
        }
    }

    @Override
    public void performDataRequest() {
        // Base-activity request hook. Every request goes through requestData so the loading view
        // is shown first.
        requestData();
    }

    /**
     * Static entry point. A null context returns without doing anything, and the three values
     * become the extras that onViewInitialized reads.
     */
    public static void launch(Context context, String locationId, String locationName, String memberFuncFlag) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, FlowersDetailActivity.class);
        intent.putExtra(PARAM_ID, locationId);
        intent.putExtra(PARAM_NAME, locationName);
        intent.putExtra(PARAM_MEMBER_FUNC_FLAG, memberFuncFlag);
        PageRouter.startServiceSafely(context, intent);
    }

    private void requestData() {
        // Loading is shown before the call because the result comes back later through the
        // observed LiveData rather than as a return value.
        showLoading();
        if (viewModel != null && viewModel.getDetailLiveData() != null) {
            viewModel.requestDetail(flowerId, memberFuncFlag);
        }
    }

    /**
     * 页面埋点
     */
    private void trackPageView(String memberFuncFlag) {
        // The flag stays empty for any flag that is neither sakura nor oilseed rape, and in that
        // case no event is sent.
        String flag = "";
        if (FlowerIconResolver.isSakura(memberFuncFlag)) {
            flag = WeatherMapTypeEnum.Sakura.getName();
        } else if (FlowerIconResolver.isOilseedRape(memberFuncFlag)) {
            flag = WeatherMapTypeEnum.OilseedRapeFlower.getName();
        }
        if (StringUtils.isNotEmpty(flag)) {
            AnalyticsTracker.onEvent(new EventBuilder()
                    .setEventType("show")
                    .setPageName("scenicSpotDetail")
                    .setPosition("scenicDetailPage")
                    .setValue(flag));
        }
    }

    /**
     * 绘制内容
     */
    private void bindData(DTOFlowersDetail detail) {
        // A valid detail shows the content. An invalid or null detail shows the empty layout and
        // hides the share button.
        if (DTOBaseModel.isValidate(detail)) {
            showContent();
            loadBackground(detail);

            // Feeds the scrolled title in updateTitleBar, which reads flowerName on each switch to
            // the scrolled state.
            flowerName = DTOBaseModel.isValidate(detail.getPoiInfo()) ? detail.getPoiInfo().getName() : "";

            // Each section is null-checked on its own, so a missing view skips only that section.
            if (mFlowersDetailHeaderView != null) {
                mFlowersDetailHeaderView.setData(detail);
            }

            if (mFlowersDetailStateView != null) {
                mFlowersDetailStateView.setData(detail, memberFuncFlag);
            }

            if (mFlowersDetailWeatherView != null) {
                mFlowersDetailWeatherView.bindData(detail, memberFuncFlag);
            }
            if (mFlowersDetailTypeView != null) {
                mFlowersDetailTypeView.setData(detail);
            }
            if (mFlowersDetailIntroduceView != null) {
                mFlowersDetailIntroduceView.setData(detail);
            }
            if (mCommonDetailMapView != null) {
                mCommonDetailMapView.setData(detail);
            }
            if (mFlowersDetailTrafficView != null) {
                mFlowersDetailTrafficView.setData(detail);
            }
            if (mFlowersDetailSurroundingsView != null) {
                mFlowersDetailSurroundingsView.setData(detail);
            }
            // The share button is shown only when the share switch for this page's location label
            // is on. INVISIBLE keeps its space in the title bar.
            String location = FlowerIconResolver.isSakura(memberFuncFlag)
                    ? "樱花地图详情" : "油菜花地图详情";
            if (ShareEnableChecker.isShareEnabled(location)) {
                mShareView.setVisibility(View.VISIBLE);
            } else {
                mShareView.setVisibility(View.INVISIBLE);
            }
        } else {
            showNoData();
            mShareView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置背景图
     */
    private void loadBackground(DTOFlowersDetail detail) {
        // Uses the top banner URL only when the detail, its POI info and the URL are all present,
        // with the flag's placeholder shown while the image loads. Otherwise only the placeholder
        // is set.
        if (DTOBaseModel.isValidate(detail) && DTOBaseModel.isValidate(detail.getPoiInfo()) && StringUtils.isNotEmpty(detail.getPoiInfo().getTopBanner())) {
            if (mIvBg != null) {
                ImageService.loadUrlWithPlaceholder(mIvBg, detail.getPoiInfo().getTopBanner(), FlowerIconResolver.getPlaceholderRes(memberFuncFlag));
            }
        } else {
            if (mIvBg != null) {
                mIvBg.setImageResource(FlowerIconResolver.getPlaceholderRes(memberFuncFlag));
            }
        }
    }

    /**
     * 分享
     */
    private void share() {
        // The same switch check as in bindData. If sharing is disabled, a tap does nothing.
        String location = FlowerIconResolver.isSakura(memberFuncFlag)
                ? "樱花地图详情" : "油菜花地图详情";
        if (!ShareEnableChecker.isShareEnabled(location)) {
            return;
        }
        // Emits a single true value. The map is hidden on the main thread so it stays out of the
        // capture, the capture runs on the io scheduler, and the result goes back to the main
        // thread to share. doFinally shows the map again after either success or error, and errors
        // are only logged.
        Disposable disposable = Observable
                .just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(show -> hideMapView(show))
                .observeOn(Schedulers.io())
                .map(show -> captureScreenshot(show))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> showMapView())
                .subscribe(this::shareBitmap,
                        error -> Trace.e("FlowerDetailActivity", "shareFlowerDetail error: " + error.getMessage()));
        disposables.add(disposable);
    }

    /**
     * The Boolean argument is not read. It only matches the doOnNext signature.
     */
    private void hideMapView(Boolean show) throws Exception {
        if (mCommonDetailMapView != null) {
            mCommonDetailMapView.setVisibility(View.GONE);
        }
    }

    private void showMapView() throws Exception {
        if (mCommonDetailMapView != null) {
            mCommonDetailMapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when a required view is missing. Under RxJava 2 a null from map becomes an
     * error, so that case ends in the logged error handler and not in shareBitmap.
     */
    private Bitmap captureScreenshot(Boolean show) throws Exception {
        if (mScrollView == null || mLlContainer == null || mIvBg == null) {
            Trace.e("FlowerDetailActivity", "createBitmapFromView error: views are null");
            return null;
        }
        // The background image is captured on its own and passed as the top part of the long
        // screenshot built from the scroll view and its container.
        Bitmap topRectBitmap = ScreenshotUtils.captureView(mIvBg);
        Bitmap screenShotBitmap = ScreenshotUtils.captureScrollView(
                mScrollView,
                topRectBitmap,
                null, 0,
                mLlContainer);
        return screenShotBitmap;
    }

    private void shareBitmap(Bitmap bitmap) throws Exception {
        if (bitmap == null) {
            return;
        }
        // The bitmap is handed over through a static setter rather than the intent. The extras
        // mark it as a picture share that did not come from a system screenshot, with the location
        // label as its source.
        ShareLongActivity.setShareBitmap(bitmap);
        Intent intent = new Intent(this, ShareLongActivity.class);
        intent.putExtra("is_from_system_shot", false);
        intent.putExtra("share_with_pic", true);
        intent.putExtra("share_from", FlowerIconResolver.isSakura(memberFuncFlag)
                ? "樱花地图详情" : "油菜花地图详情");
        startActivity(intent);
    }

    /**
     * 滚动时的回调,用于标题的颜色切换、透明度渐变等
     *
     * @param scrollY Y值
     */
    private void updateTitleBar(int scrollY) {
        int state;
        // Alpha rises linearly between 10dp and 60dp. For example, if 10dp is 30px and 60dp is
        // 180px, a scrollY of 105 gives y = 75 and an alpha of 75 / 150 = 0.5. Below 30px the
        // alpha is 0, and from 180px it is 1.
        if (scrollY < DensityUtils.dpToPx(10)) {
            // STATE_TOP
            mIvTitleBg.setAlpha(0.0f);
            state = STATE_TOP;
        } else {
            if (scrollY < DensityUtils.dpToPx(60)) {
                int y = scrollY - DensityUtils.dpToPx(10);
                mIvTitleBg.setAlpha(y / (float) (DensityUtils.dpToPx(60) - DensityUtils.dpToPx(10)));
            } else {
                mIvTitleBg.setAlpha(1.0f);
            }
            state = STATE_SCROLLED;
        }
        // Icons, title and status bar font change only when the state flips. Other scroll events
        // update only the alpha.
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        switch (state) {
            case STATE_TOP:
                StatusBarUtil.setStatusBarDarkFont(this, false);
                mBackView.setImageResource(R.drawable.nav_ic_back_white);
                mShareView.setImageResource(R.drawable.icon_main_frag_share);
                // At the top the title is cleared, so the name appears only over the opaque title
                // background.
                mTitleView.setText("");
                break;
            case STATE_SCROLLED:
                StatusBarUtil.setStatusBarDarkFont(this, true);
                mBackView.setImageResource(R.drawable.nav_ic_back_black);
                mTitleView.setText(StringUtils.isNotEmpty(flowerName) ? flowerName : "");
                mShareView.setImageResource(R.drawable.icon_main_frag_share_black);
                break;
            default:
                break;
        }
    }

    /**
     * ButterKnife routes taps on both title-bar buttons to this method.
     */
    @OnClick({R.id.back_view, R.id.share_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.share_view:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * 展示空页面
     */
    private void showNoData() {
        // The stub can be inflated only once, and a non-null noDataView records that it already
        // has been. Tapping the whole empty view or its retry button both call requestData.
        if (noDataView == null) {
            View infView = mNoDataViewStub.inflate();
            noDataView = infView.findViewById(R.id.rl_network_error);
            noDataView.setOnClickListener(this::onEmptyViewClicked);
            infView.findViewById(R.id.tv_network_error_btn).setOnClickListener(this::onRetryClicked);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }
        mHasDataLayout.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
    }

    /**
     * 重试
     */
    private void onEmptyViewClicked(View view) {
        // Goes back through requestData, so the loading view replaces the empty view before the
        // new request.
        requestData();
    }

    private void onRetryClicked(View view) {
        requestData();
    }

    /**
     * 展示loading页面
     */
    private void showLoading() {
        // Hides the content and empty layouts. noDataView is null until showNoData has inflated
        // the stub.
        mDailyLoadingView.setVisibility(View.VISIBLE);
        mHasDataLayout.setVisibility(View.GONE);
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示内容
     */
    private void showContent() {
        // Hides the empty view only if it was ever inflated, then swaps the loading view for the
        // content layout.
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        mDailyLoadingView.setVisibility(View.GONE);
        mHasDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 更新权限遮挡
     */
    private void updateStateLock(boolean isLock) {
        // Null-checked because this runs from onViewInitialized and from the member-function
        // listener.
        if (mFlowersDetailStateView != null) {
            mFlowersDetailStateView.setLock(isLock);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is created with the saved state, which saveMapState wrote in
        // onSaveInstanceState.
        if (mCommonDetailMapView != null) {
            mCommonDetailMapView.createMap(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCommonDetailMapView != null) {
            // Stores the map's state in the same bundle that onCreate later passes to createMap.
            mCommonDetailMapView.saveMapState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCommonDetailMapView != null) {
            // The map view is resumed and paused together with the activity.
            mCommonDetailMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCommonDetailMapView != null) {
            mCommonDetailMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The map, the member-function helper and the share subscription are all released before
        // super.onDestroy.
        if (mCommonDetailMapView != null) {
            mCommonDetailMapView.onDestroy();
        }
        // 释放权限辅助类
        if (memberFuncEnableHelper != null) {
            memberFuncEnableHelper.release();
        }
        // Disposing stops a share that is still running, so its callbacks do not touch views after
        // the page is destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
