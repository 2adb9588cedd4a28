package com.zalrevio.module.weather.fifteendays.entity;

/**
 * Tab 数据接口，日期 Tab 和首页底部 Tab 都实现它
 */
public interface CustomTabEntity {

    String getTabTitle();

    String getTabSubTitle();

    int getTabIcon();

    /**
     * 选中状态的图标，没有区分选中状态的 Tab 用同一个图标
     */
    default int getTabSelectedIcon() {
        return getTabIcon();
    }

    default int getTabUnselectedIcon() {
        return getTabIcon();
    }

    /**
     * 选中状态的 Lottie 动画，没有时为 null
     */
    default String getTabSelectedLottie() {
        return null;
    }
}
