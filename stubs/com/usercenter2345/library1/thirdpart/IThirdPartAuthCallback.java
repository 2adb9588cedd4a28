// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): a third-party callback that wants the raw authorisation (type and token or code) only.
package com.usercenter2345.library1.thirdpart;

public interface IThirdPartAuthCallback extends IThirdPartCallback {

    void onAuthSuccess(String type, String token);
}
