// Stand-in for the Umeng crash SDK (not served): asked for extra text to attach to a crash report.
package com.umeng.umcrash;

public interface UMCrashCallback {

    String onCallback();
}
