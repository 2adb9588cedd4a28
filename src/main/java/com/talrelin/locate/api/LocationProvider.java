package com.talrelin.locate.api;

/**
 * 一个定位来源；结果交给创建它时传入的责任链
 */
public interface LocationProvider {

    /**
     * @param timeout 超时时长，0 表示不设超时保护
     */
    void requestLocation(long timeout);
}
