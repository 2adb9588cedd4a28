/*
 * Plain holder for one search result row; its public fields have no checks and start out null.
 */
package weather.app.home.city.search.model;

import com.melvinex.repository.db.model.BaseSearchModel;

/**
 * 城市搜索结果列表的一项：搜索词、显示文字和结果本身（本地库或高德提示）
 */
public class SearchCityModel {

    /**
     * 产生这条结果的搜索词，显示时高亮
     */
    public String keyword;
    public String displayText;
    public BaseSearchModel searchModel;
}
