/*
 * View side of the bottom tab bar, which a presenter drives: tab data, tab selection, icon loading
 * by URL, red points and lifecycle, with tab events reported through
 * TabMvpViewDelegate.OnTabListener.
 */
package com.zalrevio.homepage.tab;

import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

import java.util.ArrayList;

/**
 * 底部 Tab 的 View 层接口，由 TabPresenter 驱动。
 */
public interface TabMvpView {

    void loadImageWithUrl(int tabType, String url, int iconRes);

    void loadTabData(ArrayList<? extends CustomTabEntity> tabInfos);

    void onCreate();

    void onDestroy();

    void selectTab(int idx);

    void setAdjustViewBoundsForNews(int iconResId);

    void setCurrentTab(int currentTab);

    void setOnTabListener(TabMvpViewDelegate.OnTabListener onTabListener);

    void updateRedPoint(int idx, boolean hasRedPoint);
}
