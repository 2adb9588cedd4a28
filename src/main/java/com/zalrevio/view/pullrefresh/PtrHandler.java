package com.zalrevio.view.pullrefresh;

import android.view.View;

/**
 * 下拉刷新的业务回调：能否下拉、开始刷新、进入二楼等
 */
public interface PtrHandler {

    /**
     * 内容已到顶部、可以开始下拉时返回 true
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * 下拉到刷新位置之前（刚开始下拉）
     */
    void onRefreshPrepare(PtrFrameLayout frame);

    /**
     * 松手后开始刷新
     */
    void onRefreshBegin(PtrFrameLayout frame);

    /**
     * 下拉超过二楼距离后松手
     */
    void onLaunchSecondFloor(PtrFrameLayout frame);

    /**
     * 刷新结束、头部回到原位
     */
    void onRefreshUIReset(PtrFrameLayout frame);
}
