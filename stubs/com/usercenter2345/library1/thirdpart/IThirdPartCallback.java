// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the callback of a third-party (WeChat, QQ) login.
package com.usercenter2345.library1.thirdpart;

public interface IThirdPartCallback {

    void onStart();

    void onFailed(int code, boolean showToast);

    void onCancel();
}
