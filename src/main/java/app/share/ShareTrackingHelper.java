/*
 * Sends share-related analytics events through AnalyticsTracker. Each event is an EventBuilder
 * whose module, type, page, param and sub-param come from the string constants in the nested
 * classes or from the caller. Picture creation events use fixed values, while the other three
 * methods take type, page and, where given, platform and result from the caller, always under the
 * dj module.
 */
package app.share;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

public class ShareTrackingHelper {
    public static class TrackingEventBuilder {
    }

    public static class TrackingTags {
    }

    public static class TrackingEventKeys {
    }

    public static class TrackingEventValues {
    }


    public static class ModuleNames {
        public static final String MODULE_DJ = "dj";
        public static final String MODULE_BG = "bg";
    }

    public static class PictureActions {
        public static final String ACTION_CREATE_PICTURE = "createpicture";
    }

    public static class ShareChannels {
        public static final String CHANNEL_FX = "fx";
        public static final String CHANNEL_SHARE = "share";
    }

    //分享结果：成功\失败\取消
    public static class ShareResultText {
        public static final String SUCCESS = "成功";
        public static final String FAILURE = "失败";
        public static final String CANCEL = "取消";
    }

    /**
     * Records creation of a share picture under the dj module. trackBgCreatePicture below sends
     * the same type and action under the bg module.
     */
    public static void trackShareCreatePicture() {
        AnalyticsTracker.track(new EventBuilder().setModule(ModuleNames.MODULE_DJ)
                .setType(ShareChannels.CHANNEL_SHARE).setAction(PictureActions.ACTION_CREATE_PICTURE));
    }

    public static void trackBgCreatePicture() {
        AnalyticsTracker.track(new EventBuilder().setModule(ModuleNames.MODULE_BG)
                .setType(ShareChannels.CHANNEL_SHARE).setAction(PictureActions.ACTION_CREATE_PICTURE));
    }

    /**
     * Records a dj-module event with a caller-chosen type and page and no param.
     */
    public static void trackEvent(String type, String pageName) {
        EventBuilder builder = new EventBuilder();
        builder.setModule(ModuleNames.MODULE_DJ)
                .setType(type)
                .setPageName(pageName);
        AnalyticsTracker.track(builder);
    }

    /**
     * Like trackEvent, but puts the platform name into the event's param slot.
     */
    public static void trackEventWithPlatform(String type, String pageName, String platform) {
        EventBuilder builder = new EventBuilder();
        builder.setModule(ModuleNames.MODULE_DJ)
                .setType(type)
                .setPageName(pageName)
                .setParam(platform);
        AnalyticsTracker.track(builder);
    }

    /**
     * Here the param slot carries the result, such as one of the ShareResultText strings, and the
     * platform moves to the sub-param. Reports therefore read these two fields the other way round
     * from trackEventWithPlatform.
     */
    public static void trackEventWithResult(String type, String pageName, String platform, String result) {
        EventBuilder builder = new EventBuilder();
        builder.setModule(ModuleNames.MODULE_DJ)
                .setType(type)
                .setPageName(pageName).setParam(result).
                setSubParam(platform);
        AnalyticsTracker.track(builder);
    }

}
