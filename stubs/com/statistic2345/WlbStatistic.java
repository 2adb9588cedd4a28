// Stand-in for the maker's statistics SDK com.statistic2345 (not served): it uploads the app's events to the statistics server; here the client records them and writes them to logcat.
package com.statistic2345;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WlbStatistic {

    private static volatile AppClient appClient;

    private static final Map<String, AppClient> sdkClients = new HashMap<>();

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        synchronized (WlbStatistic.class) {
            if (appClient == null) {
                appClient = new AppClient(application);
            }
        }
    }

    /**
     * null before init, as the SDK hands out no client until it is initialised
     */
    public static IWlbClient getAppClient(Context context) {
        if (context == null) {
            return null;
        }
        return appClient;
    }

    /**
     * The client a bundled SDK reports under its own name and version, apart from the app's.
     */
    public static IWlbClient getSdkClient(Context context, String sdkName) {
        if (context == null || TextUtils.isEmpty(sdkName)) {
            return null;
        }
        synchronized (sdkClients) {
            AppClient client = sdkClients.get(sdkName);
            if (client == null) {
                client = new AppClient(context);
                sdkClients.put(sdkName, client);
            }
            return client;
        }
    }

    /**
     * Keeps every event, custom event and error it is given, in order, as one line each.
     */
    public static class AppClient implements IWlbClient {

        private static final String TAG = "WlbStatistic";

        private final Context context;
        private final List<String> events = new ArrayList<>();
        private int versionCode;
        private String versionName;
        private String passId;
        private String phone;
        private double latitude;
        private double longitude;

        AppClient(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public List<String> getEvents() {
            synchronized (events) {
                return Collections.unmodifiableList(new ArrayList<>(events));
            }
        }

        private void record(String line) {
            synchronized (events) {
                events.add(line);
            }
            Log.i(TAG, line);
        }

        @Override
        public void onEvent(String eventId) {
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            record("event " + eventId);
        }

        @Override
        public void onCustomEvent(JSONObject event) {
            if (event == null) {
                return;
            }
            record("custom " + event);
        }

        @Override
        public void reportError(String errorTitle, String errorContent) {
            record("error " + errorTitle + ": " + errorContent);
        }

        @Override
        public JSONObject getHeaderInfo() {
            JSONObject header = new JSONObject();
            try {
                header.put("packageName", context.getPackageName());
                header.put("versionCode", versionCode);
                header.put("versionName", versionName);
                header.put("androidId", WlbInfoUtils.getAndroidID(context, ""));
                header.put("passId", passId);
                header.put("phone", phone);
                header.put("latitude", latitude);
                header.put("longitude", longitude);
                header.put("osVersion", Build.VERSION.RELEASE);
                header.put("model", Build.MODEL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return header;
        }

        @Override
        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        @Override
        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        @Override
        public void setPassId(String passId) {
            this.passId = passId;
        }

        @Override
        public void setPhone(String phone) {
            this.phone = phone;
        }

        @Override
        public void setLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
