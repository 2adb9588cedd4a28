/*
 * Tracks whether one member function, identified by a flag string, is currently enabled, and tells
 * a single listener when that changes. The constructor reads the starting state from
 * MemberFuncManager and registers a login and member state listener with UserManager. Each login
 * or member state change re-reads the status, and the listener is called only when the value
 * actually flips. Call release() to unregister the state listener.
 */
package com.zalrevio.module.user.member;

import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;

import com.melvinex.core.utils.Trace;
import com.zalrevio.module.user.enums.LoginState;
import com.zalrevio.module.user.enums.MemberState;

public class MemberFuncEnableHelper {
    private static final String TAG = "MemberFuncEnableHelper";

    private String memberFuncFlag;

    /**
     * Last known enable state. New readings are compared with it so that repeated reports of the
     * same state send no notification.
     */
    private boolean enabled;

    // enable状态变化监听器,用于通知调用方刷新UI
    private MemberFuncEnableListener enableListener;

    // 用户状态监听器
    private LoginDialogListener stateListener;

    public MemberFuncEnableHelper(String memberFuncFlag) {
        this.memberFuncFlag = memberFuncFlag;
        // Read before the state listener is registered, so the first callback compares against a
        // real starting value.
        this.enabled = MemberFuncManager.getInstance().getFuncStatus(this.memberFuncFlag).isEnable();

        this.stateListener = new LoginDialogListener() {
            @Override
            public void onLoginStateChange(LoginState loginState) {
                checkEnableState();
            }

            @Override
            public void onMemberStateChange(MemberState memberState) {
                checkEnableState();
            }
        };

        UserManager.getInstance().addUserStateListener(stateListener);
    }

    public void checkEnableState() {
        boolean currentEnableState = MemberFuncManager.getInstance().getFuncStatus(memberFuncFlag).isEnable();

        Trace.d(TAG, "on checkNeedRefreshView: " +
                "PreEnableState is " + enabled +
                ", CurrentEnableState is " + currentEnableState);

        // Example: cached true, current true does nothing; cached true, current false stores false
        // and then calls onEnableChanged(false). The field is updated before the callback, so a
        // check made from inside the callback sees no change.
        if (enabled != currentEnableState) {
            enabled = currentEnableState;
            if (enableListener != null) {
                enableListener.onEnableChanged(currentEnableState);
            }
        }
    }

    public void release() {
        if (stateListener != null) {
            UserManager.getInstance().removeUserStateListener(stateListener);
            // Clearing the field means a second release() does nothing.
            stateListener = null;
        }
    }

    public void setEnableListener(MemberFuncEnableListener enableListener) {
        this.enableListener = enableListener;
    }

    public interface MemberFuncEnableListener {
        void onEnableChanged(boolean enable);
    }
}
