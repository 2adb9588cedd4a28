package com.talrelin.locate;

/**
 * 定位提供者的类型，名称作为定位结果的 providerName
 */
public enum LocateType {
    // 高德定位
    GD
}
