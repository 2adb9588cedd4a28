/*
 * Builds the one-line weather text for the share card from the city name, a condition, the live
 * temperature and today's range, skipping each part that is missing.
 */
package core.app.share.card;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;

/**
 * 天气分享卡片的文字
 */
public class WeatherCardUtil {

    /**
     * 一句话天气，如 "北京 晴 3°，今天 -6~5°"；没有天气时为空
     */
    public static String getSummary(AreaWeatherInfo weatherInfo) {
        if (weatherInfo == null) {
            return "";
        }
        StringBuilder summary = new StringBuilder();
        if (!TextUtils.isEmpty(weatherInfo.getCityName())) {
            summary.append(weatherInfo.getCityName()).append(' ');
        }
        OneDayWeather today = weatherInfo.getToday();
        // The condition comes from the live weather when it is valid and otherwise falls back to
        // today's whole-day text.
        String condition = DTOBaseModel.isValidate(weatherInfo.getSk_weather())
                ? weatherInfo.getSk_weather().getCondition() : null;
        if (TextUtils.isEmpty(condition) && today != null) {
            condition = today.getWholeWea();
        }
        if (!TextUtils.isEmpty(condition)) {
            summary.append(condition).append(' ');
        }
        // getSk is read only after shouldShowSk allows it.
        if (weatherInfo.shouldShowSk()) {
            summary.append(weatherInfo.getSk().getSk_temp()).append('°');
        }
        if (today != null && !TextUtils.isEmpty(today.getDayTemp()) && !TextUtils.isEmpty(today.getNightTemp())) {
            // A comma is added only when the text so far does not end in a space. So "北京 晴 3°"
            // continues with "，今天 …", while "北京 晴 " gets "今天 …" directly.
            if (summary.length() > 0 && summary.charAt(summary.length() - 1) != ' ') {
                summary.append('，');
            }
            // The night value is written before the day value; for example, night "-6" and day "5"
            // give "今天 -6~5°".
            summary.append("今天 ").append(today.getNightTemp()).append('~').append(today.getDayTemp()).append('°');
        }
        // trim drops the trailing space left when the text ends after the city or the condition.
        return summary.toString().trim();
    }
}
