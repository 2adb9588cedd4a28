/*
 * Runs one-shot AMap positioning as a provider in the locate chain. A request enters
 * executeLocation, which lazily builds the client through ensureClient and buildClientOption,
 * optionally arms a main-thread timeout, and starts locating. The client's callback lands in
 * onLocationChanged, which either retries or caches and reports the result, then tears the client
 * down. The mutable locationMode field is shared state: executeLocation clears it for a fresh
 * request, buildClientOption picks it from cloudLocationMode, and onLocationChanged reads it to
 * decide on the mode-3 fallback from Device_Sensors to Hight_Accuracy.
 */
package app.locate;

import app.cache.location.LocationCache;
import app.locate.permission.LocationUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.melvinex.core.utils.Trace;
import com.talrelin.locate.AbsLocProvider;
import com.talrelin.locate.LocateType;
import com.talrelin.locate.LocationHelper;

public class GdLocationProvider extends AbsLocProvider {
    public static final long MIN_TIMEOUT_MS = 1000L;
    /**
     * Upper bound for every clamped timeout, and the full HTTP budget outside mode 3.
     */
    private static final long DEFAULT_TIMEOUT_MS = LocationHelper.LocationScene.DEFAULT.getTimeOut();
    private AMapLocationClient locationClient;
    private int cloudLocationMode;
    private AMapLocationClientOption.AMapLocationMode locationMode;
    private Handler handler;
    private long timeoutMs;

    public GdLocationProvider(Context context, LocationChain chain, int cloudLocationMode, long timeout) {
        super(context, LocateType.GD, chain);
        handler = new Handler(Looper.getMainLooper());
        this.cloudLocationMode = cloudLocationMode;
        // Clamped into [MIN_TIMEOUT_MS, DEFAULT_TIMEOUT_MS], so 500 becomes 1000; in mode 3 this
        // is the HTTP budget of the first, device-only attempt.
        this.timeoutMs = Math.min(Math.max(MIN_TIMEOUT_MS, timeout), DEFAULT_TIMEOUT_MS);
    }

    @Override
    public void ensureClient() {
        // 避免重复创建
        if (locationClient != null) {
            return;
        }

        // Consent is updated before each construction, and construction recurs after every result
        // because destroyClient nulls the client.
        LocationUtils.updatePrivacyConsent(context);

        try {
            // 实例化地图定位
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locationClient == null) {
            return;
        }
        // 配置定位参数
        locationClient.setLocationOption(buildClientOption());
        // 开启定位监听
        String localMode = locationMode.name();
        locationClient.setLocationListener(aMapLocation -> onLocationChanged(localMode, aMapLocation));
    }

    @Override
    public String getModeName() {
        // Empty until buildClientOption has chosen a mode, and again after a fresh executeLocation
        // clears it.
        return locationMode == null ? "" : locationMode.name();
    }

    @Override
    public void executeLocation(long timeout) {
        // A non-negative timeout marks a fresh request, and clearing locationMode makes
        // buildClientOption start mode 3 with Device_Sensors; -1 is the internal retry, which
        // keeps the mode so the rebuilt client switches to Hight_Accuracy.
        if (timeout >= 0) {
            locationMode = null;
        }
        ensureClient();
        if (locationClient == null) {
            Trace.warn(TAG, "executeLocation suspend，locationClient is null");
            return;
        }

        // Only fresh requests arm a timeout and record a start time; a retry runs under the timer
        // armed by the original request.
        if (timeout >= 0) {
            if (timeout > 0) { // 有超时机制
                // Same clamp as the constructor: 20000 is cut to DEFAULT_TIMEOUT_MS, while a
                // timeout of 0 skips the guard altogether.
                final long delay = Math.min(Math.max(MIN_TIMEOUT_MS, timeout), DEFAULT_TIMEOUT_MS);
                Trace.debug(TAG, "executeLocation with timeout protect:" + delay);
                handler.postDelayed(() -> {
                    onTimeout(delay);
                }, delay);
            } else {
                Trace.debug(TAG, "executeLocation");
            }
            recordStartTime();
        } else {
            Trace.debug(TAG, "executeLocation again");
        }

        locationClient.startLocation();
    }

