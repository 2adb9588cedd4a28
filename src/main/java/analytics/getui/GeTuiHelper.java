/*
 * Wraps the GeTui SDK (GsManager and GsConfig) so that every call does nothing unless TQPlatform
 * reports GeTui as enabled. Startup goes through init2, which runs preInit with the debug flag and
 * install channel and then runs init. onEvent forwards only events whose id is on a fixed
 * allow-list. It joins the builder's six text fields with underscores to form the event name and
 * attaches any non-empty column1 to column5 values as a JSON payload.
 */
package analytics.getui;

import app.core.config.utils.AppInfo;
import app.core.config.context.AppContextHolder;
import app.core.common.statistics.EventBuilder;

import android.content.Context;
import android.text.TextUtils;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 个推助手类
 */
public class GeTuiHelper {

    /**
     * The log tag does not match the class name, so log lines from here appear under
     * "GeTuiManager".
     */
    private static final String TAG = "GeTuiManager";

    /**
     * 要上报到个推的事件 id 列表
     */
    private static final List<String> ALLOWED_EVENT_IDS = Arrays.asList(
            "cityWeather",
            "floatPayButton",
            "discountRetention",
            "toPay",
            "toLogin",
            "login",
            "logOut",
            "vipDetail",
            "vipPointActivity",
            "vipPointTryout",
            "vipRecommend",
            "vipDueRemind",
            "vipActivity",
            "vipRedPacket"
    );

    /**
     * 获取个推 gtcId，未启用时返回空字符串
     */
    public static String getGtcId() {
        // When the platform flag is off, callers get an empty string rather than null, so they can
        // concatenate or compare the result without a null check.
        if (isEnabled()) {
            return GsManager.getInstance().getGtcId();
        }
        return "";
    }

    /**
     * 初始化个推
     */
    public static void init(Context context) {
        if (isEnabled()) {
            GsManager.getInstance().init(context);
        }
    }

    /**
     * 是否允许初始化个推
     */
    public static boolean isEnabled() {
        return TQPlatform.isGeTuiEnabled();
    }

    /**
     * 预初始化
     */
    public static void preInit(Context context, boolean isDebug, String channel) {
        // The debug flag and install channel are set on GsConfig before the preInit call.
        if (isEnabled()) {
            GsConfig.setDebugEnable(isDebug);
            GsConfig.setInstallChannel(channel);
            GsManager.getInstance().preInit(context);
        }
    }

    /**
     * 个推自定义事件上报
     *
     * @param wlbEventBuilder 事件参数
     */
    public static void onEvent(EventBuilder wlbEventBuilder) {
        // The allow-list holds no nulls, so a null event id fails contains() and returns here. Any
        // event that passes therefore has a non-empty id segment in its name.
        if (!isEnabled() || wlbEventBuilder == null || !ALLOWED_EVENT_IDS.contains(wlbEventBuilder.getEventId())) {
            return;
        }
        // Each empty or null part becomes an empty segment, but every underscore is kept, so the
        // name always has six segments. For example, type "click", id "toPay", page "vip", empty
        // position, action "show" and empty extra give "click_toPay_vip__show_".
        StringBuilder event = new StringBuilder()
                .append(TextUtils.isEmpty(wlbEventBuilder.getType()) ? "" : wlbEventBuilder.getType()).append("_")
                .append(TextUtils.isEmpty(wlbEventBuilder.getEventId()) ? "" : wlbEventBuilder.getEventId()).append("_")
                .append(TextUtils.isEmpty(wlbEventBuilder.getPage()) ? "" : wlbEventBuilder.getPage()).append("_")
                .append(TextUtils.isEmpty(wlbEventBuilder.getPosition()) ? "" : wlbEventBuilder.getPosition()).append("_")
                .append(TextUtils.isEmpty(wlbEventBuilder.getAction()) ? "" : wlbEventBuilder.getAction()).append("_")
                .append(TextUtils.isEmpty(wlbEventBuilder.getExtra()) ? "" : wlbEventBuilder.getExtra());

        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(wlbEventBuilder.getColumn1())) {
                jsonObject.put("column1", wlbEventBuilder.getColumn1());
            }
            if (!TextUtils.isEmpty(wlbEventBuilder.getColumn2())) {
                jsonObject.put("column2", wlbEventBuilder.getColumn2());
            }
            if (!TextUtils.isEmpty(wlbEventBuilder.getColumn3())) {
                jsonObject.put("column3", wlbEventBuilder.getColumn3());
            }
            if (!TextUtils.isEmpty(wlbEventBuilder.getColumn4())) {
                jsonObject.put("column4", wlbEventBuilder.getColumn4());
            }
            if (!TextUtils.isEmpty(wlbEventBuilder.getColumn5())) {
                jsonObject.put("column5", wlbEventBuilder.getColumn5());
            }
        } catch (JSONException e) {
            // Any columns already added stay in the object, and the event is still sent.
            e.printStackTrace();
        }

        String eventName = event.toString();
        // An object with no keys is replaced by null, so events without columns carry no empty
        // payload.
        if (jsonObject.keys().hasNext()) {
            GsManager.getInstance().onEvent(eventName, jsonObject);
        } else {
            GsManager.getInstance().onEvent(eventName, null);
        }

        Trace.info(TAG, "onEvent：" + eventName);
    }

    /**
     * 启动时初始化个推：先按包环境与渠道预初始化，再初始化
     */
    public static void init2(Context context) {
        // This is the only entry point that checks context for null. init and preInit pass the
        // context to the SDK as given.
        if (context == null || !isEnabled()) {
            return;
        }
        preInit(context, AppContextHolder.getInstance().isDebug(), AppInfo.getChannel(context));
        init(context);
    }
}
