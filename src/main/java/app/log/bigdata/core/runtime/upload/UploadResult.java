/*
 * Immutable outcome of one upload: a success flag, a numeric code and a message. Only the flag has
 * a getter, and toString prints all three.
 */
package app.log.bigdata.core.runtime.upload;

/**
 * 一次上报的结果
 */
public class UploadResult {

    private final boolean success;
    private final int code;
    private final String message;

    public UploadResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "UploadResult{success=" + success + ", code=" + code + ", message='" + message + "'}";
    }
}
