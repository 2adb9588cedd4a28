/*
 * Holds one provider's location outcome: matched area, status code and message, coordinates,
 * accuracy, a type description and the provider name. The manager treats it as a success only when
 * errorCode is CODE_SUCCESS and area is set, and then hands the area and provider name to
 * listeners.
 */
package app.locate;

import app.core.base.utils.JsonUtils;
import app.core.data.model.area.AreaInfo;

import androidx.annotation.Nullable;

public class LocationResult {
    @Nullable
    private AreaInfo area;
    private String message;
    /**
     * Starts at 0, equal to CODE_SUCCESS, so a result only counts as failed once a non-zero code
     * is set or its area stays null.
     */
    private int errorCode;
    @Nullable
    private double latitude;
    @Nullable
    private double longitude;
    @Nullable
    private float accuracy;
    private String locationTypeDesc;
    //第三方定位提供者
    private String providerName;

    /**
     * The manager sets CODE_NO_PROVIDER and CODE_NO_NETWORK itself; any non-zero code reaches
     * listeners through onLocationFailed.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NO_PROVIDER = 1;
    public static final int CODE_NO_NETWORK = 2;
    public static final int CODE_TIMEOUT = 3;
    public static final int CODE_UNKNOWN = 4;

    public LocationResult() {
    }

    /**
     * Lets a provider set its name when the result is created; listeners receive it on success.
     */
    public LocationResult(String providerName) {
        this.providerName = providerName;
    }

    public void setAccuracy(@Nullable float accuracy) {
        this.accuracy = accuracy;
    }

    @Nullable
    public float getAccuracy() {
        return accuracy;
    }

    @Nullable
    public AreaInfo getArea() {
        return area;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Nullable
    public double getLatitude() {
        return latitude;
    }

    @Nullable
    public double getLongitude() {
        return longitude;
    }

    public String getLocationTypeDesc() {
        return locationTypeDesc;
    }

    public String getMessage() {
        return message;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setArea(@Nullable AreaInfo area) {
        this.area = area;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLatitude(@Nullable double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(@Nullable double longitude) {
        this.longitude = longitude;
    }

    public void setLocationTypeDesc(String locationTypeDesc) {
        this.locationTypeDesc = locationTypeDesc;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public String toString() {
        // Serialized as JSON, which is how the manager's trace logs print a result.
        return JsonUtils.toJson(this);
    }
}
