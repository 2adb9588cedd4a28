/*
 * Builds log description text: format and errorLog both hand their arguments to
 * LogMessageBuilder.create and so return the same text, while keyValue joins with a full-width
 * colon.
 */
package lib.core.common.log;

import com.melvinex.core.log.LogMessageBuilder;

/**
 * 拼技术日志的描述文字。
 */
public class LogFormatter {

    public static String format(String type, long code, String message) {
        return LogMessageBuilder.create(type, code, message);
    }

    public static String errorLog(String type, long code, String message) {
        return LogMessageBuilder.create(type, code, message);
    }

    // 如 keyValue("req_total", "true") 得到 "req_total：true"
    public static String keyValue(String key, String value) {
        return key + "：" + value;
    }
}
