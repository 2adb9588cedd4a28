// Stand-in for the maker's statistics SDK com.statistic2345 (not served): the client that sends events, errors and user info to the statistics server.
package com.statistic2345;

import org.json.JSONObject;

public interface IWlbClient {

    void onEvent(String eventId);

    void onCustomEvent(JSONObject event);

    void reportError(String errorTitle, String errorContent);

    JSONObject getHeaderInfo();

    void setVersionCode(int versionCode);

    void setVersionName(String versionName);

    void setPassId(String passId);

    void setPhone(String phone);

    void setLocation(double latitude, double longitude);
}
