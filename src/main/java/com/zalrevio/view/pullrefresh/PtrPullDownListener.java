/*
 * Callbacks fired as the pull distance crosses the 1dp, 50dp and 170dp marks, plus a raw distance
 * callback in px.
 */
package com.zalrevio.view.pullrefresh;

/**
 * 下拉距离的回调，1dp、50dp、170dp 三个阈值每次下拉各回调一次
 */
public interface PtrPullDownListener {

    void onPtrPullDown1Dp();

    void onPtrPullDown50Dp();

    void onPtrPullDown170Dp();

    /**
     * 下拉距离变化，px
     */
    void onPtrPullDown(int height);
}
