/*
 * Groups string constants that name the reasons or moments a refresh is triggered, such as app
 * start or a daily refresh; the annotation itself has no members.
 */
package app.refresh.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With source retention the annotation is dropped at compile time.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RefreshTrigger {

    String DAILY = "daily";
    String TODAY = "today";
    /** app初始化 */
    String INIT = "init";
    String START = "start";
    String END = "end";
    /** 出行参考温度提示 */
    String TRAVEL_TEMP_SUGGEST = "travelTempSuggest";
    String SLEEP = "sleep";
    String DRESS = "dress";
    String TRAVEL_RAIN_SUGGEST = "travelRainSuggest";
    String TRAVEL_AQI_SUGGEST = "travelAqiSuggest";
}
