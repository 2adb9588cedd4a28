// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): one third-party login way (WeChat, QQ) as the SDK's login page drives it.
package com.usercenter2345.library1.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ThirdPartLoginInterface {

    void login(Activity activity);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void logout(Context context);

    void removeCallBack();
}
