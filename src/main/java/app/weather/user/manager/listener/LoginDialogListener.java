/*
 * The class is abstract yet declares no abstract method, so any subclass, even an empty one,
 * compiles and receives no behavior it does not override; callbacks cover login and membership
 * state, the ad switch, avatar, nickname and phone changes, and the login page lifecycle.
 */
package app.weather.user.manager.listener;

import com.zalrevio.module.user.enums.LoginState;
import com.zalrevio.module.user.enums.MemberState;
import com.zalrevio.module.user.listener.IUserStateListener;

/**
 * IUserStateListener 的空实现，使用方只覆写关心的回调
 */
public abstract class LoginDialogListener implements IUserStateListener {

    @Override
    public void onLoginStateChange(LoginState loginState) {
    }

    @Override
    public void onMemberStateChange(MemberState memberState) {
    }

    @Override
    public void onAdEnableChange(boolean adEnable) {
    }

    @Override
    public void onUserAvatarChange(String avatar) {
    }

    @Override
    public void onUserNicknameChange(String nickname) {
    }

    @Override
    public void onUserPhoneChange(String phone) {
    }

    @Override
    public void onMemberUserInfoChange() {
    }

    @Override
    public void onStartPerformLogin() {
    }

    @Override
    public void onLoginPageClose() {
    }

    @Override
    public void onFastLoginDialogDismiss() {
    }
}
