/*
 * Wraps one local search hit, either a county row or an international city, and turns it into a
 * new menu entry.
 */
package com.melvinex.repository.db.model;

/**
 * 本地库搜索结果：一条国内区县或一个国际城市，以及展示文案。
 */
public class DBSearchModel extends BaseSearchModel {

    private DBChinaCounty county;
    private DBInternationalCity internationalCity;
    private String displayedResult;

    public DBSearchModel(DBChinaCounty county, String displayedResult) {
        this.county = county;
        this.displayedResult = displayedResult;
    }

    public DBSearchModel(DBInternationalCity internationalCity, String displayedResult) {
        this.internationalCity = internationalCity;
        this.displayedResult = displayedResult;
    }

    @Override
    public String getDisplayedResult() {
        return displayedResult;
    }

    /**
     * Each constructor sets at most one source, and the county is checked first; if neither source
     * is non-null, this returns null.
     */
    public DBMenuArea convertToMenuItem() {
        if (county != null) {
            return new DBMenuArea(county);
        }
        if (internationalCity != null) {
            return new DBMenuArea(internationalCity);
        }
        return null;
    }
}
