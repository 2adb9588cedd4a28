/*
 * Enumerates three push channels, each carrying a fixed integer from 1 to 3 that getValue()
 * returns.
 */
package com.galdetix.push.common.client;

/**
 * 推送通道类型，value 为上报中台的 pushPlatform
 */
public enum PushClientType {
    JPUSH(1),
    GETUI(2),
    UMENG(3);

    private final int value;

    PushClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
