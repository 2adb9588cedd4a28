// Stand-in for the AMap location SDK (not served): AMapLocationClientOption, the settings of one location client.
package com.amap.api.location;

/**
 * Chainable setters record one client's settings, with high accuracy, address lookup, repeated
 * fixes and a 30000 ms HTTP timeout as defaults.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        // 低功耗：只用网络定位
        Battery_Saving,
        // 设备定位：只用 GPS
        Device_Sensors,
        // 高精度：GPS 与网络定位都用
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation = false;
    private boolean locationCacheEnable = true;
    private long httpTimeOut = 30000L;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    // 设备自己的最后位置就是缓存，这里只记下设置
    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        // Only stored, with no getter, so this setting changes nothing in this stub, while the SDK
        // uses it to decide whether a cached fix may be returned.
        this.locationCacheEnable = locationCacheEnable;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }
}
