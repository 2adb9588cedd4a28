/*
 * Names the performance log kinds, each with the lowercase string returned by getValue.
 */
package com.galdetix.bigdatalog.log2345.internal.model;

/**
 * 性能日志类型
 */
public enum Log2345PerformanceType {
    APP_LAUNCH("app_launch"),
    PAGE_LOAD("page_load"),
    NETWORK("network"),
    CUSTOM("custom");

    private final String value;

    Log2345PerformanceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
