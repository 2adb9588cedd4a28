/*
 * Chain step for a user who is not logged in but for whom UserManager reports a secure login. It
 * starts the re-login flow and waits. A fast-login dialog dismiss, a login page close, or a login
 * state change resumes the chain. In every other case it proceeds at once. Each callback
 * unregisters the shared listener before resuming, so one flow leads to one proceed call.
 */
package app.splash.intercept;

import app.weather.user.manager.listener.LoginDialogListener;

import android.app.Activity;

import com.melvinex.core.utils.Trace;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.module.user.enums.LoginState;
import com.zalrevio.module.user.onekey.OneKeyDialogType;
import app.user.manager.UserManager;

/**
 * 一键登录
 */
public class OneKeyLoginInterceptor extends ActivityInterceptor {

    private static final String logTag = "OooOOO";

    public OneKeyLoginInterceptor(Activity mActivity, ProceedListener proceedListener) {
        super(mActivity, proceedListener);
    }

    /********************************* resume *************************************/
    public static void resumeAfterLoginStateChange(OneKeyLoginInterceptor interceptor) {
        interceptor.proceed();
    }

    public static void resumeAfterFastLoginDismiss(OneKeyLoginInterceptor interceptor) {
        interceptor.proceed();
    }

    public static void resumeAfterLoginPageClose(OneKeyLoginInterceptor interceptor) {
        interceptor.proceed();
    }

    /********************************* listener *************************************/
    private final LoginDialogListener loginListener = new LoginDialogListener() {

        @Override
        public void onFastLoginDialogDismiss() {
            UserManager.getInstance().removeUserStateListener(this);
            resumeAfterFastLoginDismiss(OneKeyLoginInterceptor.this);
        }

        @Override
        public void onLoginPageClose() {
            UserManager.getInstance().removeUserStateListener(this);
            resumeAfterLoginPageClose(OneKeyLoginInterceptor.this);
        }

        @Override
        public void onLoginStateChange(LoginState loginState) {
            UserManager.getInstance().removeUserStateListener(this);
            resumeAfterLoginStateChange(OneKeyLoginInterceptor.this);
        }
    };

    @Override
    public void intercept() {
        // Without a NewMainActivity host no login can be shown, so the step is skipped.
        if (!(getActivity() != null && getActivity() instanceof NewMainActivity)) {
            Trace.d(logTag, "intercept ... , activity is NULL or NOT NewMainActivity");
            proceed();
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {  // 处于登录状态
            Trace.d(logTag, "intercept ... , user is SIGN IN");
            proceed();
        } else if (UserManager.getInstance().isSecureLogin()) {
            // 显示一键登录弹窗
            UserManager.getInstance().addUserStateListener(loginListener);
            // The listener is registered before performLogin so events raised by the login flow
            // reach it; the chain stays paused until one of its callbacks fires.
            UserManager.getInstance().performLogin(getActivity(), OneKeyDialogType.RE_LOGIN);
            // 清空用户信息缓存
            UserManager.getInstance().clearProfileCache();
        } else {
            // Neither logged in nor secure login: nothing to offer, so the chain moves on.
            proceed();
        }
    }

    @Override
    public void showDialog() {
        // do nothing
    }

    @Override
    public int getInterceptType() {
        // Request code used by openWebView if this step opens the web page.
        return 1905;
    }
}
