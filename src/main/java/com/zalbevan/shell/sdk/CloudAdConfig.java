/*
 * Parses the mediation configuration JSON into holders with final fields: SDK entries keyed by
 * sdkId, ad positions keyed by id each with its ordered slot list, and two lists of activity class
 * names. parse is the only way to build an instance. It throws on structural errors so the caller
 * can drop the whole config, while optional fields fall back to defaults. The result is then only
 * read: getSdks for SDK startup, getAdSense for each ad request, and the two activity lists for
 * page filtering.
 */
package com.zalbevan.shell.sdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告中间件的云端配置：
 * <pre>
 * {
 *   "sdks": [{"sdkId": 10067, "appId": "..", "appKey": "..", "appName": "..",
 *             "manager": "com.zalbevan.taku.TakuSdkManager", "params": {"key_oaid": ".."}}],
 *   "adSenses": [{"adSenseId": "..", "timeout": 3000,
 *                 "slots": [{"sdkId": 10067, "slotId": "..", "bidType": "bidding" | "waterfall",
 *                            "price": 120, "render": "express" | "native"}]}],
 *   "whiteActivities": ["..."],
 *   "liveBlackActivities": ["..."]
 * }
 * </pre>
 * 价格单位为分。bidding 代码位并行请求按渠道实时价比价；waterfall 代码位按 price 从高到低逐个请求，
 * 以 price 作为出价参与比价。
 */
public final class CloudAdConfig {

    public static final String BID_TYPE_BIDDING = "bidding";

    public static final String BID_TYPE_WATERFALL = "waterfall";

    public static final String RENDER_NATIVE = "native";

    /**
     * One channel SDK entry. manager holds the class name string as written in the config, and
     * params holds the raw params object with values as returned by JSONObject.opt, so nested
     * objects stay JSONObject.
     */
    public static final class SdkInfo {
        public final int sdkId;
        public final String appId;
        public final String appKey;
        public final String appName;
        public final String manager;
        public final Map<String, Object> params;

        SdkInfo(int sdkId, String appId, String appKey, String appName, String manager, Map<String, Object> params) {
            this.sdkId = sdkId;
            this.appId = appId;
            this.appKey = appKey;
            this.appName = appName;
            this.manager = manager;
            this.params = params;
        }
    }

    /**
     * One code slot within an ad position. For example, sdkId 10067, slotId abc, bidType bidding
     * and price 120 make toString give "10067/abc(bidding,120.0)", because price is a double.
     */
    public static final class AdSlot {
        public final int sdkId;
        public final String slotId;
        /**
         * Defaults to waterfall when the slot omits bidType, so isBidding is true only for the
         * exact string bidding.
         */
        public final String bidType;
        public final double price;
        /**
         * Empty when absent, so isNativeRender is false unless the config says native exactly.
         */
        public final String render;

        AdSlot(int sdkId, String slotId, String bidType, double price, String render) {
            this.sdkId = sdkId;
            this.slotId = slotId;
            this.bidType = bidType;
            this.price = price;
            this.render = render;
        }

        public boolean isBidding() {
            return BID_TYPE_BIDDING.equals(bidType);
        }

        public boolean isNativeRender() {
            return RENDER_NATIVE.equals(render);
        }

        @Override
        public String toString() {
            return sdkId + "/" + slotId + "(" + bidType + "," + price + ")";
        }
    }

    /**
     * One ad position. timeout is 0 when the config omits it, and slots keep their array order and
     * cannot be modified.
     */
    public static final class AdSense {
        public final String adSenseId;
        public final int timeout;
        public final List<AdSlot> slots;

        AdSense(String adSenseId, int timeout, List<AdSlot> slots) {
            this.adSenseId = adSenseId;
            this.timeout = timeout;
            this.slots = slots;
        }
    }

