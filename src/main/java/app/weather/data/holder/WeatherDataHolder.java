/*
 * Keeps the latest weather response for each area id in a concurrent map that lives only for this
 * process. update writes to it, and getWeather reads either for a given area or for AreaModel's
 * current area. Nothing is evicted or written to disk.
 */
package app.weather.data.holder;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.homepage.model.AreaModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本次运行中各城市最近一次取回的天气接口数据（内存），按 areaId 保存；缓存页面用它的 dataVersion 判断是否过期
 */
public class WeatherDataHolder {

    private static final WeatherDataHolder INSTANCE = new WeatherDataHolder();

    private final Map<String, DTOWeather> weathers = new ConcurrentHashMap<>();

    public static WeatherDataHolder getInstance() {
        return INSTANCE;
    }

    public void update(DBMenuArea area, DTOWeather weather) {
        // A null area, area id or weather is ignored, so a null response never clears an existing
        // entry.
        if (area == null || area.getAreaId() == null || weather == null) {
            return;
        }
        // A later update for the same area id replaces the earlier response.
        weathers.put(area.getAreaId(), weather);
    }

    /**
     * 没有取回过时为 null
     */
    public DTOWeather getWeather(DBMenuArea area) {
        if (area == null || area.getAreaId() == null) {
            return null;
        }
        // Returns null both when the area was never updated and when the map has no entry for it.
        return weathers.get(area.getAreaId());
    }

    /**
     * 当前城市的天气
     */
    public DTOWeather getWeather() {
        return getWeather(AreaModel.getInstance().getCurrentArea());
    }
}
