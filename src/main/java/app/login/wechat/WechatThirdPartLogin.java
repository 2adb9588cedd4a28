/*
 * Starts WeChat sign-in through the WeChat OpenSDK; the outcome does not come back here but
 * through WxLoginRespHandler. login checks the context and that WeChat is installed. It then
 * registers the app id, sends an authorization request tagged with the handler's STATE, and hands
 * the callback to the handler.
 */
package app.login.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.thirdpart.IThirdPartCallback;
import com.usercenter2345.library1.thirdpart.ThirdPartLoginInterface;
import com.usercenter2345.library1.util.ContextUtils;
import com.usercenter2345.library1.util.UcLog;

public class WechatThirdPartLogin implements ThirdPartLoginInterface {

    private static final String TAG = "ThirdPartLoginWX";

    private IWXAPI wxApi;

    private IThirdPartCallback callback;

    public WechatThirdPartLogin(Context context, IThirdPartCallback loginCallback) {
        // A null context leaves wxApi and callback null, so login then returns without reporting
        // anything.
        if (context == null) {
            return;
        }

        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), UserCenterConfig.WECHAT_APP_ID, true);
        this.callback = loginCallback;
    }

    @Override
    public void login(Activity activity) {
        if (callback != null) {
            UcLog.d(TAG, "WX登录 onStart");
            callback.onStart();
        }

        if (!ContextUtils.checkContext(activity) || wxApi == null) {
            if (callback != null) {
                UcLog.e(TAG, "WX登录 请安装微信");
                callback.onFailed(-1, true);
            }
            return;
        }
        // A missing WeChat app shows a toast and reports failure with false as the second
        // argument, unlike the other failure paths.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity.getApplicationContext(), "请安装微信", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                UcLog.e(TAG, "WX登录 请安装微信");
                callback.onFailed(-1, false);
            }
            return;
        }

        wxApi.registerApp(UserCenterConfig.WECHAT_APP_ID);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = WxLoginRespHandler.STATE;
        wxApi.sendReq(req);

        UcLog.d(TAG, "WX登录 api.sendReq");

        // Arms the handler after sending; this resets its one-response flag so the coming response
        // is accepted.
        WxLoginRespHandler.setCallback(callback);
    }

    /**
     * Empty because the WeChat result is delivered to WxLoginRespHandler, not through activity
     * results.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout(Context context) {
        if (wxApi != null) {
            UcLog.d(TAG, "WX登录 logout");

            wxApi.unregisterApp();
        }
    }

    @Override
    public void removeCallBack() {
        // Clears only this field; the handler keeps its own copy until setCallback is called
        // again.
        this.callback = null;
    }
}
