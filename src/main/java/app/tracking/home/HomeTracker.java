/*
 * Builds home-screen analytics events and sends them through static helpers. Each helper fills a
 * new EventBuilder with a type, a position and a page, adds content, columns, a filter key or a
 * severity where needed, and passes it to AnalyticsTracker.track. Most methods send exactly one
 * event; trackWeatherIndexClicks sends two, and reportUserGuideSuccess and the two
 * disaster-entrance methods may send none. The only shared state is startTimeMillis, which
 * reportUserGuideSuccess reads and resets to zero; no code here sets it to a nonzero value, so
 * timing must be started from outside before that method reports anything.
 */
package app.tracking.home;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.data.remote.model.weather.compat.DTODisasterEntrance;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

/**
 * Holds no instance state and every member is static, so callers never create an object, and the
 * one mutable field is shared by all of them.
 */
public class HomeTracker {
    // Start time of the new user guide; 0 when no guide is being timed
    public static long startTimeMillis;

    /**
     * Sends a click at position "sktq" on page "homepage"; the page is lower case here, while many
     * other methods use "homePage", so each method's literal decides which of the two values
     * reaches setPage.
     */
    public static void trackSktqClick() {
        EventBuilder builder = new EventBuilder();
        builder.setType("click").setPosition("sktq").setPage("homepage");
        AnalyticsTracker.track(builder);
    }

    /**
     * Sends a click at position "15ryb" with both caller values as columns; trackFilteredHomeShow
     * and trackSlide15rybShow share this position but differ in type and extra fields.
     */
    public static void trackHomeClickWithColumns(String column1, String column2) {
        EventBuilder b = new EventBuilder();
        b.setType("click")
                .setPosition("15ryb")
                .setPage("homepage")
                .setColumn1(column1)
                .setColumn2(column2);

        AnalyticsTracker.track(b);
    }

    public static void track40rtqrlClick() {
        EventBuilder builder = new EventBuilder();
        builder.setType("click").setPosition("40rtqrl").setPage("homepage");
        AnalyticsTracker.track(builder);
    }

