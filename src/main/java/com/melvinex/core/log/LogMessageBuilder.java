/*
 * Builds one technical log record as a JSON string. Tag, message and source are set by chained
 * setters, and build adds the account fields from a process-wide callback when one is installed.
 * Each builder holds its own fields, but the callback is shared by every builder, so setting it
 * changes all later records.
 */
package com.melvinex.core.log;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技术日志的一条记录，build() 得到交给 AliLogManager 的 json 字符串。
 * 设置了 CallBack 时，每条记录都带上当前账号的 paasId 和会员状态。
 */
public class LogMessageBuilder {

    public interface CallBack {
        String getPaasId();

        String getVipStatus();
    }

    /**
     * Volatile so that a callback installed on one thread is seen by builds on other threads.
     */
    private static volatile CallBack callBack;

    private String tag;
    private String message;
    private String dataFrom;

    public static void setCallBack(CallBack callBack) {
        LogMessageBuilder.callBack = callBack;
    }

    public static LogMessageBuilder newBuilder() {
        return new LogMessageBuilder();
    }

    public static LogMessageBuilder create(String tag, String message) {
        return newBuilder().setTag(tag).setMessage(message);
    }

    /**
     * 错误描述，如 create("req_error", 100, "timeout") 得到 "req_error：code:100，message:timeout"。
     */
    public static String create(String type, long code, String message) {
        return type + "：code:" + code + "，message:" + message;
    }

    public LogMessageBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogMessageBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public LogMessageBuilder setDataFrom(String dataFrom) {
        this.dataFrom = dataFrom;
        return this;
    }

    /**
     * 空字段不写入。
     */
    public String build() {
        JSONObject json = new JSONObject();
        try {
            putIfNotEmpty(json, "tag", tag);
            putIfNotEmpty(json, "message", message);
            putIfNotEmpty(json, "dataFrom", dataFrom);
            // Read once into a local so that a concurrent setCallBack cannot swap it between the
            // null check and the two calls.
            CallBack current = callBack;
            if (current != null) {
                putIfNotEmpty(json, "paasId", current.getPaasId());
                putIfNotEmpty(json, "vipStatus", current.getVipStatus());
            }
        } catch (JSONException e) {
            // A failure is only printed, and whatever was put before it is still returned.
            e.printStackTrace();
        }
        // For example, tag "net" with a null message and no callback gives {"tag":"net"}, and with
        // nothing set the result is {}.
        return json.toString();
    }

    private static void putIfNotEmpty(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }
}
