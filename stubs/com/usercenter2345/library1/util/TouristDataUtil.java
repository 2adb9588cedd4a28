// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): tourist (guest) logins; the stand-in offers no tourist login, so there is no tourist data to clean.
package com.usercenter2345.library1.util;

import android.content.Context;

public class TouristDataUtil {

    public static boolean isSupportTouristLoginType(String loginType) {
        return false;
    }

    public static void cleanTouristUser(Context context) {
        UcLog.d("TouristDataUtil", "no tourist user to clean");
    }
}
