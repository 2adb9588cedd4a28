/*
 * Returns the user uid from WlbInfoUtils.getWlbUid, passing defValue through as the fallback.
 */
package push.statistic.util;

import android.content.Context;

import com.statistic2345.WlbInfoUtils;

/**
 * 统计 SDK 分配的用户 uid
 */
public class UidUtils {

    public static String getUid(Context context, String defValue) {
        return WlbInfoUtils.getWlbUid(context, defValue);
    }
}
