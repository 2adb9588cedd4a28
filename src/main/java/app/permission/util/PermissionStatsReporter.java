/*
 * Builds analytics event keys for permission and privacy flows, sends them through WlbStatistic's
 * app client, and logs each sent key with PermissionLog. Most builders join a phase prefix, chosen
 * from request_type and the static showGuide flag, with an action, the last dot-separated part of
 * the permission name and a method string. The order of those parts varies by method, and runtime
 * requests may add a "#"-joined type. showGuide is set only by loadGuideSwitch, so start-time keys
 * use normal_launch# until it runs. reportEvent drops any key that matches IGNORED_EVENTS after
 * lowercasing.
 */
package app.permission.util;

import android.content.Context;
import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import app.permission.common.log.PermissionLog;

import java.util.Arrays;
import java.util.Locale;

public class PermissionStatsReporter {
    /**
     * When true, start-time keys get first_launch#; when false, normal_launch#. It is false until
     * loadGuideSwitch reads it.
     */
    private static boolean showGuide;

    private static final String PREFIX_FIRST_LAUNCH = "first_launch#";
    private static final String PREFIX_NORMAL_LAUNCH = "normal_launch#";
    // 定义事件名称及后缀常量
    private static final String PREFIX_REQUEST = "request#";
    private static final String PREFIX_GRANTED = "granted#";

    public static final String SUFFIX_AGREE = "#agree";
    public static final String SUFFIX_DISAGREE = "#disagree";

    private static final String EVENT_CALL_AUTHOR = "call_author";
    private static final String EVENT_AUTHOR_SUCCESS = "author_success";

    private static final String PREFIX_DENIED = "denied#";
    private static final String PREFIX_FOREVER_DENIED = "forever_denied#";
    private static final String PREFIX_GO_SETTING = "go_setting#";
    public static final String SUFFIX_GO_SETTING = "#go_setting";
    public static final String SUFFIX_NOT_SETTING = "#not_setting";

    private static final String INFIX_CLICK = "#click#";
    public static final String PRIVACY_DIALOG = "privacy_dialog";
    public static final String SETTING_DIALOG = "setting_dialog";
    public static final String PRIVACY_WARNING_DIALOG = "privacy_warning_dialog";
    public static final String WARNING_DIALOG = "warning_dialog";
    public static final String SUFFIX_KNOWN = "#known";
    private static final String INFIX_SHOW = "#show#";
    public static final String SUFFIX_WARNING_DIALOG = "#warning_dialog";
    public static final String SUFFIX_PRIVACY = "#privacy";
    public static final String SUFFIX_TEENAGER = "#teenager";
    public static final String SUFFIX_PROTOCOL = "#protocol";
    public static final String SUFFIX_CLOSE = "#close";

    private static final String PREFIX_RUNTIME = "runtime#";
    public static final String SUFFIX_PRIVACY_SUMMARY = "#privacySummary";

    private PermissionStatsReporter() {
    }

    /**
     * @param request_type 0 启动时请求，非0 运行时请求
     * @param type 运行时请求附加的事件后缀
     */
    public static void reportForeverDenied(Context context, String method, String permission, int request_type, String type) {
        String permissionKey = getPermissionKey(permission);
        // No separator is added between the permission key and method. For example,
        // android.permission.ACCESS_FINE_LOCATION, method "", request_type 1 and an empty type
        // give runtime#forever_denied#ACCESS_FINE_LOCATION. In lowercase that is in
        // IGNORED_EVENTS, so nothing is sent.
        String shortPath = (request_type==0 ? (showGuide ? PREFIX_FIRST_LAUNCH : PREFIX_NORMAL_LAUNCH) : PREFIX_RUNTIME) + PREFIX_FOREVER_DENIED + permissionKey + method;
        // type is appended only for runtime requests; with request_type 0 it is ignored even when
        // set.
        if (request_type !=0 && !TextUtils.isEmpty(type)) {
            shortPath = shortPath + "#" + type;
        }
        reportEvent(context, shortPath);
    }

