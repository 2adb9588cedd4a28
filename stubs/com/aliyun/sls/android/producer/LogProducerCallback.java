// Stand-in for the Aliyun SLS log producer SDK (not served): told the result of each send (resultCode 0 is success).
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {

    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
