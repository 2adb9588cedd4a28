// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): told when the server ends the session (signed in elsewhere).
package com.usercenter2345.callback;

public interface ILoginStatusFailureCallBack {

    void onStatusFailure(int code, String msg);
}