    @Override
    public void destroyClient() {
        // Nulling the field lets ensureClient create a new client later, and the null check makes
        // a second call do nothing.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private AMapLocationClientOption buildClientOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式
        //AMapLocationMode.Hight_Accuracy 高精度定位模式
        //AMapLocationMode.Battery_Saving 低功耗定位模式
        //AMapLocationMode.Device_Sensors 设备定位模式

        //设置是否返回地址信息
        option.setNeedAddress(true);
        //设置是否只定位一次
        option.setOnceLocation(true);
        option.setLocationCacheEnable(true);

        //设置定位模式
        long httpTimeOut;
        //3-云控混合模式(先用设备定位，失败后改用高精度定位)
        if (cloudLocationMode == 3) {
            // 首次定位
            if (locationMode == null) {
                locationMode = AMapLocationClientOption.AMapLocationMode.Device_Sensors;
                httpTimeOut = timeoutMs;
            } else {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
                // The retry gets what remains of the default budget after the first attempt; if
                // the default were 10000 and timeoutMs 3000, the retry gets 7000.
                httpTimeOut = DEFAULT_TIMEOUT_MS - timeoutMs;
            }
        } else {
            if (cloudLocationMode == 1) {
                //1-精准定位
                locationMode = AMapLocationClientOption.AMapLocationMode.Device_Sensors;
            } else if (cloudLocationMode == 2) {
                //2-低功耗定位
                locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
            } else { //0默认-高精度定位
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            }
            httpTimeOut = DEFAULT_TIMEOUT_MS;
        }

        // 设置网络请求超时时间，单位毫秒
        option.setHttpTimeOut(httpTimeOut);
        // Every branch above assigns locationMode, so it is non-null from here on, which
        // ensureClient relies on when reading its name.
        option.setLocationMode(locationMode);
        Trace.debug(TAG, "clientOption，cloudLocationMode：" + cloudLocationMode + "，timeout：" + httpTimeOut + "，locationMode：" + locationMode.name());
        return option;
    }

    private void onTimeout(long timeout) {
        Trace.debug(TAG, "executeLocation fail because of timeout:" + timeout);
        // Reports the timeout through the base class, then stops and releases the client.
        markTimeout(true);
        destroyClient();
    }

    /**
     * Runs on the client's callback. Pending timeout callbacks are removed before the result is
     * cached and passed to onLocationResult, so onTimeout does not also fire for the same request;
     * the handler belongs to this provider, so nothing else is cancelled.
     */
    private void onLocationChanged(String localMode, AMapLocation aMapLocation) {
        Trace.debug(TAG, "onLocationChanged，locationMode:" + localMode
                + "，code:" + (aMapLocation == null ? "null" : aMapLocation.getErrorCode())
        );

        //3-云控混合模式(先用设备定位，失败后改用高精度定位)
        if ((cloudLocationMode == 3) //云控混合模式
                && (locationMode == AMapLocationClientOption.AMapLocationMode.Device_Sensors)//当前是设备定位
                && (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS)//定位失败
        ) {
            // Reached only in mode 3 after a failed device-only attempt: destroying the client
            // makes ensureClient rebuild it, and executeLocation(-1) keeps locationMode set, so
            // buildClientOption picks Hight_Accuracy; a failure in that mode falls through and is
            // reported.
            Trace.warn(TAG, "Device_Sensors fail,retry Height_Accuracy");
            destroyClient();
            executeLocation(-1L);
            return;
        }

        //接收到定位结果，消息移除
        handler.removeCallbacksAndMessages(null);
        //缓存定位数据
        LocationCache.save(aMapLocation);
        //结果回调接口
        onLocationResult(aMapLocation);
        // Releasing the client after each result means the next request rebuilds it from scratch
        // through ensureClient.
        destroyClient();
    }

}
