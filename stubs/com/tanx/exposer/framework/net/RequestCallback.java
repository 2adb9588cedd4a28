// Stand-in for Tanx (Alibaba) ad SDK (not served): exposure monitor, the answer to one monitor request (obfuscated method names kept): sent, or failed with a code and message.
package com.tanx.exposer.framework.net;

public interface RequestCallback {

    void tanxc_do();

    void tanxc_do(int code, String message);
}
