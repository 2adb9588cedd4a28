/*
 * Receives each profile field change separately, with its new value.
 */
package com.zalrevio.module.user.listener.sdk;

/**
 * 用户在用户中心修改了账号资料
 */
public interface IUserCenterInfoChangedListener {

    void onAvatarChanged(String avatar);

    void onNicknameChanged(String nickname);

    void onPhoneChanged(String phone);
}
