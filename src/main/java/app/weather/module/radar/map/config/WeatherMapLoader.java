/*
 * Reports the privacy-notice and consent state to the map SDK's initializer, doing nothing for a
 * null context.
 */
package app.weather.module.radar.map.config;

import android.content.Context;

import com.amap.api.maps.MapsInitializer;
import com.zalrevio.privacy.PrivacyStateManager;

/**
 * 底图（高德地图）初始化配置：隐私合规状态
 */
public class WeatherMapLoader {

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // The notice is always reported as shown and contained; only the agreement flag varies
        // with the user's choice.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, PrivacyStateManager.isAgreed());
    }
}
