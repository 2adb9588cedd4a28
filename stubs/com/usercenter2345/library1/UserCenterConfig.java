// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the third-party app ids the login modules use; UserCenterSDK.init reads them from the host's manifest meta-data (UC_QQ_APP_ID, UC_WX_APP_ID).
package com.usercenter2345.library1;

public class UserCenterConfig {

    public static String QQ_APP_ID = "";

    public static String WECHAT_APP_ID = "";
}
