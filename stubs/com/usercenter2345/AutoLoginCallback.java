// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the result of an automatic login with the stored session.
package com.usercenter2345;

import com.usercenter2345.library1.model.User;

public interface AutoLoginCallback {

    void autoLoginResultSuccess(int loginStatus, String cookie, String syncCode, String fp, String ticket, User user);

    void autoLoginFailResult(int loginStatus, String message);
}
