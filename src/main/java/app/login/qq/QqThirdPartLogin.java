/*
 * Drives QQ sign-in through the Tencent SDK and reports the outcome to one IThirdPartCallback. The
 * constructor sets the SDK permission flag by reflection and creates the Tencent instance. login
 * then starts the SDK flow, and the host activity must forward its results to handleActivityResult
 * so they reach the shared uiListener. That listener either hands the raw QQ access token to an
 * auth callback or, for a login callback, exchanges the token with the user-center server in
 * requestUserCenterLogin. Every failure path reports code -1 except a server rejection, which
 * passes on the server's own code.
 */
package app.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.usercenter2345.library1.UserCenter2345Manager;
import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.model.CommonV4Response;
import com.usercenter2345.library1.model.LoginModelV4;
import com.usercenter2345.library1.network.callback.JsonCallback;
import com.usercenter2345.library1.network.request.UserCenterRequest;
import com.usercenter2345.library1.statistics.UcLoginStatisticsUtils;
import com.usercenter2345.library1.thirdpart.IThirdPartAuthCallback;
import com.usercenter2345.library1.thirdpart.IThirdPartCallback;
import com.usercenter2345.library1.thirdpart.ThirdPartLoginCallback;
import com.usercenter2345.library1.thirdpart.ThirdPartLoginInterface;
import com.usercenter2345.library1.util.ContextUtils;
import com.usercenter2345.library1.util.UcLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class QqThirdPartLogin implements ThirdPartLoginInterface {

    /**
     * Login type passed with a successful QQ login model; the WeChat handler passes 4.
     */
    private static final int LOGIN_TYPE = 5;

    private Tencent tencent;

    private IThirdPartCallback callback;

    public QqThirdPartLogin(Context context, IThirdPartCallback loginCallback) {
        // A null context leaves both fields null, so a later login only logs and returns.
        if (context == null) {
            return;
        }
        initPermissionGranted();
        tencent = Tencent.createInstance(UserCenterConfig.QQ_APP_ID, context.getApplicationContext());
        this.callback = loginCallback;
    }

    /**
     * Shared by login and handleActivityResult, so both routes deliver SDK results here.
     */
    private final IUiListener uiListener = new IUiListener() {

        @Override
        public void onComplete(Object obj) {
            UcLog.i("QQ授权 onComplete----> " + obj);
            if (obj instanceof JSONObject) {
                JSONObject jo = (JSONObject) obj;
                // Checked first, so a callback implementing both interfaces takes the server login
                // path.
                if (callback instanceof ThirdPartLoginCallback) {
                    requestUserCenterLogin(jo, (ThirdPartLoginCallback)callback);
                } else if (callback instanceof IThirdPartAuthCallback) {
                    try {
                        // A result without access_token throws here and is reported as failure -1.
                        String accessToken = jo.getString("access_token");
                        ((IThirdPartAuthCallback)callback).onAuthSuccess("qq", accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailed(-1, true);
                    }
                } else if (callback != null) {
                    callback.onFailed(-1, true);
                }

                return;
            }
            // A non-JSON result is unusable; its statistics event, unlike in onError, is sent only
            // when a callback is attached.
            if (callback != null) {
                UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "qq", "unavailable");
               callback.onFailed(-1, true);
            }
        }

        @Override
        public void onError(UiError e) {
            UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "qq", "unavailable");
            UcLog.i("QQ授权 onError----> " + e.errorDetail);
            if (callback != null) {
                callback.onFailed(-1, true);
            }
        }

        @Override
        public void onCancel() {
            UcLog.i("QQ授权 onCancel----> onCancel");
            if (callback != null) {
                callback.onCancel();
            }
        }

        // Warnings never reach the callback.
        @Override
        public void onWarning(int arg0) {

        }
    };

    /**
     * Exchanges the QQ access token for a user-center login. loginCallback is captured per call,
     * so removeCallBack does not stop an in-flight request from reporting to it.
     */
    private void requestUserCenterLogin(final JSONObject jsonObject, final ThirdPartLoginCallback loginCallback) {
        if (jsonObject == null) {
            if (loginCallback != null) {
                loginCallback.onFailed(-1, true);
            }
            return;
        }
        try {
            // A missing token throws JSONException, which the outer catch turns into failure -1;
            // that catch also covers request setup errors.
            String token = jsonObject.getString("access_token");
            UserCenterRequest loginRequest = UserCenter2345Manager.getInstance().qqThirdLogin(token);
            // A null request from the manager counts as failure -1.
            if (loginRequest == null) {
                if (loginCallback != null) {
                    loginCallback.onFailed(-1, true);
                }
                return;
            }
            loginRequest.execute(new JsonCallback<CommonV4Response<LoginModelV4>>() {
                @Override
                public void onError(Exception e) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "usercenter", "unavailable");
                    UcLog.i("QQ登录 onError----> " + (e == null ? "" : e.getMessage()));
                    if (loginCallback != null) {
                        loginCallback.onFailed(-1, true);
                    }
                }

                @Override
                public void onResponse(CommonV4Response<LoginModelV4> response) {
                    super.onResponse(response);
                    UcLog.i("QQ登录 onResponse----> " + response);

                    if (loginCallback != null) {
                        // Success delivers the model with LOGIN_TYPE 5.
                        if (response == null) {
                            loginCallback.onFailed(-1, true);
                        } else if (response.isSuccess()) {
                            loginCallback.onLoginNetSuccess(response.data, LOGIN_TYPE);
                        } else {
                            // 直接传递错误码
                            loginCallback.onFailed(response.code, true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            UcLog.i("JsonResult parse failed, " + e.getMessage());
            if (loginCallback != null) {
                loginCallback.onFailed(-1, true);
            }
        }
    }

    /**
     * 通过反射调用 Tencent.setIsPermissionGranted(true)
     */
    private void initPermissionGranted() {
        // Any failure, such as the class or method being absent, is logged and swallowed, so the
        // constructor still goes on to create the Tencent instance.
        try {
            Class<?> tencentClass = null;
            Method setIsPermissionGrantedMethod = null;
            tencentClass = Class.forName("com.tencent.tauth.Tencent");

            setIsPermissionGrantedMethod = tencentClass.getMethod("setIsPermissionGranted", Boolean.TYPE);
            setIsPermissionGrantedMethod.invoke(null, Boolean.TRUE);

            UcLog.i("QQ登录 initPermissionGranted 成功");
        } catch (Exception e) {
            e.printStackTrace();
            UcLog.e("QQ登录 initPermissionGranted 异常 " + e.getMessage());
        }
    }

    @Override
    public void login(Activity activity) {
        // onStart fires before the checks, so a refused login still yields onStart then onFailed.
        if (callback != null) {
            callback.onStart();
        }
        // Refused when the SDK instance was never created, the QQ app id is empty, or the activity
        // fails the context check.
        if (tencent == null || TextUtils.isEmpty(UserCenterConfig.QQ_APP_ID) || !ContextUtils.checkContext(activity)) {
            if (callback != null) {
                callback.onFailed(-1, true);
            }
            UcLog.d("QQ登录 拦截了登录操作");

            return;
        }
        UcLog.d("QQ登录 start:" + UserCenterConfig.QQ_APP_ID);
        // The result comes back asynchronously through uiListener.
        tencent.login(activity, "all", uiListener);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is forwarded; other activity results are ignored.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    public void logout(Context context) {
        if (tencent != null && context != null) {
            tencent.logout(context);
        }
    }

    @Override
    public void removeCallBack() {
        this.callback = null;
    }
}
