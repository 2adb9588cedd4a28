/*
 * Reports user actions on the fishing page to analytics. Each method sends one event with a fixed
 * action type and position and the page name fishPage. None keeps state, so the callers decide
 * when and how often events fire.
 */
package weather.fish.util;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

public class FishEventTracker {
    
    public static void trackDateSwitch() {
        AnalyticsTracker.track(new EventBuilder().setActionType("switch").setPosition("changeDate").setPageName("fishPage"));
    }

    public static void trackPortClick() {
        AnalyticsTracker.track(new EventBuilder().setActionType("click").setPosition("changePort").setPageName("fishPage"));
    }

    public static void trackFishIndexShow() {
        AnalyticsTracker.track(new EventBuilder().setActionType("show").setPosition("fishIndex").setPageName("fishPage"));
    }

    public static void trackHourlySlide() {
        AnalyticsTracker.track(new EventBuilder().setActionType("slide").setPosition("hourWeather").setPageName("fishPage"));
    }


    public static void trackPageShow() {
        AnalyticsTracker.track(new EventBuilder().setActionType("show").setPosition("page").setPageName("fishPage"));
    }
}
