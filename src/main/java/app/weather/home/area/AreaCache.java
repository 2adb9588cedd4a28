/*
 * Holds the added cities in one static list that is locked on itself. init replaces the contents
 * with what DefaultCityProvider loads, and clear empties the list.
 */
package app.weather.home.area;

import app.core.data.city.provider.DefaultCityProvider;

import android.content.Context;

import com.melvinex.repository.db.model.DBMenuArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 已添加城市的内存缓存：启动时清空，延迟任务里从地区库重新读取
 */
public class AreaCache {
    private static final List<DBMenuArea> areas = new ArrayList<>();

    public static void init(Context context) {
        // The load runs outside the lock, so only the short clear-and-add swap holds it; a null
        // result leaves the list empty.
        List<DBMenuArea> stored = DefaultCityProvider.getInstance().loadAllMenuAreas(true);
        synchronized (areas) {
            areas.clear();
            if (stored != null) {
                areas.addAll(stored);
            }
        }
    }

    public static void clear() {
        synchronized (areas) {
            areas.clear();
        }
    }
}
