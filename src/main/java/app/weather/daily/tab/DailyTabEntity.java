/*
 * Holds a tab's title, subtitle and icon resource, returned unchanged by the CustomTabEntity
 * getters.
 */
package app.weather.daily.tab;

import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

/**
 * 简单的 TabEntity 实现类
 */
public class DailyTabEntity implements CustomTabEntity {

    private String title;
    private String subTitle;
    private int    iconRes;

    public DailyTabEntity(String title, String subTitle, int iconRes) {
        this.title = title;
        this.subTitle = subTitle;
        this.iconRes = iconRes;
    }

    /**
     * Leaves iconRes at the int default of 0; buildTabEntities uses this form for date tabs.
     */
    public DailyTabEntity(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    public int getTabIcon() {
        return this.iconRes;
    }

    @Override
    public String getTabSubTitle() {
        return this.subTitle;
    }

    @Override
    public String getTabTitle() {
        return this.title;
    }
}
