/*
 * Immutable error value built only through the obtain factories. Those factories leave the message
 * null and subCode 0 when they are omitted.
 */
package com.zalbevan.protocol.core;

/**
 * 广告错误：code 为中间件错误码（第三方错误统一为 -10000，原始码放在 message 里），subCode 为附加分类码
 */
public class CloudError {

    private final int code;
    private final String message;
    /**
     * Has no getter, so it can be read only through toString.
     */
    private final int subCode;

    private CloudError(int code, String message, int subCode) {
        this.code = code;
        this.message = message;
        this.subCode = subCode;
    }

    public static CloudError obtain(int code) {
        return new CloudError(code, null, 0);
    }

    public static CloudError obtain(int code, String message) {
        return new CloudError(code, message, 0);
    }

    public static CloudError obtain(int code, String message, int subCode) {
        return new CloudError(code, message, subCode);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For example, obtain(-10000, "x", -200) prints CloudError{code=-10000, subCode=-200,
        // message=x}, and a null message prints as "null".
        return "CloudError{code=" + code + ", subCode=" + subCode + ", message=" + message + "}";
    }
}
