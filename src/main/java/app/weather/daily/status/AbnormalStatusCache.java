/*
 * Records which abnormal weather types have been seen for a city today as an int bit mask stored
 * in an MMKV string map under CACHE_KEY. Each known type name has its own bit, and every
 * unrecognised name shares STATUS_OTHER. Entries are keyed by today's date followed by the city
 * key, so on a new day a lookup finds nothing and returns 0. saveCache rewrites the map with only
 * today's entries.
 */
package app.weather.daily.status;

import app.core.common.utils.MmkvFactory;
import app.core.common.utils.StringUtils;
import app.core.common.utils.DateUtils2;

import java.util.HashMap;

/**
 *  异常缓存
 */
public class AbnormalStatusCache {

    /**
     * One bit per type lets masks combine with OR, so wind plus humidity is 1 | 4 = 5.
     */
    public static final int    STATUS_WIND       = 1 << 0; // 风
    public static final int    STATUS_VISIBILITY = 1 << 1; // 能见度
    public static final int    STATUS_HUMIDITY   = 1 << 2; // 湿度
    public static final int    STATUS_PRESSURE   = 1 << 3; // 气压
    public static final int    STATUS_ULTRAVIOLET   = 1 << 4; // 紫外线
    public static final int STATUS_OTHER = 1 << 5;//其他

    public static final String CACHE_KEY         = "all_day_abnormal_cache_kay";


    /**
     * Names must match exactly, so "Wind" falls through to STATUS_OTHER.
     */
    private static int statusFlag(String type) {
        switch (type) {
            case "wind":
                return STATUS_WIND;
            case "visibility":
                return STATUS_VISIBILITY;
            case "humidity":
                return STATUS_HUMIDITY;
            case "pressure":
                return STATUS_PRESSURE;
            case "ultraviolet":
                return STATUS_ULTRAVIOLET;
            default:
                return STATUS_OTHER;

        }
    }

    /**
     * addStatus(0, "wind") gives 1, and adding "fog" to that gives 1 | 32 = 33.
     */
    public static int addStatus(int oldStatus, String type){
        return oldStatus | statusFlag(type);
    }

    /**
     * hasStatus(33, "rain") is true because every unrecognised name maps to the same bit.
     */
    public static boolean hasStatus(int oldStatus, String type){
        return (oldStatus & statusFlag(type)) != 0;
    }

    /**
     * Replaces the stored mask for this city today rather than merging, so callers combine bits
     * with addStatus first; the whole map is written back on each call.
     */
    public static void putCacheStatus(String cityKey,int statusFlag){
        HashMap<String, String> cacheMap = getCacheMap();
        // 拼接时间
        String key = DateUtils2.getTodayDate() + cityKey;
        cacheMap.put(key,String.valueOf(statusFlag));
        MmkvFactory.putMap(CACHE_KEY,cacheMap);
    }

    /**
     * Builds a fresh map holding only the keys that start with today's date, so entries from
     * earlier days are dropped when it is stored.
     */
    public static void saveCache(){
        HashMap<String, String> saveMap = new HashMap<>();
        HashMap<String, String> cacheMap = getCacheMap();
        for (String key : cacheMap.keySet()) {
            String value = cacheMap.get(key);
            if (key.startsWith(DateUtils2.getTodayDate())) { // 当天的才保存
                saveMap.put(key,value);
            }
        }
        MmkvFactory.putMap(CACHE_KEY,saveMap);
    }

    public static int getCacheStatus(String cityKey){
        HashMap<String, String> cacheMap = getCacheMap();
        // 拼接时间
        String key = DateUtils2.getTodayDate() + cityKey;
        String temp = cacheMap.get(key);
        // A missing or empty entry reads as 0, meaning no status recorded.
        return StringUtils.isNotEmpty(temp) ? Integer.parseInt(temp) : 0;
    }

    public static HashMap<String, String> getCacheMap(){
        return MmkvFactory.getMap(CACHE_KEY);
    }
}
