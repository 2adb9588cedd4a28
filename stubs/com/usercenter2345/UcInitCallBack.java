// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the result of the SDK's init (200 is success).
package com.usercenter2345;

public abstract class UcInitCallBack {

    public abstract void initResult(int code, String message);

    /**
     * The phone permission that one-key login needs was refused.
     */
    public void permissionRefused() {
    }
}
