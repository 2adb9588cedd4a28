/*
 * Calls the main screen's presenter makes on its view.
 */
package com.zalrevio.homepage.main;

/**
 * 首页（NewMainActivity）给 MainPresenter 的视图接口
 */
public interface MainMvpView {

    void updateAreaCities();

    void openDrawer();

    void closeDrawer(boolean closeImmediately);
}
