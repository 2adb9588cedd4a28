// Stand-in for Tanx (Alibaba) ad SDK (not served): exposure monitor, the kinds of monitor report (exposure, click, interaction).
package com.tanx.exposer.achieve;

public enum AdMonitorType {
    EXPOSE, CLICK, INTERACT
}
