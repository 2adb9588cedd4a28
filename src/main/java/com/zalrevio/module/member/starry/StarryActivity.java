/*
 * Shows a starry-sky forecast screen for one area, held in currentArea, which the title, data
 * requests, the area picker and the no-data choice all read. Setup wires the title, area picker
 * and scroll fade, then observes the view model's live data, so each fetch result is routed by
 * bindStarryData into the header, guide, hourly, map and daily sub-views or into one of two lazily
 * inflated error layouts. Choosing a different area in the picker replaces currentArea and
 * triggers a new fetch. Sharing hides some views on the main thread, captures the scroll content
 * on an io thread, restores the views and opens a long-share screen. Pending subscriptions are
 * disposed in onDestroy.
 */
package com.zalrevio.module.member.starry;

import lib.core.base.stat.StatisticsReporter;
import app.common.lib.statistic.StatisticsEvent;
import app.core.config.utils.ColorParser;
import core.config.util.ResourceColors;
import common.core.base.utils.StatusBarUtil;
import app.core.config.util.ClickUtils;
import common.core.base.utils.ToastUtils2;
import sdk.core.common.utils.DrawableTintUtils;
import common.core.base.utils.DensityUtils;
import app.base.area.db.label.AreaIdLabelResolver;
import app.module.utils.ScreenshotUtils;
import platform.app.share.control.ShareEnableChecker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.midware.share.ShareLongActivity;
import com.zalrevio.module.member.fish.view.FishWeatherLoadingView;
import com.zalrevio.module.member.starry.bean.DTOStarry;
import com.zalrevio.module.member.starry.view.StarrHourlyView;
import com.zalrevio.module.member.starry.view.StarryDailyView;
import com.zalrevio.module.member.starry.view.StarryGuideView;
import com.zalrevio.module.member.starry.view.StarryHeaderView;
import com.zalrevio.module.member.starry.view.StarryMapView;
import com.zalrevio.module.member.starry.viewmodel.StarryViewModel;
import com.zalrevio.module.user.member.MemberFuncInterceptor;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.view.SafeShadowLayout;
import com.zalrevio.view.changeArea.ChangeAreaView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 星空预报详情页。
 */
@Route(
        path = "/ar/activity/starry"
)
public class StarryActivity extends BaseActivity {

    @BindView(R.id.view_status_bar)
    public View mStatusBarView;
    @BindView(R.id.fifteen_weather_title_bar)
    public RelativeLayout mTitleBar;
    @BindView(R.id.fifteen_weather_back_view)
    public View mBackView;
    @BindView(R.id.fifteen_weather_title_view)
    public TextView mTvTitle;
    @BindView(R.id.scroll_bg)
    public View mScrollBg;
    @BindView(R.id.share_view)
    public ImageView mShareView;
    @BindView(R.id.scrollview)
    public NestedScrollView mScrollView;
    @BindView(R.id.ll_starry_detail_container)
    public LinearLayout mLlContainer;
    @BindView(R.id.iv_image)
    public ImageView mIvBg;
    @BindView(R.id.bg_container)
    public RelativeLayout mBackgroundContainer;
    @BindView(R.id.fifteen_weather_no_data_layout)
    public ViewStub mNoDataViewStub;
    @BindView(R.id.no_data_layout_international)
    public ViewStub mNoDataInternationalViewStub;
    @BindView(R.id.daily_loading_view)
    public FishWeatherLoadingView mDailyLoadingView;

    @BindView(R.id.starry_header_view)
    public StarryHeaderView mStarryHeaderView;
    @BindView(R.id.starry_guide_view)
    public StarryGuideView mStarryGuideView;
    @BindView(R.id.starry_hourly_view)
    public StarrHourlyView mStarryHourlyView;
    @BindView(R.id.starry_map_view)
    public StarryMapView mStarryMapView;
    @BindView(R.id.starry_daily_view)
    public StarryDailyView mStarryDailyView;