    /**
     * Builds the event inline, relying on each setter returning the builder so the finished chain
     * can be handed straight to track.
     */
    public static void trackAirQualityClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("airQuality")
                .setPage("homePage"));
    }

    public static void trackKqzlClick() {
        EventBuilder builder = new EventBuilder();
        builder.setType("click").setPosition("kqzl").setPage("homepage");
        AnalyticsTracker.track(builder);
    }


    public static void trackHistoryWeatherClick() {
        EventBuilder builder = new EventBuilder();
        builder.setType("click")
                .setPosition("historyWeather")
                .setPage("homePage");
        AnalyticsTracker.track(builder);
    }

    /**
     * The position comes from the caller, so one method covers several forecast entries; content
     * is always "15dayWeather" and the page "homePage".
     */
    public static void trackForecastClick(String position) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition(position)
                .setPage("homePage")
                .setContent("15dayWeather"));
    }

    /**
     * Sends two separate click events for position "weatherIndex", first with content "showMore"
     * and then with "action", so a single call counts once under each content value.
     */
    public static void trackWeatherIndexClicks() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("weatherIndex")
                .setPage("homePage")
                .setContent("showMore"));

        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("weatherIndex")
                .setPage("homePage")
                .setContent("action"));
    }

    public static void trackRealWeatherClick() {
        EventBuilder builder = new EventBuilder();
        builder.setType("click")
                .setPosition("realWeather")
                .setPage("homePage");
        AnalyticsTracker.track(builder);
    }

    public static void trackMinutePrecipitationClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("minutePrecipitation")
                .setPage("homePage"));
    }

    public static void trackTipBubbleRainClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("tipBubble")
                .setPage("homePage")
                .setContent("rainRatio"));
    }

    /**
     * The caller's value goes into column1; there is no null check here, so a null argument is
     * passed on to setColumn1 as given.
     */
    public static void trackSwitchMapClick(String column1) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("switchMap")
                .setPage("homePage")
                .setColumn1(column1));
    }

    public static void trackWeatherMapShowMoreClick(String column1) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("weatherMap")
                .setPage("homePage")
                .setContent("showMore")
                .setColumn1(column1));
    }

    public static void trackVideoShowMoreClick(String column1) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("video")
                .setPage("homePage")
                .setContent("showMore")
                .setColumn1(column1));
    }


    /**
     * The only helper taking a filter key together with two columns; the type is "show", while the
     * position "15ryb" and the lower-case page match trackHomeClickWithColumns.
     */
    public static void trackFilteredHomeShow(String filterKey, String column1, String column2) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("15ryb")
                .setPage("homepage")
                .setColumn1(column1)
                .setColumn2(column2)
                .setFilterKey(filterKey));
    }

    public static void trackHourWeatherShow(String filterKey) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("hourWeather")
                .setPage("homePage")
                .setContent("24hWeather")
                .setFilterKey(filterKey));
    }

    public static void trackAirQualityShow(String filterKey) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("airQuality")
                .setPage("homePage")
                .setFilterKey(filterKey));
    }

    /**
     * Shares position "40rtqrl" with track40rtqrlClick, but this show event uses page "homePage"
     * rather than "homepage" and adds content "40dayWeather" and the filter key.
     */
    public static void trackFortyDayWeatherShow(String filterKey) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("40rtqrl")
                .setPage("homePage")
                .setContent("40dayWeather")
                .setFilterKey(filterKey));
    }

    public static void trackHistoryWeatherShow() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("historyWeather")
                .setPage("homePage"));
    }

    /**
     * Both tip-bubble helpers carry content "rainRatio"; only this show event also takes a column1
     * value from the caller.
     */
    public static void trackTipBubbleRainShow(String column1) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("tipBubble")
                .setPage("homePage")
                .setContent("rainRatio")
                .setColumn1(column1));
    }

    /**
     * column1 is fixed to "all" instead of coming from a parameter.
     */
    public static void trackShzsShow() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("shzs")
                .setPage("homepage")
                .setColumn1("all"));
    }

    public static void trackPositionShow() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("position")
                .setPage("homePage")
                .setContent("lifeIndex"));
    }

    public static void trackWeatherIndexShow(String filterKey) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("weatherIndex")
                .setPage("homePage")
                .setFilterKey(filterKey));
    }

    public static void trackFzjjyShow() {
        EventBuilder b = new EventBuilder();
        b.setType("show").setPosition("fzjjy").setPage("homepage");
        AnalyticsTracker.track(b);
    }

    /**
     * Sends a "slide" event, not a "show" event, at position "15ryb" on the lower-case page.
     */
    public static void trackSlide15rybShow() {
        EventBuilder builder = new EventBuilder();
        builder.setType("slide")
                .setPosition("15ryb")
                .setPage("homepage");
        AnalyticsTracker.track(builder);
    }

    public static void trackWeatherMapShow(String filterKey) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("weatherMap")
                .setPage("homePage")
                .setFilterKey(filterKey));
    }

    /**
     * Unlike the other helpers, no position is set; the string "24xstq" goes to content instead.
     */
    public static void trackSlide24xstqShow() {
        EventBuilder builder = new EventBuilder();
        builder.setType("slide")
                .setPage("homepage")
                .setContent("24xstq");
        AnalyticsTracker.track(builder);
    }

    /**
     * The caller's action string becomes the event type, so this helper records whatever
     * interaction the caller names at position "24htq" with content "newUserGuide";
     * trackNewUserGuideAction15ryb does the same at position "15ryb".
     */
    public static void trackNewUserGuideActionClick(String action) {
        EventBuilder builder = new EventBuilder();
        builder.setType(action)
                .setPosition("24htq")
                .setPage("homePage")
                .setContent("newUserGuide");
        AnalyticsTracker.track(builder);
    }

    public static void trackNewUserGuideAction15ryb(String action) {

        EventBuilder  builder = new EventBuilder();
        builder.setType(action)
                .setPosition("15ryb")
                .setPage("homePage")
                .setContent("newUserGuide");
        AnalyticsTracker.track(builder);
    }


    /**
     * cityId is sent as column1 exactly as passed.
     */
    public static void trackCityWeatherShow(String cityId) {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("cityWeather")
                .setPage("homePage")
                .setColumn1(cityId));
    }

    /**
     * Reports how long the new user guide took, at most once per start: if startTimeMillis is 0 it
     * returns with nothing sent, otherwise it sends the elapsed time and clears the field.
     */
    public static void reportUserGuideSuccess() {
        if (0 == startTimeMillis) {
            return;
        }
        // column1 carries the elapsed milliseconds as a decimal string; for example, a start of
        // 1000 and a current time of 4500 gives "3500".
        AnalyticsTracker.track(new EventBuilder()
                .setType("success")
                .setPosition("inApp")
                .setPage("homePage")
                .setContent("newUserGuide")
                .setColumn1(String.valueOf(System.currentTimeMillis() - startTimeMillis)));
        // Clearing the start time makes a repeated call return early at the zero check, so one
        // timed guide yields a single success event.
        startTimeMillis = 0;
    }

    /**
     * The smart video and weather map entries each have a "normal" and a "newUserGuide" click
     * variant told apart only by column1, while their show events put "newUserGuide" in content
     * instead.
     */
    public static void trackSmartVideoClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("smartVideo")
                .setPage("homePage")
                .setColumn1("normal"));
    }

    public static void trackToWeatherMapGuideClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("toWeatherMap")
                .setPage("homePage")
                .setColumn1("newUserGuide"));
    }

    public static void trackToWeatherMapGuideShow() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("toWeatherMap")
                .setPage("homePage")
                .setContent("newUserGuide"));
    }

    public static void trackToWeatherMapNormalClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("toWeatherMap")
                .setPage("homePage")
                .setColumn1("normal"));
    }

    public static void trackSmartVideoGuideClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("smartVideo")
                .setPage("homePage")
                .setColumn1("newUserGuide"));
    }

    public static void trackSmartVideoShow() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("show")
                .setPosition("smartVideo")
                .setPage("homePage")
                .setContent("newUserGuide"));
    }

    /**
     * Sends nothing when DTOBaseModel.isValidate rejects the entrance, so getDisasterType is only
     * called on an entrance that passed that check; the caller chooses the event type, and the
     * count is sent as column2, so 3 becomes "3".
     */
    public static void trackDisasterEntranceCount(String type,DTODisasterEntrance entrance,int count) {
        if (!DTOBaseModel.isValidate(entrance)) {
            return;
        }

        EventBuilder b = new EventBuilder();
        b.setType(type)
                .setPosition("disasterEntrance")
                .setPage("homePage")
                .setColumn1(entrance.getDisasterType())
                .setColumn2(String.valueOf(count));
        AnalyticsTracker.track(b);
    }

    /**
     * Uses the same guard and position as trackDisasterEntranceCount, but column2 carries the
     * entrance's distance converted with String.valueOf, and its severity is added through
     * setSeverity.
     */
    public static void trackDisasterEntrance(String type,DTODisasterEntrance entrance) {
        if (!DTOBaseModel.isValidate(entrance)) {
            return;
        }

        EventBuilder b = new EventBuilder();
        b.setType(type)
                .setPosition("disasterEntrance")
                .setPage("homePage")
                .setColumn1(entrance.getDisasterType())
                .setColumn2(String.valueOf(entrance.getDistance()))
                .setSeverity(entrance.getSeverity());
        AnalyticsTracker.track(b);
    }

    /**
     * The caller supplies both the event type and the city, which is sent as column1 at position
     * "reminderInMiddle".
     */
    public static void trackReminderInMiddle(String type,String city) {
        EventBuilder b = new EventBuilder();
        b.setType(type)
                .setPosition("reminderInMiddle")
                .setPage("homePage")
                .setColumn1(city);
        AnalyticsTracker.track(b);
    }

    /**
     * Sends type "close" rather than "click", with "voiceBroadcast" as both position and content.
     */
    public static void trackVoiceBroadcastClose() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("close")
                .setPosition("voiceBroadcast")
                .setPage("homePage")
                .setContent("voiceBroadcast"));
    }

    /**
     * The one helper whose page is "tab" rather than a home page value.
     */
    public static void onVoicePlayTabClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("weatherVoicePlay")
                .setPage("tab"));
    }

    public static void onSmartVoiceClose() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("smartVoiceClose")
                .setPage("homePage"));
    }

    public static void onAudioClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("audio")
                .setPage("homePage"));
    }

    public static void onRainMapClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("rainMap")
                .setPage("homePage"));
    }

    public static void onTrumpetGuideClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("trumpetGuide")
                .setPage("homePage"));
    }

    /**
     * Like the other on-prefixed helpers, sends a bare click with only type, position and page
     * set.
     */
    public static void onDailyWeatherClick() {
        AnalyticsTracker.track(new EventBuilder()
                .setType("click")
                .setPosition("dailyWeather")
                .setPage("homePage"));
    }
}
