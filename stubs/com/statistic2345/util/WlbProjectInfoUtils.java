// Stand-in for the maker's statistics SDK com.statistic2345 (not served): the project name the app is registered under, read from the manifest meta-data WLB_PROJECT_NAME.
package com.statistic2345.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class WlbProjectInfoUtils {

    private static final String META_PROJECT_NAME = "WLB_PROJECT_NAME";

    public static String getProjectName(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(META_PROJECT_NAME);
            return TextUtils.isEmpty(name) ? defValue : name;
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }
}
