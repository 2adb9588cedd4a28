/*
 * Callbacks that a pull-down header implements to follow the refresh cycle: reset, prepare,
 * refresh begin and complete, plus every offset change while pulling or settling.
 */
package com.zalrevio.view.pullrefresh;

/**
 * 下拉头部随下拉状态变化的界面回调
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * 下拉距离变化
     *
     * @param offsetY      当前下拉距离，px
     * @param headerHeight 头部高度，px
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, int status, int offsetY, int headerHeight);
}