    /**
     * 取权限名最后一段，如 android.permission.CAMERA 取 CAMERA
     */
    private static String getPermissionKey(String permission) {
        // A null or empty name returns null, and the callers' string concatenation turns that into
        // the text "null" inside the key.
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        String permissionKey = null;
        try {
            // Splits on a literal dot. A name with no dot comes back whole, so CAMERA stays
            // CAMERA. A name made only of dots splits to an empty array and gives null.
            String[] arr = permission.split("\\.");
            if (arr != null && arr.length > 0) {
                permissionKey = arr[arr.length - 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permissionKey;
    }

    /**
     * Every entry starts with runtime# and names the coarse or fine location permission, so only
     * runtime location events are suppressed. Entries are lowercase because reportEvent lowercases
     * the key before the lookup.
     */
    private static final String[] IGNORED_EVENTS = new String[]{"runtime#denied#access_coarse_location", "runtime#denied#access_coarse_location#warning_dialog", "runtime#go_setting#granted#access_fine_location", "runtime#denied#access_fine_location", "runtime#denied#access_fine_location#warning_dialog", "runtime#forever_denied#access_coarse_location", "runtime#forever_denied#access_fine_location", "runtime#go_setting#denied#access_coarse_location", "runtime#go_setting#denied#access_fine_location", "runtime#forever_denied#access_fine_location", "runtime#go_setting#denied#access_coarse_location",
            "runtime#go_setting#denied#access_fine_location", "runtime#granted#access_fine_location#warning_dialog", "runtime#request#access_coarse_location", "runtime#request#access_coarse_location#warning_dialog", "runtime#request#access_fine_location", "runtime#request#access_fine_location#warning_dialog", "runtime#setting_dialog#go_setting#click#access_coarse_location", "runtime#setting_dialog#go_setting#click#access_fine_location", "runtime#setting_dialog#not_setting#click#access_coarse_location", "runtime#setting_dialog#not_setting#click#access_fine_location",
            "runtime#setting_dialog#show#access_coarse_location", "runtime#setting_dialog#show#access_fine_location", "runtime#warning_dialog#known#click#access_coarse_location", "runtime#warning_dialog#known#click#access_fine_location", "runtime#warning_dialog#show#access_coarse_location", "runtime#warning_dialog#show#access_fine_location", "runtime#go_setting#granted#access_coarse_location", "runtime#granted#access_coarse_location", "runtime#granted#access_coarse_location#warning_dialog", "runtime#granted#access_fine_location"};

    public static void loadGuideSwitch(){
        // The stored flag defaults to true when absent. Call this before any report so start-time
        // events get the intended prefix.
        showGuide = PermissionPrefs.readBoolean("show_permission_guide_key", true);
    }

    private static void reportEvent(Context context, String key) {
        // A null context, an empty key or an ignored key drops the event silently. A null client
        // drops it too. PermissionLog.log runs only after the key has been handed to the client.
        if (context != null && !TextUtils.isEmpty(key)
                && !Arrays.asList(IGNORED_EVENTS).contains(key.toLowerCase(Locale.ROOT))) {
            IWlbClient client = WlbStatistic.getAppClient(context);
            if (client != null) {
                client.onEvent(key);

                PermissionLog.log(key);
            }
        }
    }

    public static void reportCallAuthor(Context context) {
        // Gives first_launch#call_author or normal_launch#call_author, depending on showGuide.
        reportEvent(context, showGuide ? PREFIX_FIRST_LAUNCH + EVENT_CALL_AUTHOR : PREFIX_NORMAL_LAUNCH + EVENT_CALL_AUTHOR);
    }

    public static void reportAuthorSuccess(Context context) {
        reportEvent(context, showGuide ? PREFIX_FIRST_LAUNCH + EVENT_AUTHOR_SUCCESS : PREFIX_NORMAL_LAUNCH + EVENT_AUTHOR_SUCCESS);
    }

    /**
     * @param request_type 0 启动时请求，非0 运行时请求
     * @param type 运行时请求附加的事件后缀
     */
    public static void reportDenied(Context context, String method, String permission, int request_type, String type) {
        String permissionKey = getPermissionKey(permission);
        // Same layout as reportForeverDenied with denied#. For example, method
        // SUFFIX_WARNING_DIALOG at runtime gives
        // runtime#denied#ACCESS_COARSE_LOCATION#warning_dialog, which is ignored.
        String shortPath = (request_type==0 ? (showGuide ? PREFIX_FIRST_LAUNCH : PREFIX_NORMAL_LAUNCH) : PREFIX_RUNTIME) + PREFIX_DENIED + permissionKey + method;
        if (request_type !=0 && !TextUtils.isEmpty(type)) {
            shortPath = shortPath + "#" + type;
        }
        reportEvent(context,shortPath );
    }

    public static void reportPrivacyAgree(Context context) {
        // Sends the fixed key privacy_dialog#agree, with no phase prefix.
        reportEvent(context, PRIVACY_DIALOG + SUFFIX_AGREE);
    }

    public static void reportGoSettingGranted(Context context, String permission, int request_type, String type) {
        String permissionKey = getPermissionKey(permission);
        // This builder takes no method, so the key ends with the permission key. For example, a
        // runtime request with an empty type gives
        // runtime#go_setting#granted#ACCESS_FINE_LOCATION, an ignored key.
        String shortPath = (request_type==0 ? (showGuide ? PREFIX_FIRST_LAUNCH : PREFIX_NORMAL_LAUNCH) : PREFIX_RUNTIME) + PREFIX_GO_SETTING + PREFIX_GRANTED + permissionKey;
        if (request_type !=0 && !TextUtils.isEmpty(type)) {
            shortPath = shortPath + "#" + type;
        }
        reportEvent(context, shortPath);

    }

    public static void reportGoSettingDenied(Context context, String permission, int request_type, String type) {
        String permissionKey = getPermissionKey(permission);
        // Same as reportGoSettingGranted with denied#, e.g.
        // runtime#go_setting#denied#ACCESS_COARSE_LOCATION.
        String shortPath = (request_type==0 ? (showGuide ? PREFIX_FIRST_LAUNCH : PREFIX_NORMAL_LAUNCH) : PREFIX_RUNTIME) + PREFIX_GO_SETTING + PREFIX_DENIED + permissionKey;
        if (request_type !=0 && !TextUtils.isEmpty(type)) {
            shortPath = shortPath + "#" + type;
        }
        reportEvent(context,shortPath);
    }

    public static void reportDialogShow(Context context, String dialogName) {
        // dialogName is used as given, so PRIVACY_DIALOG gives privacy_dialog#show.
        reportEvent(context, dialogName + "#show");
    }

    public static void reportShow(Context context, String permission, String method,int request_type,String type) {
        String permissionLast = getPermissionKey(permission);
        // Here method comes before INFIX_SHOW and the permission key after it. For example,
        // runtime, method WARNING_DIALOG and ACCESS_FINE_LOCATION give
        // runtime#warning_dialog#show#ACCESS_FINE_LOCATION.
        String shortPath = (request_type==0 ? (showGuide ? PREFIX_FIRST_LAUNCH : PREFIX_NORMAL_LAUNCH) : PREFIX_RUNTIME) + method + INFIX_SHOW + permissionLast;
        if (request_type !=0 && !TextUtils.isEmpty(type)) {
            shortPath = shortPath + "#" + type;
        }
        reportEvent(context, shortPath);

    }

    public static void reportDialogClick(Context context, String firstLevel, String dialogName) {
        // firstLevel and dialogName are joined with no separator. For example, PRIVACY_DIALOG with
        // SUFFIX_AGREE gives privacy_dialog#agree#click.
        reportEvent(context, firstLevel + dialogName + "#click");
    }

    public static void reportClick(Context context, String permission,String method, String dialogName, int request_type, String type) {
        String permissionKey = getPermissionKey(permission);
        // Method SETTING_DIALOG and dialogName SUFFIX_GO_SETTING at runtime give
        // runtime#setting_dialog#go_setting#click#ACCESS_COARSE_LOCATION, which matches an ignored
        // entry.
        String shortPath = (request_type==0 ? (showGuide ? PREFIX_FIRST_LAUNCH : PREFIX_NORMAL_LAUNCH) : PREFIX_RUNTIME) + method + dialogName + INFIX_CLICK + permissionKey;
        if (request_type !=0 && !TextUtils.isEmpty(type)) {
            shortPath = shortPath + "#" + type;
        }
        reportEvent(context, shortPath);
    }

    public static void reportRequest(Context context, String method,  String permission,int request_type, String type) {
        String permissionKey = getPermissionKey(permission);
        // For example, request_type 0 with showGuide true, permission android.permission.CAMERA
        // and method "" gives first_launch#request#CAMERA. Any type is dropped.
        String shortPath = (request_type==0 ? (showGuide ? PREFIX_FIRST_LAUNCH : PREFIX_NORMAL_LAUNCH) : PREFIX_RUNTIME) + PREFIX_REQUEST + permissionKey + method;
        if (request_type !=0 && !TextUtils.isEmpty(type)) {
            shortPath = shortPath + "#" + type;
        }
        reportEvent(context, shortPath);
    }



    public static void reportGranted(Context context, String method, String permission, int request_type,String type) {
        String permissionKey = getPermissionKey(permission);
        // Method SUFFIX_WARNING_DIALOG at runtime gives
        // runtime#granted#ACCESS_FINE_LOCATION#warning_dialog, which is ignored.
        String shortPath = (request_type==0 ? (showGuide ? PREFIX_FIRST_LAUNCH : PREFIX_NORMAL_LAUNCH) : PREFIX_RUNTIME) + PREFIX_GRANTED + permissionKey + method;
        if (request_type !=0 && !TextUtils.isEmpty(type)) {
            shortPath = shortPath + "#" + type;
        }
        reportEvent(context, shortPath);
    }
}
