/*
 * Three outcomes of an automatic login attempt: success, failure with a flag for an invalid
 * ticket, or no attempt made.
 */
package com.zalrevio.module.user.listener.sdk;

/**
 * 用户中心自动登录结果
 */
public interface IUserCenterAutoLoginListener {

    void autoLoginSuccess();

    void autoLoginFail(boolean isTicketInValid);

    /**
     * 本地条件不满足（未登录、cookie 或 ticket 为空），没有发起自动登录
     */
    void autoLoginPreBlocked(String reason);
}
