/*
 * Tells the callback, synchronously, whether GPS or network location is switched on; either one is
 * enough. Without a LocationManager the answer is false. A null context or callback means the
 * callback is never called, and any exception the callback throws is swallowed.
 */
package weather.base.core.utils;

import android.content.Context;
import android.location.LocationManager;

import io.reactivex.functions.Consumer;

/**
 * 检查系统定位开关（GPS 或网络定位任一打开即可）
 */
public class GpsSettingsHelper {

    public static void checkLocationSettings(Context context, Consumer<Boolean> callback) {
        if (context == null || callback == null) {
            return;
        }
        boolean open = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            open = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        try {
            callback.accept(open);
        } catch (Exception ignored) {
        }
    }
}
