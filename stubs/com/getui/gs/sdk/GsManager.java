// Stand-in for the Getui GS analytics SDK (not served): it sends the app's events to Getui's server; here it keeps them in order (one line each) and writes them to logcat. The gtcId is assigned by Getui's server after init, so the stand-in has none ("").
package com.getui.gs.sdk;

import android.content.Context;
import android.util.Log;

import com.getui.gs.ias.core.GsConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GsManager {

    private static final String TAG = "GsManager";
    private static final GsManager INSTANCE = new GsManager();

    private final List<String> events = new ArrayList<>();
    private volatile Context context;
    private volatile boolean initialized;

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        initialized = this.context != null;
        if (GsConfig.isDebugEnable()) {
            Log.d(TAG, "init, channel:" + GsConfig.getInstallChannel());
        }
    }

    public String getGtcId() {
        return "";
    }

    /**
     * Events before init are dropped, as the SDK has no session to send them in.
     */
    public void onEvent(String eventId, JSONObject properties) {
        if (!initialized || eventId == null) {
            return;
        }
        String line = eventId + (properties == null ? "" : " " + properties);
        synchronized (events) {
            events.add(line);
        }
        Log.i(TAG, line);
    }

    public List<String> getEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}
