// Stand-in for Tanx (Alibaba) ad SDK (not served): exposure monitor, the answer to committing monitor URLs (handed on for sending).
package com.tanx.exposer.achieve;

public enum AdMonitorCommitResult {
    COMMITED
}
