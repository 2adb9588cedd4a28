/*
 * Stores the last successful AMap location fix as one JSON string in PreferenceStore, replacing
 * the previous one. Null and failed fixes are ignored.
 */
package app.cache.location;

import app.base.common.storage.prefs.PreferenceStore;

import com.amap.api.location.AMapLocation;
import com.melvinex.core.utils.Trace;

import org.json.JSONObject;

/**
 * 缓存最近一次成功的高德定位（坐标与地址），失败的结果不覆盖缓存
 */
public class LocationCache {

    private static final String TAG = "LocationCache";
    private static final String KEY_LAST_LOCATION = "last_amap_location";

    public static void save(AMapLocation location) {
        if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
            json.put("province", location.getProvince());
            json.put("city", location.getCity());
            json.put("district", location.getDistrict());
            json.put("street", location.getStreet());
            json.put("address", location.getAddress());
            json.put("locationType", location.getLocationType());
            json.put("time", location.getTime());
            // The save is dropped silently while PreferenceStore has no context yet.
            PreferenceStore.getInstance().saveString(KEY_LAST_LOCATION, json.toString());
        } catch (Exception e) {
            // JSONObject.put rejects NaN and infinite numbers with a JSONException. It lands here,
            // is logged, and leaves the previous cached value in place.
            Trace.e(TAG, "save location fail：" + e.getMessage());
        }
    }
}
