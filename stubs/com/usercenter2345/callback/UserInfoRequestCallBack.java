// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the result of a user info request.
package com.usercenter2345.callback;

import com.usercenter2345.library1.model.User;

public interface UserInfoRequestCallBack {

    void onSuccess(User user);

    void onFail(int code, String msg);
}
