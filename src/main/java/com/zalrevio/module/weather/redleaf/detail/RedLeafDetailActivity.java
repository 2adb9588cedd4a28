/*
 * Shows the red-leaf detail page for one spot: start packs an id, coordinates and a name into an
 * Intent, and onViewInitialized reads them back and subscribes to the view model's LiveData.
 * performDataRequest calls loadDetail, which shows the loading view and asks the view model for
 * data; each result reaches bindDetail. bindDetail either fills the six section views or swaps in
 * a lazily inflated error view whose clicks retry the load. Sharing runs an RxJava chain that
 * hides controls on the main thread, captures the page on an IO thread, restores the controls and
 * hands the bitmap to ShareLongActivity, while lifecycle callbacks are forwarded to the embedded
 * map view.
 */
package com.zalrevio.module.weather.redleaf.detail;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.StringUtils;
import common.core.base.utils.StatusBarUtil;
import app.module.utils.ScreenshotUtils;
import app.routing.PageRouter;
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

import com.amap.api.maps.model.LatLng;
import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;
import com.zalrevio.midware.share.ShareLongActivity;
import com.zalrevio.module.weather.fifteendays.view.DailyLoadingView;
import com.zalrevio.module.weather.flowers.detail.view.CommonDetailMapView;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;
import com.zalrevio.module.weather.redleaf.detail.bean.DTORedLeafDetail;
import com.zalrevio.module.weather.redleaf.detail.view.RedLeafDetailIntroduceView;
import com.zalrevio.module.weather.redleaf.detail.view.RedLeafDetailPlantView;
import com.zalrevio.module.weather.redleaf.detail.view.RedLeafDetailTrafficView;
import com.zalrevio.module.weather.redleaf.detail.view.RedLeafDetailWeatherView;
import com.zalrevio.module.weather.redleaf.detail.view.RefLeafDetailHeaderView;
import com.zalrevio.module.weather.redleaf.detail.viewmodel.RedLeafDetailViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 红叶地图详情-主界面
 */
public class RedLeafDetailActivity extends BaseActivity {

