/*
 * Builds small JSON envelope strings with a "code" field and an optional "msg" or "data" field. If
 * building throws, the stack trace is printed and null is returned.
 */
package app.net.response;

import org.json.JSONObject;

public class ResponseJson {

    public static final int SUCCESS_CODE = 200;
    public static final int NOT_FOUND_CODE = 404;

    public static String buildCodeResponse(int responseCode) {
        // Example: buildCodeResponse(404) yields {"code":404}.
        return buildMessageResponse(responseCode, null);
    }

    public static String buildMessageResponse(int responseCode, String messageKey) {
        try {
            JSONObject resultBuilder = new JSONObject();

            // 响应码
            resultBuilder.put("code", responseCode);
            // A null message omits the "msg" key instead of writing a null value.
            if (null != messageKey) {
                resultBuilder.put("msg", messageKey);
            }
            return resultBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String buildSuccessResponse() {
        // Yields {"code":200} with no "data" key.
        return buildDataResponse(null);
    }

    public static String buildDataResponse(JSONObject data) {
        try {
            JSONObject resultBuilder = new JSONObject();

            // 响应码
            resultBuilder.put("code", SUCCESS_CODE);
            // 响应数据
            if (null != data) {
                resultBuilder.put("data", data);
            }
            return resultBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
