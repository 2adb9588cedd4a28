// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): a third-party callback that wants the user centre login made from the authorisation.
package com.usercenter2345.library1.thirdpart;

import com.usercenter2345.library1.model.LoginModelV4;

public interface ThirdPartLoginCallback extends IThirdPartCallback {

    void onLoginNetSuccess(LoginModelV4 loginModel, int loginType);
}
