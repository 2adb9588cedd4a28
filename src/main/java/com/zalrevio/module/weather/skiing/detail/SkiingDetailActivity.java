/*
 * Runs the skiing spot detail page. It reads a spot id and name from the launching intent, asks a
 * shared view model for the detail, and observes the result to switch between loading, error and
 * content states. Each loaded detail is handed unchanged to every section view. The today, hourly
 * and fifteen-day sections are locked or unlocked by a membership flag, and taps on their masks
 * open the membership intercept. Scrolling fades in a title background and swaps the status bar
 * mode and icons, and sharing captures the page as one long bitmap while the traffic map is
 * hidden.
 */
package com.zalrevio.module.weather.skiing.detail;

import platform.app.utils.BitmapCaptureUtils;
import app.routing.PageRouter;
import platform.app.service.weather.skiing.background.SkiingBackgroundResolver;
import platform.app.share.control.ShareEnableChecker;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;
import app.core.common.utils.StringUtils;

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

import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;
import com.zalrevio.midware.share.ShareLongActivity;
import com.zalrevio.module.user.member.MemberFuncEnableHelper;
import com.zalrevio.module.user.member.MemberFuncInterceptor;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.fifteendays.view.DailyLoadingView;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;
import com.zalrevio.module.weather.skiing.detail.view.SkiingDetailFifteenView;
import com.zalrevio.module.weather.skiing.detail.view.SkiingDetailHeaderView;
import com.zalrevio.module.weather.skiing.detail.view.SkiingDetailHourView;
import com.zalrevio.module.weather.skiing.detail.view.SkiingDetailIntroduceView;
import com.zalrevio.module.weather.skiing.detail.view.SkiingDetailTodayView;
import com.zalrevio.module.weather.skiing.detail.view.SkiingDetailTrafficView;
import com.zalrevio.module.weather.skiing.detail.viewmodel.SkiingDetailViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Description: 滑雪地图详情页
 */
public class SkiingDetailActivity extends BaseActivity {

    private static final String PARAM_ID = "param_id";
    private static final String PARAM_NAME = "param_name";
    /**
     * The two title bar looks chosen by scroll offset in updateTitleBar.
     */
    private static final int STATE_WHITE = 0;
    private static final int STATE_BLACK = 1;

    @BindView(R.id.view_status_bar)
    public View mStatusBarView;
    @BindView(R.id.back_view)
    public ImageView mBackView;
    @BindView(R.id.title_view)
    public TextView mTitleView;
    @BindView(R.id.share_view)
    public ImageView mShareView;
    @BindView(R.id.has_data_layout)
    public RelativeLayout mHasDataLayout;
    @BindView(R.id.daily_loading_view)
    public DailyLoadingView mDailyLoadingView;
    @BindView(R.id.no_data_layout)
    public ViewStub mNoDataViewStub;
    @BindView(R.id.scrollView)
    public NestedScrollView mScrollView;
    @BindView(R.id.ll_skiing_detail_container)
    public LinearLayout mLlContainer;
    @BindView(R.id.skiing_detail_header_view)
    public SkiingDetailHeaderView mSkiingDetailHeaderView;
    @BindView(R.id.skiing_detail_today_view)
    public SkiingDetailTodayView mSkiingDetailTodayView;
    @BindView(R.id.skiing_detail_hour_view)
    public SkiingDetailHourView mSkiingDetailHourView;
    @BindView(R.id.skiing_detail_fifteen_view)
    public SkiingDetailFifteenView mSkiingDetailFifteenView;
    @BindView(R.id.skiing_detail_introduce_view)
    public SkiingDetailIntroduceView mSkiingDetailIntroduceView;
    @BindView(R.id.skiing_detail_traffic_view)
    public SkiingDetailTrafficView mSkiingDetailTrafficView;
    @BindView(R.id.iv_title_bg)
    public ImageView mIvTitleBg;
    @BindView(R.id.iv_bg)
    public ImageView mIvBg;

