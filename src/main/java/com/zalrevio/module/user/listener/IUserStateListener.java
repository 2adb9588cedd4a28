/*
 * Callback set for user-state changes: login, membership, ad visibility, each profile field, and
 * login-UI events. Implementers must provide every method, since there are no default bodies.
 */
package com.zalrevio.module.user.listener;

import com.zalrevio.module.user.enums.LoginState;
import com.zalrevio.module.user.enums.MemberState;

/**
 * 用户状态变化监听，由 UserManager 通知
 */
public interface IUserStateListener {

    void onLoginStateChange(LoginState loginState);

    void onMemberStateChange(MemberState memberState);

    /**
     * true 表示展示广告
     */
    void onAdEnableChange(boolean adEnable);

    void onUserAvatarChange(String avatar);

    void onUserNicknameChange(String nickname);

    void onUserPhoneChange(String phone);

    void onMemberUserInfoChange();

    void onStartPerformLogin();

    void onLoginPageClose();

    void onFastLoginDialogDismiss();
}
