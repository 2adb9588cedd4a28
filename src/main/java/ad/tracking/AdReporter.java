/*
 * Reports ad events by filling an EventBuilder and passing it to AnalyticsTracker.track.
 * reportAction and reportActionWithColumn tag each event with the app source id and with the
 * caller's type, page, position and picture id. reportEvent instead fixes type "gg" and page
 * "homepage" and carries the caller's value in column1. reportClick and reportShow send their
 * position through reportEvent. The nested classes hold string keys used as field values.
 */
package ad.tracking;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

/**
 * 广告统计上报工具类
 * 提供各种广告事件的统计上报功能
 */
public class AdReporter
{
    /**
     * 应用ID常量类
     */
    public static class AppIds {
        public static final String tianqiwangApp = "tianqiwang";
    }

    /**
     * 广告位置Key常量类
     */
    public static class ZoneKeys {
        public static final String zyyZone = "zyy";
    }
    
    /**
     * 广告位标识常量类
     */
    public static class SlotKeys {
        public static final String spdtggSlot = "sy_spdtgg";
        public static final String xelrkSlot = "sy_xelrk";
    }
    
    /**
     * 分组常量类
     */
    public static class GroupKeysAlt {
        public static final String groupNameAlt = "gg";
    }
    
    /**
     * 动作常量类（备用版本）
     */
    public static class ActionKeysAlt {
        public static final String djActionAlt = "dj";
        public static final String bgActionAlt = "bg";
        
        public static final String qqActionAlt = "qq";
        public static final String qqcgActionAlt = "qqcg";
        public static final String qqsbActionAlt = "qqsb";
    }

    /**
     * 上报广告动作事件
     *
     * @param actionId 动作
     * @param type     类型
     * @param pageName 页面名
     * @param position 位置
     * @param picId    图片ID
     */
    public static void reportAction(String actionId, String type, String pageName, String position, String picId) {
        // Arguments are passed through as given, and may be null; reportSpdtgg passes a null
        // position.
        AnalyticsTracker.track(new EventBuilder().action(actionId)
                .type(type)
                .page(pageName)
                .position(position)
                .picId(picId)
                .source(AppIds.tianqiwangApp));
    }

    /**
     * 上报带列信息的广告动作事件
     *
     * @param column1 列信息
     */
    public static void reportActionWithColumn(String actionId, String type, String pageName, String position, String picId, String column1) {
        // Differs from reportAction only by the extra column1 field.
        AnalyticsTracker.track(new EventBuilder().action(actionId)
                .type(type)
                .page(pageName)
                .position(position)
                .picId(picId)
                .source(AppIds.tianqiwangApp)
                .column1(column1));
    }

    /**
     * 上报广告点击事件
     *
     * @param position 位置
     */
    public static void reportClick(String position) {
        reportEvent("click", position);
    }

    /**
     * 上报广告展示事件
     *
     * @param position 位置
     */
    public static void reportShow(String position) {
        reportEvent("show", position);
    }

    /**
     * 上报广告事件
     *
     * @param action 动作
     * @param column1 列信息
     */
    public static void reportEvent(String action, String column1) {
        EventBuilder eventBuilder = new EventBuilder();
        // No source, position or picture id is set here, unlike reportAction.
        eventBuilder.action(action)
                .type("gg")
                .page("homepage")
                .column1(column1);
        AnalyticsTracker.track(eventBuilder);
    }

    /**
     * 上报 sy_spdtgg 广告位的动作事件
     *
     * @param actionId 动作
     */
    public static void reportSpdtgg(String actionId) {
        // The slot key goes in the page field and the zone key in the picture-id field, e.g.
        // reportSpdtgg("dj") sends action "dj", type "gg", page "sy_spdtgg", picId "zyy".
        reportAction(actionId, "gg", SlotKeys.spdtggSlot, null, ZoneKeys.zyyZone);
    }

}