    private SkiingDetailViewModel viewModel;
    private String spotId;
    private String spotName;
    /**
     * Starts at -1, which matches neither state, so the first updateTitleBar call always applies a
     * look.
     */
    private int lastTitleState = -1;
    private MemberFuncInterceptor memberFuncInterceptor;
    private MemberFuncEnableHelper memberFuncEnableHelper;
    private View noDataView;
    /**
     * Holds the share pipelines so onDestroy can dispose any that are still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * With a null context it returns without doing anything. Otherwise the spot id and name travel
     * as intent extras under the PARAM_ID and PARAM_NAME keys, which onViewInitialized reads back.
     */
    public static void start(Context context, String spotId, String spotName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SkiingDetailActivity.class);
        intent.putExtra(PARAM_ID, spotId);
        intent.putExtra(PARAM_NAME, spotName);
        PageRouter.startServiceSafely(context, intent);
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_skiing_detail;
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.adjustStatusBarPadding(mStatusBarView);
        // Sets the same mode that the STATE_WHITE branch of updateTitleBar uses, so the bar
        // matches the unscrolled page before any scroll event.
        StatusBarUtil.setLightMode(this, false);
        trackPageShow();
        viewModel = SkiingDetailViewModel.getInstance(this);
        Intent intent = getIntent();
        if (intent != null) {
            spotId = intent.getStringExtra(PARAM_ID);
            spotName = intent.getStringExtra(PARAM_NAME);
        }
        // The observer is tied to this activity's lifecycle. Every emitted detail, valid or not,
        // goes through onDetailLoaded.
        if (viewModel != null && viewModel.getDetail() != null) {
            viewModel.getDetail().observe(this, this::onDetailLoaded);
        }
        // Because lastTitleState is still -1, this call always applies the white look with a
        // transparent title background.
        updateTitleBar(0);

