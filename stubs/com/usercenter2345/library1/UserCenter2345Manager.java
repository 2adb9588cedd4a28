// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): trades a third-party authorisation (WeChat code, QQ token) for a user centre login; the stand-in signs that account in and checks nothing.
package com.usercenter2345.library1;

import android.content.Context;
import android.text.TextUtils;

import com.usercenter2345.UcStandIn;
import com.usercenter2345.library1.model.CommonV4Response;
import com.usercenter2345.library1.network.request.UserCenterRequest;

public class UserCenter2345Manager {

    private static final UserCenter2345Manager INSTANCE = new UserCenter2345Manager();

    public static UserCenter2345Manager getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return UcStandIn.context();
    }

    public UserCenterRequest wxThirdLogin(String code) {
        return thirdLogin("wx_", code);
    }

    public UserCenterRequest qqThirdLogin(String token) {
        return thirdLogin("qq_", token);
    }

    private UserCenterRequest thirdLogin(String prefix, String credential) {
        if (UcStandIn.context() == null || TextUtils.isEmpty(credential)) {
            return null;
        }
        return new UserCenterRequest(() ->
                new CommonV4Response<>(CommonV4Response.CODE_SUCCESS, "success", UcStandIn.signIn(prefix + credential, "")));
    }
}
