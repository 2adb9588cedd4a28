package com.zalrevio.homepage.news.view;

/**
 * 首页天气页进入或离开资讯阅读状态的回调
 */
public interface HomeReadStateChangeListener {

    /**
     * @param isReadNewsState 是否处于资讯阅读状态
     * @param index           天气页的位置
     */
    void onReadStateChange(boolean isReadNewsState, int index);
}
