// Stand-in for Pangle (CSJ) ad SDK (not served): CSJAdError, the code and message of a failed load or render.
package com.bykv.vk.openvk;

public class CSJAdError {

    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
