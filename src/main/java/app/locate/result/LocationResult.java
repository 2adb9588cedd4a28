/*
 * Outcome of a location request, built by two static factories; there are no setters, so fields
 * keep whatever the factory stored.
 */
package app.locate.result;

import app.core.data.model.area.AreaInfo;

/**
 * 定位结果类
 */
public class LocationResult {
    private int code;
    private String provinceName;
    private AreaInfo area;
    private boolean success;


    /**
     * code is left at 0 here, so a success and a failure built with code 0 differ only in
     * isSuccess.
     */
    public static LocationResult success(String provinceName, AreaInfo areaInfo) {
        LocationResult result = new LocationResult();
        result.provinceName = provinceName;
        result.area = areaInfo;
        result.success = true;
        return result;
    }

    /**
     * provinceName and area stay null on failure.
     */
    public static LocationResult failure(int resultCode) {
        LocationResult result = new LocationResult();
        result.success = false;
        result.code = resultCode;
        return result;
    }

    public int getCode() {
        return code;
    }

    public AreaInfo getArea() {
        return area;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
