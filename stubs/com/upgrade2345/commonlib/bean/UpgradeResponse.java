// Stand-in for the maker's upgrade SDK com.upgrade2345 (not served): the upgrade server's answer (is there a newer version, its name, notes and download address).
package com.upgrade2345.commonlib.bean;

import org.json.JSONObject;

public class UpgradeResponse {

    private final boolean needUpdate;
    private final String versionName;
    private final String content;
    private final String downloadUrl;

    public UpgradeResponse(JSONObject json) {
        needUpdate = json.optBoolean("needUpdate");
        versionName = json.optString("versionName");
        content = json.optString("content");
        downloadUrl = json.optString("downloadUrl");
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
