/*
 * Holds the values the SDK reads through ICloudSdkConfig: the app id, jar channel and config JSON
 * are fixed at construction, and the app channel and version fields are filled in afterwards by
 * setters.
 */
package sdk.bridge;

import com.zalbevan.protocol.ICloudSdkConfig;

public final class CloudSdkConfig implements ICloudSdkConfig {

    private final String appId;
    private final String jarChannel;
    private final String sdkConfigJson;
    private String appChannel;
    /**
     * Reads as 0, and the app channel and version name as null, until their setters run; a read
     * before then sees those defaults.
     */
    private int sdkVersionCode;
    private String sdkVersionName;

    public CloudSdkConfig(String appId, String jarChannel, String sdkConfigJson) {
        this.appId = appId;
        this.jarChannel = jarChannel;
        this.sdkConfigJson = sdkConfigJson;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    @Override
    public String getAppChannel() {
        return appChannel;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getJarChannel() {
        return jarChannel;
    }

    @Override
    public String getSdkConfigJson() {
        return sdkConfigJson;
    }

    @Override
    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    @Override
    public String getSdkVersionName() {
        return sdkVersionName;
    }
}