    /**
     * Null-checked at every use; if obtain returns null, requestData does nothing and no result
     * ever reaches bindStarryData.
     */
    private StarryViewModel viewModel;
    private ChangeAreaView changeAreaView;
    private MemberFuncInterceptor memberInterceptor;
    /**
     * Starts as the app-wide current area and is replaced only when the picker reports an area
     * that differs from it.
     */
    private DBMenuArea currentArea;
    /**
     * Holds only the most recent city-name lookup; each time the picker is opened it is
     * overwritten, and onDestroy disposes whichever one is current.
     */
    private Disposable areaSubscription;
    /**
     * Collects the share pipelines so that onDestroy can cancel any capture still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Both error views stay null until their ViewStub is first inflated and are reused afterwards,
     * which is why every state switch null-checks them.
     */
    private View errorView;
    private View internationalErrorView;

    @Override
    public int provideContentView() {
        return R.layout.activity_starry;
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.fitStatusBarHeight(mStatusBarView);
        StatusBarUtil.setStatusBarDarkFont(this, false);
        trackPageShow();
        // The view model and currentArea must be set before updateTitle, which returns early when
        // the area is null.
        viewModel = StarryViewModel.obtain(this);
        currentArea = AreaModel.getInstance().getCurrentArea();
        initChangeAreaView();
        updateTitle();
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int x, int scrollY, int old, int oldY) {
                updateScrollAlpha(scrollY);
            }
        });
        // The observer is registered only when both the view model and its live data exist; fetch
        // results reach bindStarryData only through this path.
        if (viewModel != null && viewModel.getStarryLiveData() != null) {
            viewModel.getStarryLiveData().observe(this, this::onStarryChanged);
        }
    }

    @Override
    public void performDataRequest() {
        // The forecast request goes out first, then the member-function check for the
        // starryForecast flag runs through a new interceptor on every call.
        requestData();
        checkMemberAccess();
    }

    private void checkMemberAccess() {
        memberInterceptor = new MemberFuncInterceptor(this);
        memberInterceptor.setMemberFuncFlag("starryForecast");
        memberInterceptor.manualIntercept();
    }

    // 国际城市取第一个国内城市的 id，找不到时用默认 id
    private String resolveAreaId(DBMenuArea area) {
        if (area == null) {
            return "54511";
        }
        if (area.isInternational()) {
            String target = null;
            for (DBMenuArea item : AreaModel.getInstance().getAllAreas()) {
                if (item != null && !item.isInternational()) {
                    target = item.getNetAreaId();
                    break;
                }
            }
            return target != null ? target : "54511";
        }
        return currentArea.getNetAreaId();
    }

    /**
     * Builds the picker overlay at full size, aligned to the title bar's top and pushed down by
     * the sub-title height so it sits below the title. It starts GONE and is only shown by
     * toggleAreaSelector.
     */
    private void initChangeAreaView() {
        changeAreaView = new ChangeAreaView("搜索公园/山区/湖泊/景点等", this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.fifteen_weather_title_bar);
        layoutParams.topMargin = ResourceColors.getDimensionPixelSize(R.dimen.main_sub_title_height);
        changeAreaView.setLayoutParams(layoutParams);
        changeAreaView.setVisibility(View.GONE);
        mBackgroundContainer.addView(changeAreaView);
    }

    private void onStarryChanged(DTOStarry data) {
        bindStarryData(data);
    }

    @OnClick({R.id.fifteen_weather_back_view})
    public void onBackClick() {
        finish();
    }

    @OnClick({R.id.share_view, R.id.fifteen_weather_title_view})
    public void onViewClickAction(View view) {
        if (view == null) {
            return;
        }
        // Rapid repeated taps are dropped so the picker or the share pipeline is not started
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.fifteen_weather_title_view:
                toggleAreaSelector();
                break;
            case R.id.share_view:
                shareStarryDetail();
                break;
        }
    }

    private void toggleAreaSelector() {
        // Does nothing without a picker or a valid area; a second tap while the picker is open
        // closes it instead of reopening it.
        if (changeAreaView == null || currentArea == null || !currentArea.isValiate()) {
            return;
        }
        if (changeAreaView.isChangeAreaShowing()) {
            changeAreaView.dismissView();
            return;
        }
        // The city-name lookup queries the area database, so it runs on a new thread and only the
        // result is delivered on the main thread to showView. Errors are swallowed, which means
        // the picker simply does not open.
        areaSubscription = Observable.create((ObservableEmitter<String> emitter) -> {
                    String cityName = getCityName(resolveAreaId(currentArea));
                    emitter.onNext(cityName);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String cityName) -> {
                    changeAreaView.showView(cityName, resolveAreaId(currentArea), new ChangeAreaView.AreaSelectListener() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onAreaSelected(DBMenuArea area) {
                            // Re-selecting the current area does nothing. Otherwise the change is
                            // reported, the area is swapped, the title is refreshed and then the
                            // data is refetched, in that order so the request uses the new area.
                            if (!currentArea.isEqualsArea(area)) {
                                reportCityChanged();
                                currentArea = area;
                                updateTitle();
                                requestData();
                                ToastUtils2.show("切换成功");
                            }
                        }

                        @Override
                        public void onShow() {

                        }
                    });
                }, throwable -> {
                });
    }

    /**
     * Fades the scroll background linearly between 100dp and 250dp of scroll. For example, at a
     * scroll of 175dp the alpha is (175-100)/(250-100) = 0.5; below 100dp it is 0 and from 250dp
     * on it is 1.
     */
    private void updateScrollAlpha(int scrollY) {
        int startY = DensityUtils.dp2px(100.0F);
        int endY = DensityUtils.dp2px(250.0F);
        if (scrollY < startY) {
            mScrollBg.setAlpha(0.0F);
        } else if (scrollY < endY) {
            mScrollBg.setAlpha((float) (scrollY - startY) / (float) (endY - startY));
        } else {
            mScrollBg.setAlpha(1.0F);
        }
    }

    private void requestData() {
        // Without an area there is nothing to fetch, so the retry layout is shown. Otherwise the
        // loading view stays up until the live-data observer delivers a result.
        if (currentArea == null) {
            showErrorView();
            return;
        }
        if (viewModel != null) {
            showLoading();
            viewModel.fetchStarry(currentArea);
        }
    }

    private void updateTitle() {
        if (currentArea == null) {
            return;
        }
        mTvTitle.setText(currentArea.getDisplayedFullAreaName());
        // The change-area arrow sits left of the name. Location areas also get a right-hand icon,
        // and the error variant is chosen when location permission is missing.
        Drawable arrow = DrawableTintUtils.tint(ResourceColors.getDrawable(R.drawable.ic_fish_index_change_area), ColorParser.parseColor("#CCFFFFFF"));
        if (currentArea.isLocation() && getResources() != null) {
            int iconResId = PermissionManager.checkLocationPermission() ?
                    R.drawable.icon_location_menu :
                    R.drawable.icon_location_menu_error_white;
            Drawable locationIcon = DrawableTintUtils.tint(getResources().getDrawable(iconResId), ColorParser.parseColor("#CCFFFFFF"));
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(arrow, null, locationIcon, null);
        } else {
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
        }
    }

    private void bindStarryData(DTOStarry data) {
        // With valid data, every present sub-view gets the same DTO and the header also gets the
        // area. The share icon becomes INVISIBLE rather than GONE when sharing is off, so the
        // title bar keeps its layout.
        if (DTOBaseModel.isValidate(data)) {
            showContent();
            if (mStarryHeaderView != null) {
                mStarryHeaderView.setHeaderData(data, currentArea);
            }
            if (mStarryGuideView != null) {
                mStarryGuideView.setData(data);
            }
            if (mStarryHourlyView != null) {
                mStarryHourlyView.setData(data);
            }
            if (mStarryMapView != null) {
                mStarryMapView.setData(data);
            }
            if (mStarryDailyView != null) {
                mStarryDailyView.setData(data);
            }
            if (ShareEnableChecker.isShareEnabled("星空预报详情")) {
                mShareView.setVisibility(View.VISIBLE);
            } else {
                mShareView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Invalid data for an international area shows the unsupported-area layout, while a
            // domestic area gets the retry layout. The share icon is hidden in both cases.
            if (currentArea.isInternational()) {
                showInternationalNoData();
            } else {
                showErrorView();
            }
            mShareView.setVisibility(View.INVISIBLE);
        }
    }

    private void shareStarryDetail() {
        if (!ShareEnableChecker.isShareEnabled("星空预报详情")) {
            return;
        }
        // Hiding runs on the main thread, capture runs on io, and restore runs in doFinally on the
        // main thread, so the views come back even when the capture fails. Errors are only logged.
        Disposable subscribe = Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::hideViewsForShot)
                .observeOn(Schedulers.io())
                .map(this::captureScrollContent)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::restoreViewsVisibility)
                .subscribe(this::shareBitmap, e -> {
                    Trace.log("StarryActivity", "shareStarryDetail error: " + e.getMessage());
                });
        disposables.add(subscribe);
    }

    // 截图前隐藏部分视图，并把原可见性存到 tag 中以便恢复
    private void hideViewsForShot(Boolean start) {
        // Map and daily views become GONE so they drop out of the captured content, while the back
        // and share icons become INVISIBLE so the title bar layout does not shift in the shot.
        int backViewVisibility = (mStarryMapView != null) ? mStarryMapView.getVisibility() : View.VISIBLE;
        int dailyViewVisibility = (mStarryDailyView != null) ? mStarryDailyView.getVisibility() : View.VISIBLE;
        int backVisibility = (mBackView != null) ? mBackView.getVisibility() : View.VISIBLE;
        int shareVisibility = (mShareView != null) ? mShareView.getVisibility() : View.VISIBLE;

        if (mStarryMapView != null) {
            mStarryMapView.setTag(R.id.starry_view_original_visibility, backViewVisibility);
            mStarryMapView.setVisibility(View.GONE);
        }
        if (mStarryDailyView != null) {
            mStarryDailyView.setTag(R.id.starry_view_original_visibility, dailyViewVisibility);
            mStarryDailyView.setVisibility(View.GONE);
        }
        if (mBackView != null) {
            mBackView.setTag(R.id.starry_view_original_visibility, backVisibility);
            mBackView.setVisibility(View.INVISIBLE);
        }
        if (mShareView != null) {
            mShareView.setTag(R.id.starry_view_original_visibility, shareVisibility);
            mShareView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The background image and the title bar are captured separately and passed, with a fill
     * colour and the content container, to the scroll-view capture. A null return is not passed to
     * onNext by RxJava's map; it ends the stream in the logging error handler, and shareBitmap is
     * not called.
     */
    private Bitmap captureScrollContent(Boolean start) {
        if (mScrollView == null) {
            return null;
        }
        Bitmap header = ScreenshotUtils.captureView(mIvBg);
        Bitmap title = ScreenshotUtils.captureView(mTitleBar);
        return ScreenshotUtils.captureScrollView(mScrollView, header, title, ColorParser.parseColor("#232959"), mLlContainer);
    }

    /**
     * Depends on hideViewsForShot having stored each view's visibility under the shared tag key;
     * the cast unboxes that stored Integer.
     */
    private void restoreViewsVisibility() {
        if (mStarryMapView != null) {
            mStarryMapView.setVisibility((int) mStarryMapView.getTag(R.id.starry_view_original_visibility));
        }
        if (mStarryDailyView != null) {
            mStarryDailyView.setVisibility((int) mStarryDailyView.getTag(R.id.starry_view_original_visibility));
        }
        if (mBackView != null) {
            mBackView.setVisibility((int) mBackView.getTag(R.id.starry_view_original_visibility));
        }
        if (mShareView != null) {
            mShareView.setVisibility((int) mShareView.getTag(R.id.starry_view_original_visibility));
        }
    }

    private void shareBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The bitmap is handed over through a static setter rather than the intent. The extras
        // mark it as a picture share that is not a system screenshot, and label its source page.
        ShareLongActivity.setShareBitmap(bitmap);
        Intent intent = new Intent(this, ShareLongActivity.class);
        intent.putExtra("is_from_system_shot", false);
        intent.putExtra("share_with_pic", true);
        intent.putExtra("share_from", "星空预报详情");
        startActivity(intent);
    }

    private void showInternationalNoData() {
        // A ViewStub can be inflated only once, so the inflated view is kept. Its button opens the
        // area picker instead of retrying, since refetching the same international area would give
        // the same result.
        if (internationalErrorView == null) {
            internationalErrorView = mNoDataInternationalViewStub.inflate();
            TextView checkBtn = internationalErrorView.findViewById(R.id.tv_network_error_btn);
            checkBtn.setOnClickListener(view -> onAreaSelectorClick(view));
            TextView hintText = internationalErrorView.findViewById(R.id.tv_network_hint_text);
            hintText.setText("国际城市暂不支持该功能");
            SafeShadowLayout layout = internationalErrorView.findViewById(R.id.ssl_container);
            layout.setLayoutBackground(0);
        }
        // The unsupported-area layout is shown and the other two states are hidden, so only one
        // state is visible at a time.
        if (internationalErrorView != null) {
            internationalErrorView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        mScrollView.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        // Only the inner error container is kept. Both a tap on that container and a tap on the
        // retry button refetch with the current area, and the texts are made white.
        if (errorView == null) {
            View stubView = mNoDataViewStub.inflate();
            errorView = stubView.findViewById(R.id.rl_network_error);
            errorView.setOnClickListener(view -> onErrorRetryClick(view));
            View hintText = stubView.findViewById(R.id.tv_network_hint_text);
            ((TextView) hintText).setTextColor(Color.WHITE);
            TextView retryBtn = stubView.findViewById(R.id.tv_network_error_btn);
            retryBtn.setTextColor(Color.WHITE);
            retryBtn.setBackgroundResource(R.drawable.retry_btn_bg_white);
            retryBtn.setOnClickListener(view -> onRetryButtonClick(view));
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (internationalErrorView != null) {
            internationalErrorView.setVisibility(View.GONE);
        }
        mScrollView.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
    }

    private void showContent() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (internationalErrorView != null) {
            internationalErrorView.setVisibility(View.GONE);
        }
        mDailyLoadingView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        // Content is shown with the scroll background reset to transparent, matching a view
        // scrolled to the top.
        updateScrollAlpha(0);
    }

    private void showLoading() {
        // Loading hides content and both error views; bindStarryData later replaces it with
        // content or an error.
        mDailyLoadingView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (internationalErrorView != null) {
            internationalErrorView.setVisibility(View.GONE);
        }
    }

    private void onErrorRetryClick(View view) {
        requestData();
    }

    private void onRetryButtonClick(View view) {
        requestData();
    }

    private void onAreaSelectorClick(View view) {
        toggleAreaSelector();
    }

    private void trackPageShow() {
        // Reported once per onViewInitialized. The city-change event below fires only when the
        // picker yields a different area.
        StatisticsReporter.report(new StatisticsEvent().setAction("show").setElement("theStarForecast").setPage("starForecastPage"));
    }

    private void reportCityChanged() {
        StatisticsReporter.report(new StatisticsEvent().setAction("success").setElement("changeCity").setPage("starForecastPage"));
    }

    public String getCityName(String cityId) {
        // Makes a two-step lookup: the county for the id, then the entry found by that county's
        // city id, whose name is returned. If either lookup misses, the result is an empty string,
        // which is then shown in the picker.
        DBChinaCounty area = AreaIdLabelResolver.getInstance().queryCounty(cityId);
        if (area != null) {
            DBChinaCounty parent = AreaIdLabelResolver.getInstance().queryCounty(String.valueOf(area.getCityId()));
            if (parent != null) {
                return parent.getName();
            }
        }
        return "";
    }

    @Override
    public void onDestroy() {
        // Both the picker lookup and the share pipelines are disposed before super.onDestroy, so
        // no callback touches views after the activity is torn down.
        if (areaSubscription != null && !areaSubscription.isDisposed()) {
            areaSubscription.dispose();
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

}
