// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the result of checking whether one-key login can run: the masked number and the carrier's agreement.
package com.usercenter2345.fastverify.aliapi;

public interface AliCheckLoginListener {

    void onSuccess(String phoneNumber, String protocolName, String vendor, String protocolUrl);

    void onFail(int code, String message);
}
