// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the result of a one-key (carrier) login.
package com.usercenter2345.func;

import com.usercenter2345.library1.model.User;

public interface LoginListener {

    void onLoginSuccess(String cookie, String fp, String syncCode, String ticket, User user, int loginType);

    void onLoginFailed(int code, String message);
}
