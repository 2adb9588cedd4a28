/*
 * Wraps the registration report response; isSuccess() is true only for code 200.
 */
package com.galdetix.push.common.entity;

/**
 * 注册信息上报接口的返回，code 为 200 表示成功
 */
public class MStatisticResult {

    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 200;
    }
}
