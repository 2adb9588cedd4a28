/*
 * Holds one date tab's title, subtitle and fish level, fixed at construction, and exposes them
 * through the tab strip's CustomTabEntity contract.
 */
package weather.fish.model;

import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

public class DateTabEntity implements CustomTabEntity {

    private String title;
    private String subTitle;
    /**
     * The fish index level text for that date; FishDetailUtils.buildDateTabs passes an empty
     * string when the date has no valid fish index.
     */
    private String level;

    public DateTabEntity(String title, String subTitle,String level) {
        this.title = title;
        this.subTitle = subTitle;
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    @Override
    public String getTabSubTitle() {
        return subTitle;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabIcon() {
        // Every tab reports the same icon id, 0.
        return 0;
    }
}
