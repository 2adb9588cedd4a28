// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the SDK's login page events; the stand-in writes them to its log.
package com.usercenter2345.library1.statistics;

import com.usercenter2345.library1.util.UcLog;

public class UcLoginStatisticsUtils {

    public static void sendLoginPageEvent(String page, String source, String state) {
        UcLog.d("UcLoginStatistics", page + "_" + source + "_" + state);
    }
}
