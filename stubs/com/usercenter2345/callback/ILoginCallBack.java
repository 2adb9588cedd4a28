// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the login page's callback: links tapped, login done, page closed.
package com.usercenter2345.callback;

import com.usercenter2345.library1.model.User;

public interface ILoginCallBack {

    void onProtocolClick(String name);

    void onOperatorProtocolClick(String privacyName, String privacyUrl);

    void onPrivacyClick(String name);

    void onPromotionCommitmentLetterClick(String url);

    void onLoginSuccessV4(String cookie, String fp, String syncCode, String ticket, User user, int loginType);

    void onCloseLoginPage();
}
