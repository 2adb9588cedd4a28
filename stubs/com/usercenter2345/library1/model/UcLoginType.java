// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the login ways the SDK's login page offers.
package com.usercenter2345.library1.model;

public enum UcLoginType {
    PHONE,
    WX,
    QQ
}
