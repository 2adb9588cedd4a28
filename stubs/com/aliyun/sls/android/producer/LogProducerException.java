// Stand-in for the Aliyun SLS log producer SDK (not served): thrown when a producer config or client cannot be set up.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {

    public LogProducerException(String message) {
        super(message);
    }
}
