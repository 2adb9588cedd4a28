// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): one-key login. The carrier's number is the SIM's own line number as Android reports it (TelephonyManager); the stand-in signs in that number and checks nothing else.
package com.usercenter2345.func;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.usercenter2345.UcStandIn;
import com.usercenter2345.fastverify.aliapi.AliCheckLoginListener;
import com.usercenter2345.library1.model.LoginModelV4;

public class UserCenterSDKApi {

    public static final int CODE_NOT_INIT = 600001;
    public static final int CODE_NO_NUMBER = 600002;
    public static final int CODE_UNKNOWN_CARRIER = 600003;

    private static final int LOGIN_TYPE_ONE_KEY = 6;

    private static final UserCenterSDKApi INSTANCE = new UserCenterSDKApi();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean aliLoginReady;

    public static UserCenterSDKApi get() {
        return INSTANCE;
    }

    public void initAliLogin() {
        aliLoginReady = UcStandIn.context() != null;
    }

    public void checkAliQuickLogin(AliCheckLoginListener listener) {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!aliLoginReady) {
                listener.onFail(CODE_NOT_INIT, "one-key login not initialised");
                return;
            }
            String number = lineNumber();
            if (TextUtils.isEmpty(number)) {
                listener.onFail(CODE_NO_NUMBER, "no SIM number");
                return;
            }
            String[] carrier = carrier();
            if (carrier == null) {
                listener.onFail(CODE_UNKNOWN_CARRIER, "unknown carrier");
                return;
            }
            listener.onSuccess(mask(number), carrier[1], carrier[0], carrier[2]);
        });
    }

    public void loginByAliQuick(LoginListener listener) {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            String number = aliLoginReady ? lineNumber() : null;
            if (TextUtils.isEmpty(number)) {
                listener.onLoginFailed(aliLoginReady ? CODE_NO_NUMBER : CODE_NOT_INIT, "one-key login unavailable");
                return;
            }
            LoginModelV4 login = UcStandIn.signIn(number, number);
            listener.onLoginSuccess(login.getCookie(), login.getFp(), login.getSyncCode(), login.getTicket(),
                    login.getUser(), LOGIN_TYPE_ONE_KEY);
        });
    }

    private static TelephonyManager telephony() {
        Context context = UcStandIn.context();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    private static String lineNumber() {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return null;
        }
        try {
            String number = tm.getLine1Number();
            if (number != null && number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * vendor, agreement name and agreement page of the SIM's carrier, by its MCC+MNC.
     */
    private static String[] carrier() {
        TelephonyManager tm = telephony();
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return null;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return new String[]{"CMCC", "《中国移动认证服务条款》", "https://wap.cmpassport.com/resources/html/contract.html"};
            case "46001":
            case "46006":
            case "46009":
                return new String[]{"CUCC", "《中国联通认证服务协议》", "https://ms.zzx9.cn/html/oauth/protocol2.html"};
            case "46003":
            case "46005":
            case "46011":
                return new String[]{"CTCC", "《中国电信天翼账号服务条款》", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"};
            default:
                return null;
        }
    }

    private static String mask(String number) {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
