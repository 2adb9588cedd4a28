/*
 * Three login transitions passed to onLoginStateChange listeners.
 */
package com.zalrevio.module.user.enums;

/**
 * 登录状态：登录、退出登录、注销账号
 */
public enum LoginState {
    LOGIN,
    SIGNOUT,
    LOGOFF
}
