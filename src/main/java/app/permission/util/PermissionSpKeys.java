/*
 * Holds the preference key strings used with PermissionPrefs, including the seven keys that
 * migrateSpData copies and the flag that limits the migration to one run.
 */
package app.permission.util;

/**
 * 静态常量类，所有的key放在这个里面，统一管理修改
 */
public class PermissionSpKeys {


    public final static String spSdkVersionKey = "sp_sdk_version_key";

    public final static String isFirstShowKey = "is_first_show";

    /**
     * 显示是否同意了隐私协议key
     */
    public static final String showPrivacyAgreementKey = "show_privacy_agreement_key";

    /**
     * 显示权限引导界面后保存是否同意引导的key
     */
    public static final String showPermissionGuideKey = "show_permission_guide_key";

    /**
     * 请求完系统权限后显示结果界面的key
     */
    public static final String showResultAfterRequestKey = "show_result_after_request_key";

    public static final String permissionDialogFirstShowKey = "permission_dialog_first_show_key";

    /**
     * 弹出权限请求的次数
     */
    public static final String requestPermissionCountKey = "request_permission_count_key";

    public static final String permissionDialogFromSettingFirstShowKey = "permission_dialog_from_setting_first_show_key";

    /**
     * migrateOldData reads this with a default of true and sets it to false before copying, so
     * migration runs only while the key is absent or true.
     */
    public static final String needReloadDataKey = "sp_need_reload_data";

    /**
     * Plain concatenation, e.g. "camera" gives "function_camera" and null gives "function_null".
     */
    public static String getFunctionKey(String functionName) {
        return "function_" + functionName;
    }
}
