/*
 * Joins an event with a scene, or with a result code and message, into one "|"-separated line; a
 * "|" inside a value is not escaped.
 */
package app.base.common.stat;

/**
 * 接口日志描述拼装，字段之间用 | 分隔
 */
public class StatParams {

    public static String ofScene(String event, String scene) {
        return event + "|" + scene;
    }

    public static String ofResult(String event, long code, String message) {
        return event + "|" + code + "|" + message;
    }
}
