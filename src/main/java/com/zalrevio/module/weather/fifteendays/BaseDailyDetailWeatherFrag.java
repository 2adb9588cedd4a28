/*
 * Base class for one page in a day-by-day pager that turns several visibility signals into one
 * show/hide pair. onPageShown, onTabHide and setUserVisibleHint all go through dispatchPageShow or
 * dispatchPageHide, which use the pageShowing flag so onPageShow and onPageHide alternate and
 * neither runs twice in a row. Subclasses override the empty hooks for data loading, scrolling,
 * snapshots and back handling; the defaults do nothing or return null or false.
 */
package com.zalrevio.module.weather.fifteendays;

import android.graphics.Bitmap;

import com.zalrevio.homepage.BaseTabNavigationFragment;

/**
 * 按天分页的详情页中的一页（每日天气、钓鱼指数）。页面放在 ViewPager 里，只有当前页对用户可见：
 * 可见且已恢复时回调 onPageShow，离开时回调 onPageHide，销毁时回调 onPageDestroy
 */
public abstract class BaseDailyDetailWeatherFrag extends BaseTabNavigationFragment {

    /**
     * True between a dispatched onPageShow and the next onPageHide; it stops double calls when
     * several signals fire for one visibility change.
     */
    private boolean pageShowing;

    /**
     * 本页的日期，yyyyMMdd
     */
    public String getDate() {
        return null;
    }

    /**
     * 页面第一次可见及之后每次重新可见时调用，默认加载数据
     */
    public void onPageShow() {
        onLoadData();
    }

    public void onPageHide() {
    }

    public void onPageDestroy() {
    }

    public void onLoadData() {
    }

    /**
     * 页面打开时要滚动到的位置，由外层页面在切换到本页时设置
     */
    public void setScrollPosition(int scrollPosition) {
        // Stores the target first and then notifies; both hooks are empty here.
        setScrollTargetPosition(scrollPosition);
        onScrollPositionChanged(scrollPosition);
    }

    public void setScrollTargetPosition(int targetPosition) {
    }

    public void onScrollPositionChanged(int scrollPosition) {
    }

    /**
     * 分享长图中本页内容的截图，没有可截的内容时为 null
     */
    public Bitmap getCaptureBitmap() {
        // The chain getCaptureBitmap, then captureBitmap, then getSnapshotBitmap lets a subclass
        // override at any level; with no overrides the result is null.
        return captureBitmap();
    }

    public Bitmap captureBitmap() {
        return getSnapshotBitmap();
    }

    public Bitmap getSnapshotBitmap() {
        return null;
    }

    public String getSnapshotTitle() {
        return null;
    }

    public boolean isSmartVoiceShowing() {
        return false;
    }

    /**
     * 返回键由本页处理时返回 true（语音播报浮层显示时由浮层先处理），外层页面就不关闭
     */
    public boolean handleBackPress() {
        // Returns false by default, because isSmartVoiceShowing returns false here.
        return isSmartVoiceShowing();
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        dispatchPageShow();
    }

    @Override
    public void onTabHide() {
        super.onTabHide();
        dispatchPageHide();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchPageShow();
        } else {
            dispatchPageHide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPageDestroy runs after super.onDestroy, whether or not onPageHide was dispatched
        // before.
        onPageDestroy();
    }

    private void dispatchPageShow() {
        // Showing needs all four conditions: not already showing, resumed, a true user-visible
        // hint, and a view. For example, setUserVisibleHint(true) before resume is ignored, and a
        // later onPageShown or setUserVisibleHint(true) can then show the page.
        if (pageShowing || !isResumed() || !getUserVisibleHint() || getView() == null) {
            return;
        }
        pageShowing = true;
        onPageShow();
    }

    private void dispatchPageHide() {
        // Hides only after a show, so a page that was never shown gets no onPageHide.
        if (!pageShowing) {
            return;
        }
        pageShowing = false;
        onPageHide();
    }
}
