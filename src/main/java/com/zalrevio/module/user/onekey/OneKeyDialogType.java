/*
 * Two dialog scenarios, each with a fixed int code that getType returns for passing in dialog
 * arguments.
 */
package com.zalrevio.module.user.onekey;

/**
 * 一键登录弹窗的场景，决定弹窗标题；以 type 值放进弹窗参数
 */
public enum OneKeyDialogType {
    /**
     * 登录失效后重新登录
     */
    RE_LOGIN(1),
    /**
     * 试用会员功能前登录
     */
    TRY_USE(2);

    private final int type;

    OneKeyDialogType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
