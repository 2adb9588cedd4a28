/*
 * String keys naming the ad slots. CloudAdManager2 joins several of them with "|" into the
 * cloud-config request. isAdPositionEnabled and getAdSenseId compare caller-supplied positions
 * against server data by these same strings.
 */
package ad.launch.cloud;

public class AdPosition {
    // 开屏
    public static final String SCREEN = "screen";
    // 消息条广告
    public static final String TITLE_BAR = "titleBar";
    // 消息条右侧图标
    public static final String RIGHT_SIDE = "rightSide";
    // 二楼广告
    public static final String SECOND_FLOOR_AD = "secondFloorAd";
    // 公告
    public static final String ANNOUNCEMENT = "announcement";
    // 首屏轮播广告
    public static final String FIRST_SCREEN_MULTI_ADS = "firstScreenMultiAds";
    // 活动入口广告
    public static final String ACTIVITY_PORTAL_AD = "activityPortalAd";
    // Arc入口
    public static final String HOME_ARC_OPERATION = "homeArcOperation";
    public static final String HOME_BELOW_AIR_AD = "homeBelowAirAd";
}
