/*
 * One callback for each agreement link in the one-key login dialog.
 */
package com.zalrevio.module.user.onekey;

/**
 * 一键登录弹窗里协议链接的点击
 */
public interface IOneKeyLoginClickListener {

    void onUserProtocolClick();

    void onPrivacyPolicyClick();

    /**
     * 运营商认证服务协议
     */
    void onOperatorProtocolClick();
}
