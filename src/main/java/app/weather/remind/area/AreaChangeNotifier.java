/*
 * Posts a CityMenuChangeEvent on the shared event bus when a city changes, through one lazily
 * created process-wide instance.
 */
package app.weather.remind.area;

import app.core.common.base.EventBus;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.event.EventHub;

/**
 * 城市（含定位城市）变化后通知城市列表等页面更新
 */
public class AreaChangeNotifier {
    private static volatile AreaChangeNotifier instance;

    public static AreaChangeNotifier getInstance() {
        if (instance == null) {
            synchronized (AreaChangeNotifier.class) {
                // Rechecked under the lock so two threads that both saw null create only one
                // instance; volatile publishes the finished object.
                if (instance == null) {
                    instance = new AreaChangeNotifier();
                }
            }
        }
        return instance;
    }

    public void onAreaChanged(DBMenuArea area, String from) {
        if (area == null) {
            return;
        }
        // The event carries only whether the city is the located one; its first flag is always
        // false.
        EventBus.getInstance().post(new EventHub.CityMenuChangeEvent(false, area.isLocation()));
    }
}
