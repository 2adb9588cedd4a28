// Stand-in for Tanx (Alibaba) ad SDK (not served): exposure monitor, where a failed report waits for its retry (in memory).
package com.tanx.exposer.achieve.retry;

public enum AdMonitorRetryType {
    MEMORY
}
