// Stand-in for Noah (Huichuan) ad SDK (not served): DownloadApkInfo, the compliance details of the app an app-download ad installs.
package com.noah.api;

public class DownloadApkInfo {
    public String appName;
    public String versionName;
    public String authorName;
    public String functionDescUrl;
    public String permissionUrl;
    public String privacyAgreementUrl;
}
