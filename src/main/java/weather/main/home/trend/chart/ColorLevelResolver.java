/*
 * Picks a trend-chart line color resource by putting an AQI or temperature value into a bucket,
 * then resolves the color through ResourceColors.
 */
package weather.main.home.trend.chart;

import core.config.util.ResourceColors;

import com.zalrevio.R;

public class ColorLevelResolver {
    /**
     * Each bound is exclusive, so 50 maps to level 1, not level 0. Values from 250 to 499 give
     * level 5, and 500 or more give level 6. Negative values fall to level 0.
     */
    public static int getAqiColor(int aqiValue) {
        return ResourceColors.getColor(aqiValue < 50 ? R.color.trend_line_aqi_level_0 : (
                aqiValue < 100 ? R.color.trend_line_aqi_level_1 : (
                        aqiValue < 150 ? R.color.trend_line_aqi_level_2 : (
                                aqiValue < 200 ? R.color.trend_line_aqi_level_3 : (
                                        aqiValue < 250 ? R.color.trend_line_aqi_level_4 : (
                                                aqiValue < 500 ? R.color.trend_line_aqi_level_5 : R.color.trend_line_aqi_level_6))))));
    }

    /**
     * Buckets are ten degrees wide and start at -40. For example, 15 falls in level 6 (10 to 19),
     * -40 itself falls in level 1, and 40 or higher gives level 9.
     */
    public static int getTempColor(int tmpValue) {
        return ResourceColors.getColor(tmpValue < -40 ? R.color.trend_line_temp_level_0 : (
                tmpValue < -30 ? R.color.trend_line_temp_level_1 : (
                        tmpValue < -20 ? R.color.trend_line_temp_level_2 : (
                                tmpValue < -10 ? R.color.trend_line_temp_level_3 : (
                                        tmpValue < 0 ? R.color.trend_line_temp_level_4 : (
                                                tmpValue < 10 ? R.color.trend_line_temp_level_5 : (
                                                        tmpValue < 20 ? R.color.trend_line_temp_level_6 : (
                                                                tmpValue < 30 ? R.color.trend_line_temp_level_7 : (
                                                                        tmpValue < 40 ? R.color.trend_line_temp_level_8 : R.color.trend_line_temp_level_9)))))))));
    }
}
