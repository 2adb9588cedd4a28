/*
 * Feeds the map's LocationSource from the AMap location library, reaching every class and method
 * through reflection by name. The constructor caches Method handles. activate builds a client and
 * an option, registers a dynamic proxy for AMapLocationListener, and starts locating; the proxy's
 * handler copies the location's fields into Location extras and passes the Location to the map's
 * listener. setOnceLocation rebuilds the client around the same option, setInterval changes the
 * live option, and deactivate stops and destroys the client. All of these share locationClient,
 * locationOption and locationListener, and the setters reach the library only between activate and
 * deactivate.
 */
package app.bits.pack;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.col._3sl.ir;
import com.amap.api.maps.LocationSource;
import com.autonavi.base.ae.gmap.glyph.ReflectUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ReflectiveLocationSource implements LocationSource {

    private Context context;
    /**
     * Library client, option and listener proxy, created by activate and held as Object because
     * their classes are reached only by name; deactivate clears the client and keeps the other
     * two.
     */
    private Object locationClient;
    private Object locationOption;
    private Object locationProxy;
    /**
     * Map-side receiver: set by activate, cleared by deactivate, and checked by the handler before
     * each forward.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Pending mode and interval. The setters record them even when inactive and activate copies
     * them into the option, so 2000 is used unless setInterval was called first.
     */
    private boolean onceLocation = false;
    private long interval = 2000;
    /**
     * Backs every listener proxy; only onLocationChanged does work, and any other method called on
     * the proxy returns null.
     */
    private InvocationHandler locationHandler = new InvocationHandler() {
        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (TextUtils.equals(method.getName(), "onLocationChanged")) {
                // Updates that arrive with no listener, such as after deactivate, or with anything
                // other than one argument are dropped.
                if (locationListener == null) {
                    return null;
                }
                if (args == null) {
                    return null;
                }
                if (args.length != 1) {
                    return null;
                }
                // 将 AMapLocation 的属性写入 Location 的 extras
                Object aMapLocation = args[0];
                // The cast assumes the library's location object is itself an android Location, so
                // the same object is forwarded rather than copied.
                Location convertedLocation = (Location) aMapLocation;
                // Reusing any existing extras keeps the keys already there; the keys written below
                // overwrite any with the same name.
                Bundle extras = convertedLocation.getExtras();
                if (extras == null) {
                    extras = new Bundle();
                }
                // Each getter runs through its cached Method, and a value is stored only if the
                // result has the expected boxed type, so a null or differently typed result leaves
                // that key absent. Keys keep their exact spelling: errorCode, errorInfo and
                // locationType are lower camel case and the rest are capitalised, and readers must
                // match them.
                Object errorCode = ReflectUtil.invokeMethod(aMapLocation, getErrorCodeMethod);
                if (errorCode instanceof Integer) {
                    extras.putInt("errorCode", (Integer) errorCode);
                }
                Object errorInfo = ReflectUtil.invokeMethod(aMapLocation, getErrorInfoMethod);
                if (errorInfo instanceof String) {
                    extras.putString("errorInfo", (String) errorInfo);
                }
                Object locationType = ReflectUtil.invokeMethod(aMapLocation, getLocationTypeMethod);
                if (locationType instanceof Integer) {
                    extras.putInt("locationType", (Integer) locationType);
                }
                Object accuracy = ReflectUtil.invokeMethod(aMapLocation, getAccuracyMethod);
                if (accuracy instanceof Float) {
                    extras.putFloat("Accuracy", (Float) accuracy);
                }
                Object adCode = ReflectUtil.invokeMethod(aMapLocation, getAdCodeMethod);
                if (adCode instanceof String) {
                    extras.putString("AdCode", (String) adCode);
                }
                Object address = ReflectUtil.invokeMethod(aMapLocation, getAddressMethod);
                if (address instanceof String) {
                    extras.putString("Address", (String) address);
                }
                Object aoiName = ReflectUtil.invokeMethod(aMapLocation, getAoiNameMethod);
                if (aoiName instanceof String) {
                    extras.putString("AoiName", (String) aoiName);
                }
                Object city = ReflectUtil.invokeMethod(aMapLocation, getCityMethod);
                if (city instanceof String) {
                    extras.putString("City", (String) city);
                }
                Object cityCode = ReflectUtil.invokeMethod(aMapLocation, getCityCodeMethod);
                if (cityCode instanceof String) {
                    extras.putString("CityCode", (String) cityCode);
                }
                Object country = ReflectUtil.invokeMethod(aMapLocation, getCountryMethod);
                if (country instanceof String) {
                    extras.putString("Country", (String) country);
                }
                Object district = ReflectUtil.invokeMethod(aMapLocation, getDistrictMethod);
                if (district instanceof String) {
                    extras.putString("District", (String) district);
                }
                Object street = ReflectUtil.invokeMethod(aMapLocation, getStreetMethod);
                if (street instanceof String) {
                    extras.putString("Street", (String) street);
                }
                Object streetNum = ReflectUtil.invokeMethod(aMapLocation, getStreetNumMethod);
                if (streetNum instanceof String) {
                    extras.putString("StreetNum", (String) streetNum);
                }
                Object poiName = ReflectUtil.invokeMethod(aMapLocation, getPoiNameMethod);
                if (poiName instanceof String) {
                    extras.putString("PoiName", (String) poiName);
                }
                Object province = ReflectUtil.invokeMethod(aMapLocation, getProvinceMethod);
                if (province instanceof String) {
                    extras.putString("Province", (String) province);
                }
                Object speed = ReflectUtil.invokeMethod(aMapLocation, getSpeedMethod);
                if (speed instanceof Float) {
                    extras.putFloat("Speed", (Float) speed);
                }
                Object floor = ReflectUtil.invokeMethod(aMapLocation, getFloorMethod);
                if (floor instanceof String) {
                    extras.putString("Floor", (String) floor);
                }
                Object bearing = ReflectUtil.invokeMethod(aMapLocation, getBearingMethod);
                if (bearing instanceof Float) {
                    extras.putFloat("Bearing", (Float) bearing);
                }
                Object buildingId = ReflectUtil.invokeMethod(aMapLocation, getBuildingIdMethod);
                if (buildingId instanceof String) {
                    extras.putString("BuildingId", (String) buildingId);
                }
                Object altitude = ReflectUtil.invokeMethod(aMapLocation, getAltitudeMethod);
                if (altitude instanceof Double) {
                    extras.putDouble("Altitude", (Double) altitude);
                }
                // The filled bundle is set back before forwarding, so the listener sees the extras
                // on the same Location.
                convertedLocation.setExtras(extras);
                locationListener.onLocationChanged(convertedLocation);
            }
            return null;
        }
    };
    /**
     * AMapLocation 的反射方法
     */
    private Method getErrorCodeMethod;
    private Method getErrorInfoMethod;
    private Method getLocationTypeMethod;
    private Method getAccuracyMethod;
    private Method getAdCodeMethod;
    private Method getAddressMethod;
    private Method getAoiNameMethod;
    private Method getCityMethod;
    private Method getCityCodeMethod;
    private Method getCountryMethod;
    private Method getDistrictMethod;
    private Method getStreetMethod;
    private Method getStreetNumMethod;
    private Method getPoiNameMethod;
    private Method getProvinceMethod;
    private Method getSpeedMethod;
    private Method getFloorMethod;
    private Method getBearingMethod;
    private Method getBuildingIdMethod;
    private Method getAltitudeMethod;
    /**
     * AMapLocationClient 的反射方法
     */
    private Method setLocationListenerMethod;
    private Method setLocationOptionMethod;
    private Method startLocationMethod;
    private Method stopLocationMethod;
    private Method onDestroyMethod;
    /**
     * AMapLocationClientOption 的反射方法
     */
    private Method setIntervalMethod;
    private Method setOnceLocationMethod;
    private Method setLocationModeMethod;
    private Method setNeedAddressMethod;
    private Method getIntervalMethod;

    public ReflectiveLocationSource(Context context) {
        this.context = context;
        // All Method handles are resolved once here, before activate or the handler can use them;
        // each loader has its own try, so a failure in one group does not stop the other two.
        loadClientMethods();
        loadOptionMethods();
        loadLocationMethods();
    }

    @Override
    public final void deactivate() {
        // The listener is cleared first, so any update arriving while the client stops is dropped
        // by the handler.
        locationListener = null;
        if (locationClient != null) {
            // stopLocation runs before onDestroy; the option and proxy survive, and nulling the
            // client lets the next activate build a fresh one.
            ReflectUtil.invokeMethod(locationClient, stopLocationMethod);
            ReflectUtil.invokeMethod(locationClient, onDestroyMethod);
        }
        locationClient = null;
    }

    @Override
    public final void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is stored before any early return, so it is kept even when no client gets
        // created.
        locationListener = listener;
        // Proceeds only when the status from ir.OooO00o for this context and MapUtil.getSdkInfo()
        // equals ir.c.SuccessCode; otherwise nothing is started.
        if (ir.OooO00o(context, MapUtil.getSdkInfo()).OooO00o_4 != ir.c.SuccessCode) {
            return;
        }
        // An existing client means activate already ran, so only the listener is swapped and
        // nothing is rebuilt.
        if (locationClient != null) {
            return;
        }
        try {
            locationClient = ReflectUtil.newInstance("com.amap.api.location.AMapLocationClient",
                    new Class[]{Context.class},
                    new Object[]{context});
            // Returning here leaves locationOption null, so later calls to setOnceLocation and
            // setInterval only record their values.
            if (locationClient == null) {
                return;
            }
            locationOption = ReflectUtil.newInstance("com.amap.api.location.AMapLocationClientOption",
                    null,
                    null);
            // The proxy implements the library's listener interface, looked up by name, and routes
            // its calls to locationHandler; Class.forName throws if the interface cannot be found,
            // which lands in the catch below.
            locationProxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{Class.forName("com.amap.api.location.AMapLocationListener")},
                    locationHandler);
            ReflectUtil.invokeMethod(locationClient,
                    setLocationListenerMethod,
                    locationProxy);
            // The stored interval and once flag carry over any setInterval or setOnceLocation call
            // made before activation.
            ReflectUtil.invokeMethod(locationOption,
                    setIntervalMethod,
                    interval);
            ReflectUtil.invokeMethod(locationOption,
                    setOnceLocationMethod,
                    onceLocation);
            // Hight_Accuracy is read as a static field, spelled as the library spells it, so the
            // instance argument is null.
            Object hight_Accuracy = ReflectUtil.getField("com.amap.api.location.AMapLocationClientOption$AMapLocationMode",
                    null,
                    "Hight_Accuracy");
            ReflectUtil.invokeMethod(locationOption,
                    setLocationModeMethod,
                    hight_Accuracy);
            ReflectUtil.invokeMethod(locationOption,
                    setNeedAddressMethod,
                    false);
            // The option is handed to the client only after all its setters have run, and locating
            // starts after that.
            ReflectUtil.invokeMethod(locationClient,
                    setLocationOptionMethod,
                    locationOption);

            ReflectUtil.invokeMethod(locationClient,
                    startLocationMethod);
        } catch (Exception e) {
            // Failures are printed and swallowed. Fields assigned before the failure keep their
            // values, so a client created before it makes later activate calls return at the
            // client check.
            e.printStackTrace();
        }
    }

    /**
     * Looks up the five client methods; the first lookup that throws ends the block, leaving that
     * method and the ones after it null.
     */
    private void loadClientMethods() {
        try {
            setLocationListenerMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocationClient",
                    "setLocationListener",
                    Class.forName("com.amap.api.location.AMapLocationListener"));
            setLocationOptionMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocationClient",
                    "setLocationOption",
                    Class.forName("com.amap.api.location.AMapLocationClientOption"));
            startLocationMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocationClient",
                    "startLocation");
            stopLocationMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocationClient",
                    "stopLocation");
            onDestroyMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocationClient",
                    "onDestroy");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the option's setters and getInterval; a missing AMapLocationMode class
     * leaves setLocationModeMethod and the next two null.
     */
    private void loadOptionMethods() {
        try {
            setIntervalMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocationClientOption",
                    "setInterval",
                    long.class);
            setOnceLocationMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocationClientOption",
                    "setOnceLocation",
                    boolean.class);
            setLocationModeMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocationClientOption",
                    "setLocationMode",
                    Class.forName("com.amap.api.location.AMapLocationClientOption$AMapLocationMode"));
            setNeedAddressMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocationClientOption",
                    "setNeedAddress",
                    boolean.class);
            getIntervalMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocationClientOption",
                    "getInterval");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the location getters the handler calls; a failed lookup leaves that getter and
     * every later one null.
     */
    private void loadLocationMethods() {
        try {
            getErrorCodeMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getErrorCode");
            getErrorInfoMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getErrorInfo");
            getLocationTypeMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getLocationType");
            getAccuracyMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getAccuracy");
            getAdCodeMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getAdCode");
            getAddressMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getAddress");
            getAoiNameMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getAoiName");
            getCityMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getCity");
            getCityCodeMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getCityCode");
            getCountryMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getCountry");
            getDistrictMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getDistrict");
            getStreetMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getStreet");
            getStreetNumMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getStreetNum");
            getPoiNameMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getPoiName");
            getProvinceMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getProvince");
            getSpeedMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getSpeed");
            getFloorMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getFloor");
            getBearingMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getBearing");
            getBuildingIdMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getBuildingId");
            getAltitudeMethod = ReflectUtil.getMethod("com.amap.api.location.AMapLocation",
                    "getAltitude");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both 1 and 0 select single-shot mode, and any other value selects continuous mode;
     * setOnceLocation(2), for example, calls restartLocation(false).
     */
    public final void setOnceLocation(int i) {
        if (i == 1 || i == 0) {
            restartLocation(true);
        } else {
            restartLocation(false);
        }
    }

    /**
     * Does library work only while active. It destroys the current client without a stopLocation
     * call and builds a new one with a new proxy on the same handler, reusing the option object,
     * which keeps the location mode set in activate.
     */
    private void restartLocation(boolean onceLocation) {
        if (locationOption != null && locationClient != null) {
            try {
                ReflectUtil.invokeMethod(locationClient, onDestroyMethod);
                locationClient = ReflectUtil.newInstance("com.amap.api.location.AMapLocationClient",
                        new Class[]{Context.class},
                        new Object[]{context});
                // The new client gets its own proxy, which shares locationHandler, so updates
                // still reach the current locationListener.
                locationProxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{Class.forName("com.amap.api.location.AMapLocationListener")},
                        locationHandler);
                ReflectUtil.invokeMethod(locationClient,
                        setLocationListenerMethod,
                        locationProxy);
                ReflectUtil.invokeMethod(locationOption,
                        setOnceLocationMethod,
                        onceLocation);
                ReflectUtil.invokeMethod(locationOption,
                        setNeedAddressMethod,
                        false);
                // The interval is pushed only in continuous mode; in single-shot mode the option
                // keeps whatever interval it already has.
                if (!onceLocation) {
                    ReflectUtil.invokeMethod(locationOption,
                            setIntervalMethod,
                            interval);
                }
                ReflectUtil.invokeMethod(locationClient,
                        setLocationOptionMethod,
                        locationOption);
                ReflectUtil.invokeMethod(locationClient,
                        startLocationMethod);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recorded even when inactive or after a failure, so the next activate uses it.
        this.onceLocation = onceLocation;
    }

    /**
     * Changes the interval on the live option without restarting the client; the option is
     * re-applied only when getInterval returns a Long that differs. With the option at 2000,
     * setInterval(2000) changes nothing live, while setInterval(5000) sets the new value and
     * re-applies the option.
     */
    public final void setInterval(long intervalTime) {
        if (locationOption != null && locationClient != null) {
            // This local hides the interval field inside the block; the field itself is written
            // only at the end.
            Object interval = ReflectUtil.invokeMethod(locationOption,
                    getIntervalMethod);
            if (interval instanceof Long) {
                if (((Long) interval) != intervalTime) {
                    ReflectUtil.invokeMethod(locationOption,
                            setIntervalMethod,
                            intervalTime);
                    ReflectUtil.invokeMethod(locationClient,
                            setLocationOptionMethod,
                            locationOption);
                }
            }
        }
        // Stored in every case, so a later activate or restartLocation uses it.
        interval = intervalTime;
    }
}
