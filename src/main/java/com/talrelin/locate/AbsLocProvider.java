/*
 * Base for a location source that times each request, turns an AMap fix into a LocationResult
 * tagged with the provider type, and passes it to the chain. A subclass calls recordStartTime when
 * it starts a request, which also clears the timeout flag. markTimeout(true) then sends one
 * timeout result and makes onLocationResult drop every later fix, until recordStartTime or
 * markTimeout(false) clears the flag. All three kinds of result (timeout, failure, matched area)
 * leave through deliver, which logs the time since startTime and forwards to the chain if one was
 * given.
 */
package com.talrelin.locate;

import app.core.data.model.area.AreaInfo;
import app.locate.LocationChain;
import app.locate.LocationMatcher;
import app.locate.LocationResult;
import app.locate.permission.LocationUtils;

import android.content.Context;
import android.util.Pair;

import com.amap.api.location.AMapLocation;
import com.melvinex.core.utils.Trace;
import com.talrelin.locate.api.LocationProvider;

/**
 * 定位提供者基类：子类管理三方定位 client，这里记录耗时和超时，把三方结果匹配成地区库中的地区后交给责任链。
 * 超时后才到的结果丢弃，每次请求只向责任链交一次结果。
 */
public abstract class AbsLocProvider implements LocationProvider {

    protected final String TAG;
    protected final Context context;
    private final LocateType locateType;
    private final LocationChain chain;

    private long startTime;
    /**
     * Set by markTimeout(true) and cleared by recordStartTime or markTimeout(false). While it is
     * set, onLocationResult discards incoming fixes.
     */
    private boolean timeout;

    public AbsLocProvider(Context context, LocateType locateType, LocationChain chain) {
        this.context = context;
        this.locateType = locateType;
        this.chain = chain;
        // The tag carries the enum name, so GD gives LocProvider_GD.
        this.TAG = "LocProvider_" + locateType.name();
    }

    /**
     * 创建三方定位 client（已有时不重复创建）
     */
    public abstract void ensureClient();

    /**
     * Used only in the deliver log line, to tell modes apart in traces.
     */
    public abstract String getModeName();

    /**
     * @param timeout 大于 0 时设超时保护，0 不设，小于 0 为同一请求内的重试
     */
    public abstract void executeLocation(long timeout);

    public abstract void destroyClient();

    @Override
    public void requestLocation(long timeout) {
        Trace.debug(TAG, "requestLocation，timeout:" + timeout);
        executeLocation(timeout);
    }

    protected void recordStartTime() {
        startTime = System.currentTimeMillis();
        timeout = false;
    }

    /**
     * 标记超时时向责任链交一个超时结果
     */
    protected void markTimeout(boolean timeout) {
        // A second timeout while the flag is already set is ignored, so the chain gets at most one
        // timeout result until the flag is cleared.
        if (timeout && this.timeout) {
            return;
        }
        this.timeout = timeout;
        if (timeout) {
            LocationResult result = new LocationResult(locateType.name());
            result.setErrorCode(LocationResult.CODE_TIMEOUT);
            result.setMessage("定位超时");
            deliver(result);
        }
    }

    /**
     * 高德结果：失败时按错误码归类；成功时按省、市、区县名称匹配地区（宽松匹配，直辖市省市同名时用区县）
     */
    protected void onLocationResult(AMapLocation location) {
        if (timeout) {
            Trace.warn(TAG, "onLocationResult ignored，already timeout");
            return;
        }
        LocationResult result = new LocationResult(locateType.name());
        if (location == null) {
            result.setErrorCode(LocationResult.CODE_UNKNOWN);
            result.setMessage("location is null");
            deliver(result);
            return;
        }
        // Coordinates, accuracy and location type are copied before the error code is checked, so
        // failure results still carry them.
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        result.setAccuracy(location.getAccuracy());
        result.setLocationTypeDesc(LocationUtils.describeLocationType(location.getLocationType()));
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            result.setErrorCode(LocationUtils.classifyErrorCode(location.getErrorCode()));
            result.setMessage(location.getErrorCode() + "：" + location.getErrorInfo());
            deliver(result);
            return;
        }
        // The matcher returns an area in first, or null in first with a reason in second, which
        // becomes the failure message.
        Pair<AreaInfo, String> matched = LocationMatcher.match(location.getProvince(), location.getCity(),
                location.getDistrict(), location.getStreet(), location.getLatitude(), location.getLongitude(),
                location.getAddress(), false);
        if (matched.first != null) {
            result.setErrorCode(LocationResult.CODE_SUCCESS);
            result.setArea(matched.first);
        } else {
            result.setErrorCode(LocationResult.CODE_UNKNOWN);
            result.setMessage(matched.second);
        }
        deliver(result);
    }

    private void deliver(LocationResult result) {
        // Cost is measured from the last recordStartTime. When the chain is null the result is
        // only logged.
        Trace.debug(TAG, "deliver，mode:" + getModeName() + "，cost:" + (System.currentTimeMillis() - startTime) + "ms，result:" + result);
        if (chain != null) {
            chain.handleResponse(result);
        }
    }
}
