/*
 * Receives the WeChat authorization response and turns it into callback events, holding the
 * pending callback in static state shared with WechatThirdPartLogin. setCallback must be called
 * after each request to store the callback and reopen the handler. handleIntent passes an incoming
 * intent and event handler to the SDK. handleResponse accepts one SendAuth response per
 * setCallback, then either gives the authorization code to an auth callback or exchanges it with
 * the user-center server for a login.
 */
package app.login.wechat;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.usercenter2345.library1.UserCenter2345Manager;
import com.usercenter2345.library1.model.CommonV4Response;
import com.usercenter2345.library1.model.LoginModelV4;
import com.usercenter2345.library1.network.callback.JsonCallback;
import com.usercenter2345.library1.network.request.UserCenterRequest;
import com.usercenter2345.library1.statistics.UcLoginStatisticsUtils;
import com.usercenter2345.library1.thirdpart.IThirdPartAuthCallback;
import com.usercenter2345.library1.thirdpart.IThirdPartCallback;
import com.usercenter2345.library1.thirdpart.ThirdPartLoginCallback;
import common.core.base.utils.ToastUtils2;
import com.usercenter2345.library1.util.TouristDataUtil;
import com.usercenter2345.library1.util.UcLog;

public class WxLoginRespHandler {
    private static final String TAG = "WxLoginRespHandler";

    /**
     * Sent as the request state by WechatThirdPartLogin.login.
     */
    public static final String STATE = "2345_uc_wx_login_resp_state";

    private static final int LOGIN_TYPE = 4;

    /**
     * Set once a response is handled and cleared by setCallback, so duplicate responses for the
     * same request are dropped.
     */
    private static boolean responded = false;
    /**
     * Not cleared after use; the responded flag alone prevents reuse.
     */
    private static IThirdPartCallback pendingCallback;

    public static void handleIntent(Intent intent, IWXAPIEventHandler eventHandler, IWXAPI wxApi) {
        // Any null argument makes this a no-op; SDK exceptions are printed and swallowed.
        if (intent == null || eventHandler == null || wxApi == null) {
            return;
        }
        try {
            UcLog.d(TAG, "WX登录 handleIntent");

            wxApi.handleIntent(intent, eventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onResp 当从微信登录后返回app时 回调
     */
    public static void handleResponse(BaseResp baseResp) {
        // Responses of other types end with a statistics event and no callback call.
        if (!(baseResp instanceof SendAuth.Resp)) {
            UcLog.e(TAG, "WX登录 handleOnResp 拦截");
            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "wx", "unavailable");
            return;
        }

        final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        // Copied to a local so the request below keeps reporting to this callback even if
        // setCallback replaces it meanwhile.
        final IThirdPartCallback callback = pendingCallback;
        if (callback == null || responded) {
            UcLog.e(TAG, "WX登录 callback 拦截");

            return;
        }
        // Marked before dispatch, so even a response whose callback matches neither type below
        // uses up the slot.
        responded = true;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 用户操作，返回之后 回调
                if (callback instanceof IThirdPartAuthCallback) {
                    // An auth callback takes precedence over the login path and receives the raw
                    // code tagged "weixin".
                    UcLog.e(TAG, "WX登录 callback 拦截 IThirdPartAuthCallback");
                    ((IThirdPartAuthCallback) callback).onAuthSuccess("weixin", resp.code);
                    return;
                }

                if (callback instanceof ThirdPartLoginCallback) {
                    final ThirdPartLoginCallback loginCallback = (ThirdPartLoginCallback) callback;
                    // The authorization code is exchanged for a user-center login; a null request
                    // counts as failure -1.
                    UserCenterRequest loginRequest = UserCenter2345Manager.getInstance().wxThirdLogin(resp.code);
                    if (loginRequest == null) {
                        UcLog.e(TAG, "WX登录 request拦截");

                        callback.onFailed(-1, true);
                        return;
                    }
                    UcLog.d(TAG, "WX登录 request start");

                    loginRequest.execute(new JsonCallback<CommonV4Response<LoginModelV4>>() {

                        @Override
                        public void onError(Exception e) {
                            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "usercenter", "unavailable");
                            UcLog.d(TAG, "WX登录 onError----> " + (e == null ? "" : e.getMessage()));
                            if (loginCallback != null) {
                                loginCallback.onFailed(-1, true);
                            }
                        }

                        @Override
                        public void onResponse(CommonV4Response<LoginModelV4> response) {
                            super.onResponse(response);
                            UcLog.d(TAG, "WX登录 onResponse----> " + response);

                            if (loginCallback != null) {
                                if (response == null) {
                                    loginCallback.onFailed(-1, true);
                                } else if (response.isSuccess()) {
                                    // Success reports the login model with LOGIN_TYPE 4.
                                    loginCallback.onLoginNetSuccess(response.data, LOGIN_TYPE);
                                } else {
                                    loginCallback.onFailed(response.code, true);
                                    // 返回 510 时提示游客掉线并清除游客信息
                                    if (TouristDataUtil.isSupportTouristLoginType("wx") && response.code == 510) {
                                        ToastUtils2.showShortToast("游客掉线了");
                                        TouristDataUtil.cleanTouristUser(UserCenter2345Manager.getInstance().getApplicationContext());
                                    }

                                }
                            }
                        }
                    });
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户操作，直接取消
                UcLog.e(TAG, "WX登录 onCancel 拦截" + resp.errCode);

                callback.onCancel();

                break;
            default:
                UcLog.e(TAG, "WX登录 onFailed 拦截" + resp.errCode);
                UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "wx", "unavailable");
                // Any other errCode is passed through as the failure code rather than -1.
                callback.onFailed(resp.errCode, true);
                break;
        }
    }

    /**
     * Called by WechatThirdPartLogin.login after each request; passing null also reopens the flag
     * but leaves no callback, so the response is dropped.
     */
    public static void setCallback(IThirdPartCallback callback) {
        responded = false;
        pendingCallback = callback;
    }
}