    /**
     * A LinkedHashMap built in parse, so iteration follows the sdks array order. A repeated sdkId
     * replaces the earlier entry's value but keeps its first position.
     */
    private final Map<Integer, SdkInfo> sdks;
    /**
     * A repeated adSenseId also overwrites, so the last entry in the array wins.
     */
    private final Map<String, AdSense> adSenses;
    private final List<String> whiteActivities;
    private final List<String> liveBlackActivities;

    private CloudAdConfig(Map<Integer, SdkInfo> sdks, Map<String, AdSense> adSenses,
                          List<String> whiteActivities, List<String> liveBlackActivities) {
        this.sdks = sdks;
        this.adSenses = adSenses;
        this.whiteActivities = whiteActivities;
        this.liveBlackActivities = liveBlackActivities;
    }

    /**
     * 解析失败抛 JSONException，调用方据此放弃这份配置
     */
    public static CloudAdConfig parse(String json) throws JSONException {
        // Any of these aborts the whole parse with JSONException, leaving no partial config:
        // invalid JSON, a non-object array element, or a missing or non-numeric sdkId, adSenseId,
        // slot sdkId or slotId.
        JSONObject root = new JSONObject(json);
        Map<Integer, SdkInfo> sdks = new LinkedHashMap<>();
        JSONArray sdkArray = root.optJSONArray("sdks");
        if (sdkArray != null) {
            for (int i = 0; i < sdkArray.length(); i++) {
                JSONObject item = sdkArray.getJSONObject(i);
                int sdkId = item.getInt("sdkId");
                // optString yields an empty string for an absent appId, appKey, appName or
                // manager.
                sdks.put(sdkId, new SdkInfo(sdkId, item.optString("appId"), item.optString("appKey"),
                        item.optString("appName"), item.optString("manager"), toMap(item.optJSONObject("params"))));
            }
        }
        Map<String, AdSense> adSenses = new HashMap<>();
        JSONArray senseArray = root.optJSONArray("adSenses");
        if (senseArray != null) {
            for (int i = 0; i < senseArray.length(); i++) {
                JSONObject item = senseArray.getJSONObject(i);
                String adSenseId = item.getString("adSenseId");
                List<AdSlot> slots = new ArrayList<>();
                JSONArray slotArray = item.optJSONArray("slots");
                if (slotArray != null) {
                    for (int j = 0; j < slotArray.length(); j++) {
                        JSONObject slot = slotArray.getJSONObject(j);
                        // optDouble gives 0 when price is missing or not a number.
                        slots.add(new AdSlot(slot.getInt("sdkId"), slot.getString("slotId"),
                                slot.optString("bidType", BID_TYPE_WATERFALL), slot.optDouble("price", 0),
                                slot.optString("render")));
                    }
                }
                adSenses.put(adSenseId, new AdSense(adSenseId, item.optInt("timeout"), Collections.unmodifiableList(slots)));
            }
        }
        return new CloudAdConfig(sdks, adSenses, toList(root.optJSONArray("whiteActivities")),
                toList(root.optJSONArray("liveBlackActivities")));
    }

    public Map<Integer, SdkInfo> getSdks() {
        // Wraps the map on each call so callers can read but not change the SDK set. The SdkInfo
        // objects and their params maps are handed out as they are.
        return Collections.unmodifiableMap(sdks);
    }

    public AdSense getAdSense(String adSenseId) {
        // A null or empty id returns null without touching the map, the same result as an unknown
        // id.
        return TextUtils.isEmpty(adSenseId) ? null : adSenses.get(adSenseId);
    }

    public List<String> getWhiteActivities() {
        return whiteActivities;
    }

    public List<String> getLiveBlackActivities() {
        return liveBlackActivities;
    }

    /**
     * Copies entries in order and drops empty ones. A null array gives an empty unmodifiable list,
     * so both activity getters never return null.
     */
    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Returns a new mutable HashMap, which is empty when the params object is absent.
     */
    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
        }
        return map;
    }
}
