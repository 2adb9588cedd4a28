package com.melvinex.core.adapter.rxjava;

/**
 * 接口或缓存没有给出数据（结果为 null）时交给 Rx 的 onError
 */
public class DTONullException extends RuntimeException {

    public DTONullException() {
        super("data is null");
    }
}
