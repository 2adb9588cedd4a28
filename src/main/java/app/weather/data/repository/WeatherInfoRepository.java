/*
 * Caches AreaWeatherInfo in two levels, keyed by the area's areaFlag. save writes the memory map
 * and then a file named "area_weather_" plus the flag through FileCacheStore. getWeatherInfo
 * checks memory first, and on a miss loads the file and keeps it in memory. The other save and get
 * methods only delegate, and clearCache drops only the memory copy, so the next read reloads from
 * disk.
 */
package app.weather.data.repository;

import app.storage.cache.FileCacheStore;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.homepage.model.AreaModel;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各城市天气的缓存：内存一份，磁盘一份（按城市的 areaFlag 存文件），启动后首次读取时从磁盘载入
 */
public class WeatherInfoRepository {

    private static final String FILE_PREFIX = "area_weather_";

    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final WeatherInfoRepository instance = new WeatherInfoRepository();

    private final Map<String, AreaWeatherInfo> memoryCache = new ConcurrentHashMap<>();

    private WeatherInfoRepository() {
    }

    public static WeatherInfoRepository getInstance() {
        return instance;
    }

    public void save(DBMenuArea area, AreaWeatherInfo weatherInfo) {
        if (area == null || weatherInfo == null) {
            return;
        }
        // areaFlag must not be null: ConcurrentHashMap throws NullPointerException for a null key.
        String key = area.getAreaFlag();
        memoryCache.put(key, weatherInfo);
        // Memory is updated before the file write, so reads in this process see the new value
        // right away.
        FileCacheStore.writeFile(weatherInfo, FILE_PREFIX + key);
    }

    public void saveWeatherInfo(DBMenuArea area, AreaWeatherInfo weatherInfo) {
        save(area, weatherInfo);
    }

    public void saveWeather(DBMenuArea area, AreaWeatherInfo weatherInfo) {
        save(area, weatherInfo);
    }

    /**
     * 没有缓存时返回 null
     */
    public AreaWeatherInfo getWeatherInfo(DBMenuArea area) {
        if (area == null) {
            return null;
        }
        // The same prefix-plus-flag key names the file, so save and read must agree on areaFlag.
        String key = area.getAreaFlag();
        AreaWeatherInfo weatherInfo = memoryCache.get(key);
        if (weatherInfo == null) {
            Serializable stored = FileCacheStore.readFile(FILE_PREFIX + key);
            // instanceof is false for null or for an object of another type, so a missing or
            // foreign file returns null and memory is left unchanged.
            if (stored instanceof AreaWeatherInfo) {
                weatherInfo = (AreaWeatherInfo) stored;
                // The value loaded from disk is kept in memory so later reads skip the file until
                // clearCache.
                memoryCache.put(key, weatherInfo);
            }
        }
        return weatherInfo;
    }

    public AreaWeatherInfo getCachedWeather(DBMenuArea area) {
        return getWeatherInfo(area);
    }

    public AreaWeatherInfo getWeather(DBMenuArea area) {
        return getWeatherInfo(area);
    }

    /**
     * 首页当前城市的天气
     */
    public AreaWeatherInfo getCurrentWeatherInfo() {
        return getWeatherInfo(AreaModel.getInstance().getCurrentArea());
    }

    /**
     * 清空内存缓存，之后的读取重新从磁盘载入
     */
    public void clearCache() {
        memoryCache.clear();
    }
}
