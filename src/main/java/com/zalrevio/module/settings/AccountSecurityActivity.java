/*
 * Shows the signed-in user's nickname and masked phone number and offers sign-out, account
 * cancellation and phone binding. A listener registered in onViewInitialized closes the screen
 * with a toast once sign-out or cancellation completes, and refreshes the phone text when the
 * phone changes. The listener is removed in onDestroy.
 */
package com.zalrevio.module.settings;

import app.core.common.utils.StringUtils;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseActivity;
import com.zalrevio.R;
import com.zalrevio.module.user.enums.LoginState;

/**
 * 账号与安全
 */
public class AccountSecurityActivity extends BaseActivity {
    /**
     * Shown in the phone field when no phone is stored; bindPhone also compares against it to tell
     * that no phone is bound.
     */
    public static final String UNBOUND_PLACEHOLDER = "未绑定";
    private LoginDialogListener loginListener;
    @BindView(R.id.rl_sign_out)
    public RelativeLayout mRlSignOut;
    @BindView(R.id.rl_login_off)
    public RelativeLayout mRlLoginOff;
    @BindView(R.id.tv_user_account)
    public TextView mTvUserAccount;
    @BindView(R.id.tv_user_phone)
    public TextView mTvUserPhone;
    @BindView(R.id.rlTitle)
    public RelativeLayout rlTitle;

    /**
     * Static entry point used by the anonymous listener to refresh this activity's phone text.
     */
    public static void refreshPhoneText(AccountSecurityActivity activity) {
        activity.updatePhoneText();
    }

    private void updateAccountText() {
        // The bound view can be null before binding, so both update methods return early instead
        // of failing.
        if (mTvUserAccount == null) {
            return;
        }
        if (StringUtils.isNotEmpty(UserManager.getInstance().getUserNickname())) {
            mTvUserAccount.setText(UserManager.getInstance().getUserNickname());
        } else {
            mTvUserAccount.setText("");
        }
    }

    private void updatePhoneText() {
        if (mTvUserPhone == null) {
            return;
        }
        // The presence check uses the raw phone, but the text shows the masked form from
        // getMaskedPhone.
        if (StringUtils.isNotEmpty(UserManager.getInstance().getUserPhone())) {
            mTvUserPhone.setText(UserManager.getInstance().getMaskedPhone());
        } else {
            mTvUserPhone.setText(UNBOUND_PLACEHOLDER);
        }
    }

    @OnClick(R.id.ivBack)
    public void back() {
        finish();
    }

    @OnClick(R.id.rl_bind_phone)
    public void bindPhone() {
        // Acts only while the field shows the placeholder, so a click with a phone already bound
        // does nothing.
        if (UNBOUND_PLACEHOLDER.contentEquals(mTvUserPhone.getText())) {
            UserManager.getInstance().onActivityStopped(this);
        }
    }

    @OnClick(R.id.rl_login_off)
    public void logOff() {
        UserManager.getInstance().performLogoff();
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so login state callbacks stop reaching this finishing
        // activity.
        UserManager.getInstance().removeUserStateListener(loginListener);
        super.onDestroy();
    }

    @Override
    public void onViewInitialized() {
        loginListener = new LoginDialogListener() {
            @Override
            public void onLoginStateChange(LoginState status) {
                super.onLoginStateChange(status);
                // Both sign-out and account cancellation close this screen, each with its own
                // success toast; other states are ignored.
                if (status == LoginState.SIGNOUT) {
                    ToastUtils2.showToast("退出登录成功");
                    finish();
                } else if (status == LoginState.LOGOFF) {
                    ToastUtils2.showToast("注销成功");
                    finish();
                }
            }

            @Override
            public void onUserPhoneChange(String phone) {
                super.onUserPhoneChange(phone);
                refreshPhoneText(AccountSecurityActivity.this);
            }
        };
        // Registered before the initial texts are filled in, so a phone change from then on also
        // refreshes the field.
        UserManager.getInstance().addUserStateListener(loginListener);
        // 初始化数据显示
        updatePhoneText();
        updateAccountText();

        StatusBarUtil.setTitlePadding(rlTitle);
        StatusBarUtil.setLightStatusBar(this, true);
    }

    @OnClick(R.id.rl_sign_out)
    public void signOut() {
        // Only starts the logout; the screen closes when the listener receives SIGNOUT.
        UserManager.getInstance().handleLogout();
    }

    @Override
    public void performDataRequest() {

    }

    @Override
    public int provideContentView() {
        return R.layout.activity_account_security;
    }
}
