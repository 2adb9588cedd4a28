/*
 * Pull-to-refresh phases with the int codes 1 and 2, which getValue exposes for sending to the
 * page.
 */
package com.zalrevio.module.user.page;

/**
 * 下拉刷新状态，通过 JsBridgeJavaCallJs.sendRefreshState 告诉页面
 */
public enum SmartRefreshState {
    START(1),
    FINISH(2);

    private final int value;

    SmartRefreshState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