    /**
     * Extra keys written by start and read back in onViewInitialized, so both sides must use the
     * same constants.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_LAT = "lat";
    public static final String EXTRA_LNG = "lng";
    public static final String EXTRA_POI_NAME = "poiName";

    @BindView(R.id.back_view)
    public ImageView mBackView;
    @BindView(R.id.title_view)
    public TextView mTitleView;
    @BindView(R.id.view_status_bar)
    public View mStatusBarView;
    @BindView(R.id.title_bar)
    public RelativeLayout mTitleBar;
    @BindView(R.id.share_view)
    public ImageView mShareView;
    @BindView(R.id.daily_loading_view)
    public DailyLoadingView mDailyLoadingView;
    @BindView(R.id.scrollView)
    public NestedScrollView mScrollView;
    @BindView(R.id.ll_red_leaf_detail_container)
    public LinearLayout mLlContainer;
    @BindView(R.id.headerView)
    public RefLeafDetailHeaderView mHeaderView;
    @BindView(R.id.weatherView)
    public RedLeafDetailWeatherView mWeatherView;
    @BindView(R.id.introduceView)
    public RedLeafDetailIntroduceView mIntroduceView;
    @BindView(R.id.plantView)
    public RedLeafDetailPlantView mPlantView;
    @BindView(R.id.common_detail_map_view)
    public CommonDetailMapView mCommonDetailMapView;
    @BindView(R.id.trafficView)
    public RedLeafDetailTrafficView mTrafficView;
    @BindView(R.id.no_data_layout)
    public ViewStub mNoDataViewStub;
    @BindView(R.id.iv_bg)
    public ImageView mIvBg;

    private RedLeafDetailViewModel viewModel;
    private View errorView;
    /**
     * Filled from EXTRA_ID and reused by every loadDetail call, including retries from the error
     * view.
     */
    private int redLeafId;
    private LatLng location;
    /**
     * Holds the share chains so onDestroy can cancel any capture still running when the page goes
     * away.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returns without doing anything on a null context; for example start(ctx, 12, 30.5, 120.1,
     * name) yields an Intent whose id, lat, lng and poiName extras are 12, 30.5, 120.1 and name.
     */
    public static void start(Context context, int id, double latitude, double longitude, String poiName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, RedLeafDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_LAT, latitude);
        intent.putExtra(EXTRA_LNG, longitude);
        intent.putExtra(EXTRA_POI_NAME, poiName);
        PageRouter.startServiceSafely(context, intent);
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_red_leaf_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view gets the saved bundle so state stored by onSaveInstanceState through
        // saveMapState can be restored.
        if (mCommonDetailMapView != null) {
            mCommonDetailMapView.createMap(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        // The map view is torn down before super.onDestroy, and pending share work is disposed so
        // its callbacks cannot touch destroyed views.
        if (mCommonDetailMapView != null) {
            mCommonDetailMapView.onDestroy();
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.setStatusBarView(mStatusBarView);
        StatusBarUtil.setDarkMode(this, true);
        reportPageShow();

        viewModel = RedLeafDetailViewModel.obtain(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to id 1 and coordinates 0.0, 0.0, so a bare Intent still
            // requests id 1.
            redLeafId = intent.getIntExtra(EXTRA_ID, 1);
            double latitude = intent.getDoubleExtra(EXTRA_LAT, 0.0);
            double longitude = intent.getDoubleExtra(EXTRA_LNG, 0.0);
            location = new LatLng(latitude, longitude);
            // The intent's name is shown at once; bindDetail later replaces it with the name from
            // the loaded detail.
            setTitleText(intent.getStringExtra(EXTRA_POI_NAME));
        }

        // Results are observed with this activity as lifecycle owner, so showDetail only runs
        // while the page is active.
        if (viewModel != null && viewModel.getLiveData() != null) {
            viewModel.getLiveData().observe(this, this::showDetail);
        }
        // Hands the scroll view to the map view.
        mCommonDetailMapView.setScroller(mScrollView);
    }

    @Override
    public void performDataRequest() {
        loadDetail();
    }

    /**
     * 显示红叶地图详情
     */
    private void showDetail(DTORedLeafDetail detail) {
        bindDetail(detail);
    }

    /**
     * 在截图前隐藏元素
     */
    private void hideViewsForCapture(Boolean isCapture) throws Exception {
        // The map is set to GONE so it leaves no gap in the capture, while the buttons become
        // INVISIBLE so the title bar keeps its layout without them.
        if (mCommonDetailMapView != null) {
            mCommonDetailMapView.setVisibility(View.GONE);
        }
        if (mBackView != null) {
            mBackView.setVisibility(View.INVISIBLE);
        }
        if (mShareView != null) {
            mShareView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 创建分享用的Bitmap
     */
    private Bitmap createShareBitmap(Boolean isHide) throws Exception {
        // Returning null here makes RxJava's map signal an error, so the chain logs through its
        // error handler and nothing is shared.
        if (mScrollView == null || mLlContainer == null || mIvBg == null) {
            Trace.e("RedLeafDetailActivity", "createBitmapFromView error: views are null");
            return null;
        }
        NestedScrollView nestedScrollView = mScrollView;
        Bitmap bgBitmap = ScreenshotUtils.captureView(mIvBg);
        // 创建标题Bitmap
        Bitmap titleBitmap = ScreenshotUtils.captureView(mTitleBar);

        // Merges the background image, the title bar image and the content container into one
        // bitmap of the scrolled page.
        return ScreenshotUtils.captureScrollView(nestedScrollView, bgBitmap,
                titleBitmap, -1, mLlContainer);
    }

    /**
     * 恢复被隐藏的元素
     */
    private void restoreViewsAfterCapture() throws Exception {
        // 恢复地图
        if (mCommonDetailMapView != null) {
            mCommonDetailMapView.setVisibility(View.VISIBLE);
        }
        // 恢复返回按钮
        if (mBackView != null) {
            mBackView.setVisibility(View.VISIBLE);
        }
        // 恢复分享按钮
        if (mShareView != null) {
            mShareView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分享Bitmap
     */
    private void shareBitmap(Bitmap bitmap) throws Exception {
        if (bitmap == null) {
            return;
        }
        // The bitmap is handed over through a static setter instead of the Intent, and must be set
        // before ShareLongActivity starts.
        ShareLongActivity.setShareBitmap(bitmap);
        Intent intent = new Intent(this, ShareLongActivity.class);
        intent.putExtra("is_from_system_shot", false);
        intent.putExtra("share_with_pic", true);
        intent.putExtra("share_from", "\u7ea2\u53f6\u5730\u56fe\u8be6\u60c5");
        startActivity(intent);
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
            default:
                break;
        }
    }

    /**
     * Tapping the error area and tapping the retry button both rerun the same load.
     */
    private void onErrorViewClick(View view){
        loadDetail();
    }

    private void onErrorRetryClick(View view){
        loadDetail();
    }

    private void setTitleText(String text) {
        // Null or empty text clears the title instead of leaving an older name in place.
        if (StringUtils.isNotEmpty(text)) {
            mTitleView.setText(text);
        } else {
            mTitleView.setText("");
        }
    }

    private void bindDetail(DTORedLeafDetail detail) {
        // Invalid or missing detail shows the error view and hides the share button; valid detail
        // reveals the content first, then feeds every section view the same object.
        if (DTOBaseModel.isValidate(detail)) {
            showContent();
            setTitleText(detail.getPoiName());
            if (mHeaderView != null) {
                mHeaderView.setData(detail);
            }
            if (mWeatherView != null) {
                mWeatherView.setData(detail);
            }
            if (mIntroduceView != null) {
                mIntroduceView.setData(detail);
            }
            if (mPlantView != null) {
                mPlantView.setData(detail);
            }
            if (mCommonDetailMapView != null) {
                mCommonDetailMapView.setData(detail);
            }
            if (mTrafficView != null) {
                mTrafficView.setData(detail);
            }
            // The share button is shown only when the checker allows this share source; INVISIBLE
            // keeps its place in the title bar.
            if (ShareEnableChecker.isShareEnabled("\u7ea2\u53f6\u5730\u56fe\u8be6\u60c5")) {
                mShareView.setVisibility(View.VISIBLE);
            } else {
                mShareView.setVisibility(View.INVISIBLE);
            }
        } else {
            showErrorView();
            mShareView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 分享红叶地图详情
     */
    private void shareDetail() {
        // The gate is checked again at click time, so a tap while sharing is disabled does
        // nothing.
        if (!ShareEnableChecker.isShareEnabled("\u7ea2\u53f6\u5730\u56fe\u8be6\u60c5")) {
            return;
        }
        // Thread order matters: views are hidden on the main thread, the capture runs on an IO
        // thread, and doFinally restores the views after success or error, so the controls come
        // back even when the capture fails.
        Disposable shareDisposable = Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::hideViewsForCapture)
                .observeOn(Schedulers.io())
                .map(this::createShareBitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::restoreViewsAfterCapture)
                .subscribe(this::shareBitmap,
                        e -> Trace.e("RedLeafDetailActivity", "shareRedLeafDetail error: " + e.getMessage()));
        disposables.add(shareDisposable);
    }

    private void loadDetail() {
        // The loading view replaces the content and any error view before the request, and stays
        // until LiveData delivers a result to bindDetail.
        showLoading();
        if (viewModel != null && viewModel.getLiveData() != null) {
            viewModel.requestData(redLeafId);
        }
    }

    private void showContent() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        // Loading and error views are hidden so only the scroll view stays visible; the three
        // states exclude each other.
        mDailyLoadingView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        // A ViewStub can be inflated only once, so the inflated error view is kept and reused on
        // later failures.
        if (errorView == null) {
            View rootView = mNoDataViewStub.inflate();
            errorView = rootView.findViewById(R.id.rl_network_error);
            errorView.setOnClickListener(this::onErrorViewClick);
            rootView.findViewById(R.id.tv_network_error_btn).setOnClickListener(this::onErrorRetryClick);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        mScrollView.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        mDailyLoadingView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void reportPageShow() {
        // Each call logs one show event labelled with the red-leaf map type name.
        AnalyticsTracker.track(new EventBuilder()
                .setAction("show")
                .setCategory("scenicSpotDetail")
                .setPage("scenicDetailPage")
                .setLabel(WeatherMapTypeEnum.RedLeaf.getName()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is paused and resumed with the activity after the super calls.
        if (mCommonDetailMapView != null) {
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCommonDetailMapView != null) {
            mCommonDetailMapView.saveMapState(outState);
        }
    }
}
