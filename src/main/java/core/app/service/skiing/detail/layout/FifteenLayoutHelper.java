/*
 * Prepares the skiing detail's 15-day section. getLayoutType picks the adapter layout from the
 * daily weather list, and getTemperatureList turns such a list into one temperature pair per day.
 * Both methods are static and return a fallback (NONE or an empty list) for missing data instead
 * of throwing.
 */
package core.app.service.skiing.detail.layout;

import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.weather.skiing.detail.adapter.SkiingDetailFifteenAdapter;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑雪 15 日：有滑雪指数的天和天气一起排（BOTH），没有时只排天气（WEATHER_ONLY），无数据为 NONE
 */
public class FifteenLayoutHelper {

    public static SkiingDetailFifteenAdapter.LayoutType getLayoutType(DTOSkiingDetail detail) {
        // Any missing level (the detail, its daily weather, or an empty day list) means there is
        // nothing to lay out.
        if (!DTOBaseModel.isValidate(detail) || !DTOBaseModel.isValidate(detail.getDailyWeather())
                || CollectionUtils.isEmpty(detail.getDailyWeather().getList())) {
            return SkiingDetailFifteenAdapter.LayoutType.NONE;
        }
        for (DTOSkiingDetail.DTODayWeather day : detail.getDailyWeather().getList()) {
            // One day with a ski level description is enough for BOTH; days are checked in order
            // and the loop stops at the first match.
            if (day != null && StringUtils.isNotEmpty(day.getSkiLevelDesc())) {
                return SkiingDetailFifteenAdapter.LayoutType.BOTH;
            }
        }
        return SkiingDetailFifteenAdapter.LayoutType.WEATHER_ONLY;
    }

    /**
     * One {high, low} pair per day, in list order; a null day gives {0, 0} so columns stay aligned.
     */
    public static List<int[]> getTemperatureList(List<DTOSkiingDetail.DTODayWeather> days) {
        List<int[]> temperatures = new ArrayList<>();
        if (days == null) {
            // A null list gives an empty list rather than null, so callers can iterate without a
            // check.
            return temperatures;
        }
        for (DTOSkiingDetail.DTODayWeather day : days) {
            if (day == null) {
                temperatures.add(new int[]{0, 0});
            } else {
                // The pair holds the day temperature first, then the night temperature.
                temperatures.add(new int[]{day.getDayTemp(), day.getNightTemp()});
            }
        }
        return temperatures;
    }
}
