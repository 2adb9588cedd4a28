// Stand-in for Octopus (Zhangyu) ad SDK (not served): ComplianceInfo, the compliance details of the app an app-download ad installs.
package com.octopus.ad;

/**
 * Immutable holder of an advertised app's name, version, developer and icon, plus its privacy,
 * permissions and function-description links, each returned unchanged by its getter.
 */
public class ComplianceInfo {

    private final String appName;
    private final String appVersion;
    private final String developerName;
    private final String appIconURL;
    private final String privacyUrl;
    private final String permissionsUrl;
    private final String functionDescUrl;

    public ComplianceInfo(String appName, String appVersion, String developerName, String appIconURL,
                          String privacyUrl, String permissionsUrl, String functionDescUrl) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.developerName = developerName;
        this.appIconURL = appIconURL;
        this.privacyUrl = privacyUrl;
        this.permissionsUrl = permissionsUrl;
        this.functionDescUrl = functionDescUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getAppIconURL() {
        return appIconURL;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getPermissionsUrl() {
        return permissionsUrl;
    }

    public String getFunctionDescUrl() {
        return functionDescUrl;
    }
}
