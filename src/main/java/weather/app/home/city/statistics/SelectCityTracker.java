/*
 * Sends analytics events for the select-city page, all with page "addCity". Most methods go
 * through track, which sets action and position and adds a label only when the label is non-empty.
 * trackCityButtonClick builds its event directly, so it always sets label and extra, even when
 * they are null or empty.
 */
package weather.app.home.city.statistics;

import android.text.TextUtils;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

/**
 * 选择城市页（添加城市、推荐城市）的统计
 */
public class SelectCityTracker {

    private static final String PAGE = "addCity";

    /**
     * A null or empty label is left unset rather than sent blank. For example, trackGuideShow
     * sends action "show" and position "locateGuide" with no label.
     */
    private static void track(String action, String position, String label) {
        EventBuilder builder = new EventBuilder()
                .setAction(action)
                .setPage(PAGE)
                .setPosition(position);
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        AnalyticsTracker.track(builder);
    }

    /**
     * 新用户定位引导展示
     */
    public static void trackGuideShow() {
        track("show", "locateGuide", null);
    }

    /**
     * 定位引导被点击；pageId 为 button、image 或 whitespace
     */
    public static void trackGuideClick(String pageId) {
        track("click", "locateGuide", pageId);
    }

    /**
     * IP 推荐的结果：IP 区域层级，以及是否给出了精准推荐（否则为热门城市）
     */
    public static void trackIpLocateResult(String level, boolean precise) {
        // The flag chooses the position: true gives "preciseRecommend" and false gives "hotCity".
        // The area level goes in the label.
        track("show", precise ? "preciseRecommend" : "hotCity", level);
    }

    public static void trackIpCityClick(String label) {
        track("click", "ipCity", label);
    }

    public static void trackLocateClick() {
        track("click", "locate", null);
    }

    /**
     * 确认城市的按钮：按钮名、IP 区域层级、所选城市层级
     */
    public static void trackCityButtonClick(String buttonName, String ipLevel, String choiceLevel) {
        // Here the position is the button name passed in, and the two levels go into label and
        // extra, while the other events use fixed positions.
        AnalyticsTracker.track(new EventBuilder()
                .setAction("click")
                .setPage(PAGE)
                .setPosition(buttonName)
                .setLabel(ipLevel)
                .setExtra(choiceLevel));
    }

    /**
     * 城市确认项展示
     */
    public static void trackCityShow() {
        track("show", "cityConfirm", null);
    }

    /**
     * 点了“更多”
     */
    public static void trackCityClick() {
        track("click", "moreCity", null);
    }

    public static void trackSearchBarClick(String source) {
        track("click", "searchBar", source);
    }

    /**
     * 一次搜索里第一次输入
     */
    public static void trackSearchStart(String source) {
        track("input", "search", source);
    }

    public static void trackSearchSelect(String source) {
        track("click", "searchResult", source);
    }

    /**
     * 选中的搜索结果来源：local（本地库）或 server（接口解析的兴趣点）
     */
    public static void trackSearchSource(String source) {
        track("select", "searchSource", source);
    }
}