        memberFuncEnableHelper = new MemberFuncEnableHelper("mapSkiing");
        memberFuncEnableHelper.setEnableListener(this::onMemberFuncChanged);
        mSkiingDetailTodayView.setVipMaskClickListener(this::onTodayVipMaskClick);
        mSkiingDetailHourView.setVipMaskClickListener(this::onHourVipMaskClick);
        mSkiingDetailFifteenView.setVipMaskClickListener(this::onFifteenVipMaskClick);
        memberFuncInterceptor = new MemberFuncInterceptor(this);
        memberFuncInterceptor.setMemberFuncFlag("mapSkiing");
        // Sets the initial lock from the current membership status. Later changes arrive through
        // onMemberFuncChanged.
        setViewsLocked(!MemberFuncManager.getInstance().getFuncStatus("mapSkiing").isEnable());

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int preScrollX, int preScrollY) {
                updateTitleBar(scrollY);
            }
        });
        // Gives the traffic section the page's scroll view.
        mSkiingDetailTrafficView.setScroller(mScrollView);
    }

    @Override
    public void performDataRequest() {
        loadData();
    }

    @OnClick({R.id.back_view, R.id.share_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.share_view:
                shareDetail();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The traffic view is forwarded the saved state here and every later lifecycle callback
        // below. The null guard skips the call if the view is not bound yet.
        if (mSkiingDetailTrafficView != null) {
            mSkiingDetailTrafficView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        // Section listeners and the membership helper are released, and pending shares are
        // disposed, before the base class tears down.
        if (mSkiingDetailHourView != null) {
            mSkiingDetailHourView.removeScrollListener();
        }
        if (mSkiingDetailTrafficView != null) {
            mSkiingDetailTrafficView.onDestroy();
        }
        if (memberFuncEnableHelper != null) {
            memberFuncEnableHelper.release();
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSkiingDetailTrafficView != null) {
            mSkiingDetailTrafficView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSkiingDetailTrafficView != null) {
            mSkiingDetailTrafficView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSkiingDetailTrafficView != null) {
            mSkiingDetailTrafficView.onSaveInstanceState(outState);
        }
    }

    /**
     * Sets the page label as the first column before triggering the intercept. If the interceptor
     * has not been created yet, nothing happens.
     */
    private void requireMemberAccess() {
        if (memberFuncInterceptor != null) {
            memberFuncInterceptor.setFirstColumn("滑雪详情页");
            memberFuncInterceptor.manualIntercept();
        }
    }

    /**
     * The loading state is shown first. If the view model or its live data is missing, no request
     * is made and the loading view stays visible.
     */
    private void loadData() {
        showLoading();
        if (viewModel != null && viewModel.getDetail() != null) {
            viewModel.requestData(spotId);
        }
    }

    private void onHourVipMaskClick() {
        requireMemberAccess();
    }

    private void onTodayVipMaskClick() {
        requireMemberAccess();
    }

    private void onFifteenVipMaskClick() {
        requireMemberAccess();
    }

    private void onErrorViewClick(View view) {
        loadData();
    }

    private void onDetailLoaded(DTOSkiingDetail detail) {
        // A null or invalid detail leads to the error state; otherwise every section is filled.
        if (DTOBaseModel.isValidate(detail)) {
            showDetail(detail);
        } else {
            showErrorState();
            mShareView.setVisibility(View.VISIBLE);
        }
    }

    private void showDetail(DTOSkiingDetail detail) {
        showContentState();
        mIvBg.setImageResource(SkiingBackgroundResolver.getBackgroundRes());
        // Replaces the name from the intent with the loaded spot name, or with an empty string
        // when the ski info is invalid. The title text only picks up this value the next time the
        // bar switches to the dark state.
        spotName = DTOBaseModel.isValidate(detail.getSkiInfo()) ? detail.getSkiInfo().getName() : "";
        if (mSkiingDetailHeaderView != null) {
            mSkiingDetailHeaderView.setData(detail);
        }
        if (mSkiingDetailTodayView != null) {
            mSkiingDetailTodayView.setData(detail);
        }
        if (mSkiingDetailHourView != null) {
            mSkiingDetailHourView.setData(detail);
        }
        if (mSkiingDetailFifteenView != null) {
            mSkiingDetailFifteenView.setData(detail);
        }
        if (mSkiingDetailIntroduceView != null) {
            mSkiingDetailIntroduceView.setData(detail);
        }
        if (mSkiingDetailTrafficView != null) {
            mSkiingDetailTrafficView.setData(detail);
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the title bar layout does not
        // shift.
        if (ShareEnableChecker.isShareEnabled("滑雪地图详情")) {
            mShareView.setVisibility(View.VISIBLE);
        } else {
            mShareView.setVisibility(View.INVISIBLE);
        }
    }

    private void onMemberFuncChanged(boolean enable) {
        setViewsLocked(!enable);
    }

    /**
     * Only the three membership-gated sections take the flag. The header, introduction and traffic
     * sections stay usable either way.
     */
    private void setViewsLocked(boolean locked) {
        if (mSkiingDetailTodayView != null) {
            mSkiingDetailTodayView.setLock(locked);
        }
        if (mSkiingDetailHourView != null) {
            mSkiingDetailHourView.setLock(locked);
        }
        if (mSkiingDetailFifteenView != null) {
            mSkiingDetailFifteenView.setLock(locked);
        }
    }

    /**
     * Below dpToPx(10) the bar is white and transparent; from there to dpToPx(60) the alpha ramps
     * linearly; beyond that it is fully opaque. For example, if dpToPx(10) is 30 and dpToPx(60) is
     * 180, a scrollY of 105 gives 75/150 = 0.5 alpha and the dark state.
     */
    private void updateTitleBar(int scrollViewY) {
        int state;
        if (scrollViewY < DensityUtils.dpToPx(10)) {
            mIvTitleBg.setAlpha(0f);
            state = STATE_WHITE;
        } else if (scrollViewY < DensityUtils.dpToPx(60)) {
            int alpha = scrollViewY - DensityUtils.dpToPx(10);
            mIvTitleBg.setAlpha(alpha / (float) (DensityUtils.dpToPx(60) - DensityUtils.dpToPx(10)));
            state = STATE_BLACK;
        } else {
            mIvTitleBg.setAlpha(1f);
            state = STATE_BLACK;
        }

        // The alpha above updates on every scroll event. The icons, status bar mode and title are
        // only reset when the state actually changes.
        if (state == lastTitleState) {
            return;
        }
        lastTitleState = state;

        switch (lastTitleState) {
            case STATE_WHITE:
                StatusBarUtil.setLightMode(this, false);
                mBackView.setImageResource(R.drawable.nav_ic_back_white);
                mShareView.setImageResource(R.drawable.icon_main_frag_share);
                mTitleView.setText("");
                break;
            case STATE_BLACK:
                StatusBarUtil.setLightMode(this, true);
                mBackView.setImageResource(R.drawable.nav_ic_back_black);
                mShareView.setImageResource(R.drawable.icon_main_frag_share_black);
                mTitleView.setText(StringUtils.isNotEmpty(spotName) ? spotName : "");
                break;
            default:
                break;
        }
    }

    private void shareDetail() {
        // Checks the same share switch that decides the icon's visibility in showDetail.
        if (!ShareEnableChecker.isShareEnabled("滑雪地图详情")) {
            return;
        }
        // The map is hidden on the main thread, and the page is captured on an IO thread. The map
        // is then restored on the main thread whether the capture succeeded or failed, and only a
        // success reaches shareBitmap. Errors are just logged.
        Disposable d = Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> hideTrafficMap(o))
                .observeOn(Schedulers.io())
                .map(o -> captureLongBitmap(o))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> showTrafficMap())
                .subscribe(b -> shareBitmap(b), e -> Trace.e("SkiingDetailActivity", "shareSkiingDetail error: " + e.getMessage()));
        disposables.add(d);
    }

    private void hideTrafficMap(Boolean doOrNot) throws Exception {
        if (mSkiingDetailTrafficView != null) {
            mSkiingDetailTrafficView.setMapVisible(false);
        }
    }

    private void showTrafficMap() throws Exception {
        if (mSkiingDetailTrafficView != null) {
            mSkiingDetailTrafficView.setMapVisible(true);
        }
    }

    private Bitmap captureLongBitmap(Boolean doOrNot) throws Exception {
        // If any of the three views is unbound, the capture is abandoned and the failure is
        // logged.
        if (mScrollView == null || mLlContainer == null || mIvBg == null) {
            Trace.e("SkiingDetailActivity", "createBitmapFromView error: views are null");
            return null;
        }
        // A snapshot of the background image is passed as the head of the long capture of the
        // container inside the scroll view.
        Bitmap head = BitmapCaptureUtils.captureView(mIvBg);
        return BitmapCaptureUtils.captureLong(mScrollView, head, null, 0, mLlContainer);
    }

    private void shareBitmap(Bitmap bitmap) throws Exception {
        if (bitmap == null) {
            return;
        }
        // The bitmap is handed over through a static setter before the share screen starts,
        // because only flags and the source label go in the intent.
        ShareLongActivity.setShareBitmap(bitmap);
        Intent shareLongPic = new Intent(this, ShareLongActivity.class);
        shareLongPic.putExtra("is_from_system_shot", false);
        shareLongPic.putExtra("share_with_pic", true);
        shareLongPic.putExtra("share_from", "滑雪地图详情");
        startActivity(shareLongPic);
    }

    /**
     * 展示错误状态
     */
    private void showErrorState() {
        // A ViewStub inflates only once, so the error layout and its listeners are set up on the
        // first error and reused afterwards. Both the whole error area and its retry button reload
        // the data.
        if (noDataView == null) {
            View inflate = mNoDataViewStub.inflate();
            noDataView = inflate.findViewById(R.id.rl_network_error);
            noDataView.setOnClickListener(this::onErrorViewClick);
            View btnRetry = inflate.findViewById(R.id.tv_network_error_btn);
            btnRetry.setOnClickListener(this::onRetryButtonClick);
        }

        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }

        // Hides the content and loading views so only the error layout is visible.
        mHasDataLayout.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);

    }

    /**
     * 展示内容状态
     */
    private void showContentState() {
        // The error view may never have been inflated, so it is hidden only if it exists.
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }

        mDailyLoadingView.setVisibility(View.GONE);
        mHasDataLayout.setVisibility(View.VISIBLE);


    }

    /**
     * 展示加载中状态
     */
    private void showLoading() {
        // Shows the loading view and hides the content and any error view, so a retry from the
        // error state starts from a clean loading screen.
        mDailyLoadingView.setVisibility(View.VISIBLE);
        mHasDataLayout.setVisibility(View.GONE);
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void onRetryButtonClick(View view) {
        loadData();
    }

    private void trackPageShow() {
        // Records a page-show event whose value is the name of the skiing map type.
        EventBuilder eventBuilder = new EventBuilder()
                .setAction("show")
                .setCategory("scenicSpotDetail")
                .setLabel("scenicDetailPage")
                .setValue(WeatherMapTypeEnum.Skiing.getName());
        AnalyticsTracker.track(eventBuilder);
    }
}
