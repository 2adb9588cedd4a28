/*
 * Builds a JSON custom event from caller extras and a pushed event's embedded data, then sends it
 * through the client from WlbClientHelper. The constructor adds the extras plus time and uid.
 * build(String) parses the event and adds fields from its nested "sdkdatabox" JSON, and send
 * delivers whatever object remains. A parse failure or a missing box sets the object to null,
 * which turns later adds and send into no-ops.
 */
package push.statistic.event;

import push.statistic.report.WlbClientHelper;
import push.statistic.util.PushLogger;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.push.common.statistic.IEventParser;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbInfoUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @describe 自定义事件 上报解析工具类
 */
public class CustomEventParser implements IEventParser {

    private final Context mContext;
    private JSONObject mJsonObject;

    public CustomEventParser(Context context, Map<String, String> extras) {
        mContext = context;
        mJsonObject = new JSONObject();
        addExtras(extras);
    }


    /**
     * Skips empty or null values, so an absent field never appears as an empty string in the
     * event.
     */
    private void addJsonString(String key, String value) {
        if (mJsonObject != null) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    mJsonObject.put(key, value);
                } catch (Exception e) {
                    PushLogger.debug("CustomEventParser, add error: " + e.toString());
                }
            }
        }
    }

    private void addExtras(Map<String, String> extras) {
        // time and uid are added only when at least one extra is passed. A null or empty map
        // leaves the object empty until build runs.
        if ((mJsonObject != null) && (extras != null) && (extras.size() > 0)) {
            Set<Map.Entry<String, String>> entrySet = extras.entrySet();
            if (entrySet != null) {
                for (Map.Entry<String, String> entry : entrySet) {
                    if (entry == null) {
                        continue;
                    }
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        PushLogger.debug("CustomEventParser, " + key + ":" + value);
                        addJsonString(key, value);
                    }
                }
                String time = String.valueOf(System.currentTimeMillis());
                PushLogger.debug("CustomEventParser, time:" + time);
                String uid = String.valueOf(WlbInfoUtils.getWlbUid(mContext, ""));
                PushLogger.debug("CustomEventParser, uid:" + uid);
                addJsonString("time", time);
                addJsonString("uid", uid);
            }
        }
    }

    private String getJsonString(JSONObject jsonObject, String str) {
        String result = "";
        try {
            // A missing key or JSON error yields an empty string, which addJsonString later drops.
            result = jsonObject.getString(str);
        } catch (Exception e) {
            PushLogger.debug("CustomEventParser, getString error: " + e.toString());
        }
        return result;
    }

    @Override
    public IEventParser build(String event) {
        PushLogger.debug("CustomEventParser, event:" + event);
        try {
            JSONObject eventJson = new JSONObject(event);
            String sdkDataBox = getJsonString(eventJson, "sdkdatabox");
            PushLogger.debug("CustomEventParser, sdkDataBoxExtra:" + sdkDataBox);
            // An event without a non-empty "sdkdatabox" also discards the extras, so send does
            // nothing.
            if (TextUtils.isEmpty(sdkDataBox)) {
                mJsonObject = null;
            } else {
                // The box is itself a JSON string, parsed a second time to read its fields. The
                // raw string is also kept under "sdkdatabox".
                JSONObject sdkDataBoxExtra = new JSONObject(sdkDataBox);
                String type = getJsonString(sdkDataBoxExtra, "type");
                PushLogger.debug("CustomEventParser, type:" + type);
                String relationId = getJsonString(sdkDataBoxExtra, "relationid");
                PushLogger.debug("CustomEventParser, relationId:" + relationId);
                String groupId = getJsonString(sdkDataBoxExtra, "groupid");
                PushLogger.debug("CustomEventParser, groupId:" + groupId);
                String mContentKey = "";
                // contentkey is read only for type "recommend"; otherwise it stays empty and is
                // dropped. For example, a box {type: recommend, contentkey: k} adds type,
                // contentkey and sdkdatabox, while the absent relationid and groupid are left out.
                if (TextUtils.equals(type, "recommend")) {
                    mContentKey = getJsonString(sdkDataBoxExtra, "contentkey");
                    PushLogger.debug("CustomEventParser, contentKey:" + mContentKey);
                }
                addJsonString("type", type);
                addJsonString("relationid", relationId);
                addJsonString("groupid", groupId);
                addJsonString("contentkey", mContentKey);
                addJsonString("sdkdatabox", sdkDataBox);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mJsonObject = null;
        }
        // Returns this so that build and send can be chained.
        return this;
    }

    @Override
    public IEventParser build(String event, String cid, String aid, String pushChannel, Map<String, String> extras) {
        return null;
    }

    @Override
    public void send() {
        if (mContext == null) {
            return;
        }
        IWlbClient client = WlbClientHelper.getClient(mContext);
        PushLogger.debug("CustomEventParser, mJsonObject:" + ((mJsonObject != null) ? mJsonObject.toString() : ""));
        // Sends only when a client exists and build has not set the object to null.
        if (null != client && null != mJsonObject) {
            client.onCustomEvent(mJsonObject);
        }
    }
}
