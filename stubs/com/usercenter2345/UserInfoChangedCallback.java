// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): told when the user changes the account on the SDK's pages.
package com.usercenter2345;

public interface UserInfoChangedCallback {

    void onAvatarChanged();

    void onNicknameChanged(String newNickname);

    void onPasswordChanged();

    void onPhoneChanged(String phone);

    void onEmailChanged(String newEmail);
}
