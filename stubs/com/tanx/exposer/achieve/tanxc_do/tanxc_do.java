// Stand-in for Tanx (Alibaba) ad SDK (not served): exposure monitor, the host's monitor callback (obfuscated name kept): the looper to call back on, a failed report, a sent report and a plain event.
package com.tanx.exposer.achieve.tanxc_do;

import android.os.Looper;

import com.tanx.exposer.achieve.AdMonitorType;

import app.exposer.util.TrackArgs;

public interface tanxc_do {

    Looper tanxc_do();

    void tanxc_if(int errorCode, String errorMsg, String initMsg, AdMonitorType type, TrackArgs args);

    void tanxc_do(int monitorCode, String monitorAddition, String title, AdMonitorType type, TrackArgs args);

    void tanxc_do(String monitorAddition, AdMonitorType type, TrackArgs args);
}
