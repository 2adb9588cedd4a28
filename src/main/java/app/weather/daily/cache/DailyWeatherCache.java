/*
 * Caches daily forecast details in KeyValueCache under two key shapes: area id plus the list key
 * holds a detail whose date list drives the date tabs, and area id plus the weather prefix plus a
 * show date holds the detail for that one day. saveDetail stamps each valid detail with the
 * current time as its data version before writing. isAreaOutdated and isOutdated read that stamp
 * back and test it against the current time through DateUtils2.isWithinPeriod and against the
 * version of the weather held by WeatherDataHolder. The public static fields hold date list, city
 * name and position state shared by every caller.
 */
package app.weather.daily.cache;

import app.storage.cache.KeyValueCache;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.DateUtils2;
import app.core.common.utils.StringUtils;
import app.weather.data.holder.WeatherDataHolder;
import app.weather.daily.tab.DailyTabEntity;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetail;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetailDate;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * daily 缓存
 */
public class DailyWeatherCache {

    /**
     * Keys put the area id first, so area 101 reads and writes "101daily_list_key_v2", and its
     * per-day entry is "101daily_weather_key_v2" followed by the show date.
     */
    private static final String             DAILY_LIST_KEY         = "daily_list_key_v2";
    private static final String             DAILY_WEATHER_KEY_PREFIX  = "daily_weather_key_v2";
    /**
     * Shared list that updateDateList refills in place, so any caller holding this reference sees
     * the new dates.
     */
    public static ArrayList<DTODailyDetailDate> currentDateList = new ArrayList<>();
    public static String                                           cityName;
    public static int                                              currentPosition       = 0;

    /**
     * Returns null when nothing is cached for the area, and otherwise the date list of the
     * area-level detail.
     */
    public static List<DTODailyDetailDate> getDateList(int areaId) {
        DTODailyDetail detail = getDetail(areaId);
        if (detail == null) {
            return null;
        }
        return detail.getDateList();
    }

    public static void updateDateList(DTODailyDetail detail) {
        // Only a valid detail with a non-empty date list replaces the contents; any other input
        // keeps the previous dates.
        if (DTOBaseModel.isValidate(detail) && CollectionUtils.isNotEmpty(detail.getDateList())) {
            currentDateList.clear();
            currentDateList.addAll(detail.getDateList());
        }
    }

    /**
     * Reverse lookup from position to date: it returns the first non-empty key mapped to the
     * position, or "" when the map is null or no key matches, so {"a":0,"b":1} with position 1
     * gives "b".
     */
    public static String findDateByPosition(Map<String, Integer> positionMap, int position) {
        if (positionMap == null) {
            return "";
        }
        if (positionMap.containsValue(position)) {
            for (String date : positionMap.keySet()) {
                if (StringUtils.isNotEmpty(date) && positionMap.get(date) == position) {
                    return date;
                }
            }
        }
        return "";
    }

    /**
     * Invalid entries are skipped, so a tab's index matches its index in dateList only when every
     * entry is valid.
     */
    public static List<CustomTabEntity> buildTabEntities(List<DTODailyDetailDate> dateList) {
        List<CustomTabEntity> customTabEntities = new ArrayList<>();
        if (!CollectionUtils.isNotEmpty(dateList)) {
            return customTabEntities;
        }
        for (int i = 0; i < dateList.size(); i++) {
            DTODailyDetailDate detail = dateList.get(i);
            if (DTOBaseModel.isValidate(detail)) {
                customTabEntities.add(new DailyTabEntity(detail.getTimeTxt(), detail.getShowDate()));
            }
        }
        return customTabEntities;
    }

    /**
     * An area with no cached detail reports version 0.
     */
    private static Long getDataVersion(int areaId) {
        DTODailyDetail detail = getDetail(areaId);
        return detail == null ? 0 : detail.getDataVersion();
    }

    /**
     * Outdated when the area-level stamp is outside the period around now, or when it is older
     * than the held weather's version; with no held weather the comparison is against 0.
     */
    public static boolean isAreaOutdated(int areaId) {
        long dataVersion = getDataVersion(areaId);
        if (!DateUtils2.isWithinPeriod(System.currentTimeMillis(), dataVersion)) {
            return true;// 缓存已过期
        }
        DTOWeather mWeatherNew = WeatherDataHolder.getInstance().getWeather();
        return dataVersion < (mWeatherNew == null ? 0 : mWeatherNew.getDataVersion());// 天气数据比缓存新时也算过期
    }


    public static DTODailyDetail getDetail(int areaId) {
        return KeyValueCache.getObject(areaId + DAILY_LIST_KEY, DTODailyDetail.class);
    }

    /**
     * The version is written onto the passed object itself, and both cache entries get that same
     * stamp. The per-day entry is always written for a valid detail, while the area-level entry is
     * written only when saveDateList is set and the detail reports an available date list.
     */
    public static void saveDetail(DTODailyDetail detail, int areaId, String showDate, boolean saveDateList) {
        if (DTOBaseModel.isValidate(detail)) {
            detail.setDataVersion(System.currentTimeMillis());
            // 保存日历缓存
            if (saveDateList && detail.isDateListAvailable()) {// 存在有效 日历 时
                KeyValueCache.putObject(areaId + DAILY_LIST_KEY, detail);
            }
            // 保存数据缓存
            KeyValueCache.putObject(areaId + DAILY_WEATHER_KEY_PREFIX + showDate, detail);
        }
    }

    /**
     * Same two tests as isAreaOutdated, applied to the per-day entry for this show date.
     */
    public static boolean isOutdated(int areaId, String showDate) {
        long dataVersion = getDataVersion(areaId, showDate);
        if (!DateUtils2.isWithinPeriod(System.currentTimeMillis(), dataVersion)) {
            return true;// 缓存已过期
        }
        DTOWeather mWeatherNew = WeatherDataHolder.getInstance().getWeather();
        return dataVersion < (mWeatherNew == null ? 0 : mWeatherNew.getDataVersion());// 天气数据比缓存新时也算过期
    }

    public static Long getDataVersion(int areaId, String showDate) {
        DTODailyDetail detail = getDetail(areaId, showDate);
        return detail == null ? 0 : detail.getDataVersion();
    }

    public static DTODailyDetail getDetail(int areaId, String showDate) {
        return KeyValueCache.getObject(areaId + DAILY_WEATHER_KEY_PREFIX + showDate, DTODailyDetail.class);
    }

}
