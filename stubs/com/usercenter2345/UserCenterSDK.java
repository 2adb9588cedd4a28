// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): sign-in, session and account pages. The stand-in's login page signs in whoever the user types (it checks nothing) and keeps that account; membership is not the SDK's business here.
package com.usercenter2345;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.usercenter2345.callback.ILoginCallBack;
import com.usercenter2345.callback.ILoginStatusFailureCallBack;
import com.usercenter2345.callback.UserInfoRequestCallBack;
import com.usercenter2345.config.UcDefaultConfig;
import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.model.LoginModelV4;
import com.usercenter2345.library1.model.UcLoginType;
import com.usercenter2345.library1.util.UcLog;

public class UserCenterSDK {

    private static final UserCenterSDK INSTANCE = new UserCenterSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UcDefaultConfig config;
    private AutoLoginCallback autoLoginCallback;
    private UserInfoChangedCallback userInfoChangedCallback;
    private ILoginStatusFailureCallBack loginStatusFailureCallBack;
    private AccountCallback accountCallback;
    private ImageLoaderListener imageLoaderListener;
    private ILoginCallBack loginCallBack;
    private boolean saveUserProtocolStatus;

    public interface AccountCallback {
        void onAccountCancelled();
    }

    public interface ImageLoaderListener {
        void loadImage(ImageView imageView, String url);
    }

    public static UserCenterSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, UcDefaultConfig config, UcInitCallBack callBack) {
        this.config = config;
        UcLog.setEnabled(config != null && config.isLogEnable());
        if (context == null) {
            if (callBack != null) {
                callBack.initResult(500, "context is null");
            }
            return;
        }
        UcStandIn.attach(context);
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                UserCenterConfig.QQ_APP_ID = meta.getString("UC_QQ_APP_ID", "");
                UserCenterConfig.WECHAT_APP_ID = meta.getString("UC_WX_APP_ID", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            UcLog.e("UserCenterSDK", "no meta-data: " + e.getMessage());
        }
        if (callBack != null) {
            callBack.initResult(200, "success");
        }
    }

    public void setSaveUserProtocolStatus(boolean save, boolean agreed) {
        this.saveUserProtocolStatus = save && agreed;
    }

    public void setImageLoaderListener(ImageLoaderListener listener) {
        this.imageLoaderListener = listener;
    }

    public void setAutoLoginCallback(AutoLoginCallback callback) {
        this.autoLoginCallback = callback;
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        this.userInfoChangedCallback = callback;
    }

    public void setLoginStatusFailureCallBack(ILoginStatusFailureCallBack callBack) {
        this.loginStatusFailureCallBack = callBack;
    }

    public void setAccountCallback(AccountCallback callback) {
        this.accountCallback = callback;
    }

    /**
     * The stored session is still valid only if it is the one this SDK signed in last (status 1:
     * the ticket is no longer valid).
     */
    public void autoLogin(Context context, String cookie, String syncCode, String fp, String ticket) {
        UcStandIn.attach(context);
        final AutoLoginCallback callback = autoLoginCallback;
        mainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            LoginModelV4 login = UcStandIn.current();
            if (UcStandIn.isSession(cookie, ticket)) {
                callback.autoLoginResultSuccess(0, login.getCookie(), login.getSyncCode(), login.getFp(),
                        login.getTicket(), login.getUser());
            } else {
                callback.autoLoginFailResult(1, "ticket invalid");
            }
        });
    }

    public void requestUserInfoV4(UserInfoRequestCallBack callBack) {
        mainHandler.post(() -> {
            if (callBack == null) {
                return;
            }
            LoginModelV4 login = UcStandIn.current();
            if (login == null) {
                callBack.onFail(401, "not signed in");
            } else {
                callBack.onSuccess(login.getUser());
            }
        });
    }

    public void updateAccountV4(Context context, String fp, String syncCode, String ticket, String cookie) {
        UcStandIn.attach(context);
        UcStandIn.updateSession(fp, syncCode, ticket, cookie);
    }

    public void signOut() {
        UcStandIn.clear();
    }

    public void toLoginActivity(Context context, boolean newTask, ILoginCallBack callBack) {
        this.loginCallBack = callBack;
        open(context, UcLoginActivity.MODE_LOGIN, newTask);
    }

    /**
     * The stand-in cancels the account at once (there is no confirmation page) and tells the app.
     */
    public void toCancelAccountActivity() {
        UcStandIn.clear();
        AccountCallback callback = accountCallback;
        if (callback != null) {
            callback.onAccountCancelled();
        }
    }

    public void toChangeAvatar(Activity activity, String source) {
        open(activity, UcLoginActivity.MODE_AVATAR, false);
    }

    public void toBindPhoneActivity(Activity activity) {
        open(activity, UcLoginActivity.MODE_PHONE, false);
    }

    public void toModifyNicknameActivity() {
        open(UcStandIn.context(), UcLoginActivity.MODE_NICKNAME, true);
    }

    private void open(Context context, String mode, boolean newTask) {
        if (context == null) {
            return;
        }
        UcStandIn.attach(context);
        Intent intent = new Intent(context, UcLoginActivity.class).putExtra(UcLoginActivity.EXTRA_MODE, mode);
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    ILoginCallBack takeLoginCallBack() {
        ILoginCallBack callBack = loginCallBack;
        loginCallBack = null;
        return callBack;
    }

    List<UcLoginType> getLoginTypes() {
        return config == null ? new ArrayList<>() : config.getLoginTypes();
    }

    ILoginCallBack peekLoginCallBack() {
        return loginCallBack;
    }

    UserInfoChangedCallback getUserInfoChangedCallback() {
        return userInfoChangedCallback;
    }
}
