/*
 * View side of the side-menu city list, driven by a presenter: it redraws the list from DBMenuArea
 * rows, resets the edit and swipe states, refreshes the menu background and leaves for city choice
 * or the main activity, given an Intent.
 */
package com.zalrevio.homepage.slidingmenu;

import android.content.Intent;

import com.melvinex.repository.db.model.DBMenuArea;

import java.util.List;

/**
 * 侧边栏城市列表的 View 层接口。
 */
public interface SlidingMenuMvpView {

    boolean isLocationBtnVisible();

    void showToast(String message);

    void notifyDataSetChanged(List<DBMenuArea> areas);

    void checkAndUpdateSlidingBg();

    void restoreEditState();

    void restoreSwipeMenuState();

    void switchToChooseCity();

    void openSpecificCityForMainActivity(Intent intent);
}
