/*
 * Base callback for user-center results; every method is an empty default, so a subclass overrides
 * only the events it needs.
 */
package app.main.user.manager.login.callback;

import com.zalrevio.module.user.bean.DTOUserInfoUcExpanded;

/**
 * 用户中心操作的结果回调，使用方只覆写关心的回调
 */
public abstract class UserStateCallback {

    public void onLoginSuccess(DTOUserInfoUcExpanded userInfo) {
    }

    /**
     * 关闭了登录页，没有登录
     */
    public void onLoginCancel() {
    }

    public void onSignOut() {
    }

    public void onLogOff() {
    }
}
