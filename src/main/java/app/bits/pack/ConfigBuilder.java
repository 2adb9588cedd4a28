package app.bits.pack;

import androidx.annotation.NonNull;

import com.amap.api.col._3sl.ng;
import com.amap.api.col._3sl.nt;

import java.util.List;

/**
 * Config builder helper.
 */
public final class ConfigBuilder {

    /**
     * Create config instance.
     *
     * @param sdkVersion SDK version string
     * @param os         Operating system
     * @param deviceId   Device ID
     * @param appKey     Application key
     * @param options    SDK options
     */
    public ConfigBuilder(@NonNull String sdkVersion, @NonNull String os,
            @NonNull String deviceId, @NonNull String appKey, @NonNull nt options) {
        // Header state is static. It is reset first so that fields from an earlier builder do not
        // remain. All builders and with* calls write the same shared state, and the last write
        // wins.
        RequestHeaderWriter.reset();
        RequestHeaderWriter.setAppKey(appKey);
        RequestHeaderWriter.setSdkId("74");
        RequestHeaderWriter.setSdkTag("v74");
        RequestHeaderWriter.setSdkVersion(sdkVersion);
        RequestHeaderWriter.setPlatform(os);
        RequestHeaderWriter.setDeviceId(deviceId);
        SdkCore.configure(options);
    }

    /**
     * Each with* method forwards its value unchanged and returns this, so calls can be chained.
     */
    public final ConfigBuilder withAppId(String appName) {
        RequestHeaderWriter.putAppId(appName);
        return this;
    }

    public final ConfigBuilder withFlags(int coordType) {
        RequestHeaderWriter.putFlags(coordType);
        return this;
    }

    public final ConfigBuilder withTimestamp(long nowTime) {
        RequestHeaderWriter.putTimestamp(nowTime);
        return this;
    }

    public final ConfigBuilder withSdkVersion(String sdkVer) {
        RequestHeaderWriter.putSdkVersion(sdkVer);
        return this;
    }

    public final ConfigBuilder withPlatform(String osVer) {
        RequestHeaderWriter.putPlatform(osVer);
        return this;
    }

    public final ConfigBuilder withDeviceId(String deviceName) {
        RequestHeaderWriter.putDeviceId(deviceName);
        return this;
    }

    public final ConfigBuilder withPackageName(String packageName) {
        RequestHeaderWriter.putPackageName(packageName);
        return this;
    }

    public final ConfigBuilder withUserAgent(String userAgent) {
        RequestHeaderWriter.putUserAgent(userAgent);
        return this;
    }

    /**
     * The value goes to the put method matching this setter's name, whatever the parameter is
     * called.
     */
    public final ConfigBuilder withCity(String mcc) {
        RequestHeaderWriter.putCity(mcc);
        return this;
    }

    public final ConfigBuilder withRegion(String mnc) {
        RequestHeaderWriter.putRegion(mnc);
        return this;
    }

    public final ConfigBuilder withCarrier(String cid) {
        RequestHeaderWriter.putCarrier(cid);
        return this;
    }

    public final ConfigBuilder withModel(String lac) {
        RequestHeaderWriter.putModel(lac);
        return this;
    }

    public final ConfigBuilder withLocale(String lang) {
        RequestHeaderWriter.putLocale(lang);
        return this;
    }

    /**
     * Create a client for the given options.
     * @param clientConfig Additional configuration for client location
     * @return the pending request of the new client
     */
    public static PendingRequest createClient(ClientRegistry.ClientOptions clientConfig) {
        // Delegates to the shared ClientRegistry instance.
        return ClientRegistry.getInstance().newClient(clientConfig);
    }

    /**
     * Validate packet bytes.
     * 
     * @param bytes packet bytes to validate
     * @return true if valid
     */
    public static boolean isValidBytes(byte[] bytes) {
        return ValidatorUtil.isValid(bytes);
    }

    /**
     * Cache location list for timestamp tracking.
     *
     * @param locationList list of locations to cache
     */
    public static void cacheLocationList(List<ng> locationList) {
        // Locking happens inside CoordKeys, not here.
        CoordKeys.cacheLocations(locationList);
    }

    /**
     * Get pending packet bytes.
     * 
     * @return pending packet bytes
     */
    public static byte[] getPendingBytes() {
        // Reads from the shared BatchQueue instance.
        return BatchQueue.getInstance().takePending();
    }

    /**
     * Send batch of packets.
     * 
     * @param pendingBytes pending packet bytes
     * @param currentBytes current packet bytes
     * @param pendingRequests list of pending requests
     * @return the resulting bytes
     */
    public static byte[] sendBatch(byte[] pendingBytes, byte[] currentBytes, List<PendingRequest> pendingRequests) {
        // Sends through the same shared BatchQueue instance that getPendingBytes reads.
        return BatchQueue.getInstance().send(pendingBytes, currentBytes, pendingRequests);
    }



    /**
     * Initialize SDK core.
     */
    public static void initCore() {
        SdkCore.init();
    }

    /**
     * Cache WiFi list for timestamp tracking.
     *
     * @param wifiList list of WiFi scan records to cache
     */
    public static void cacheWifiList(List<WifiScanRecord> wifiList) {
        // Locking happens inside CoordKeys, not here.
        CoordKeys.cacheWifis(wifiList);
    }
}
