/*
 * Keeps the permission library's persistent state in one private SharedPreferences file and copies
 * older values into it once. The key-based read and write helpers open that file through the
 * application returned by EPermission.getApplication(). When that application or the key is
 * missing they do nothing or return a fixed fallback. The Context-taking record methods further
 * down open the same file from the caller's context instead. migrateOldData copies a fixed set of
 * keys from older files into the shared one, and a stored flag keeps it from running again until
 * that flag is cleared or set back to true.
 */
package app.permission.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.galdetix.epermission.EPermission;

import app.permission.common.log.PermissionLog;

/**
 * 权限SDK的SharePref集中存储的地方<br>
 * 如果要添加自己的SharePref保存String int boolean等的时候需要写到这个文件中
 */
public class PermissionPrefs {

    /**
     * Package names that migrateOldData matches exactly to choose an extra source file; any other
     * package copies only from the default file.
     */
    private static final String marketPackage = "com.market2345";
    private static final String popnewsPackage = "com.popnews2345";
    private static final String planetLightPackage = "com.planet.light2345";
    private static final String browserPackage = "com.browser2345";
    private static final String daohangPackage = "com.daohang2345";
    private static final String browserLlqhzPackage = "com.browser_llqhz";

    /**
     * Names of older preference files that migrateSpData reads from, chosen per package in
     * migrateOldData.
     */
    private static final String planetLightSpName = "planetLight";
    private static final String popnewsSpName = "popnews";
    private static final String planetSdkSpName = "planetSdk";
    /**
     * 共同的SP值,其中包含隐私协议的一些参数
     */
    private static final String permissionLibrarySpName = "com_light2345_permissionlibrary";

    /**
     * Private, so the class is used only through its static members.
     */
    private PermissionPrefs() {
        super();
    }

    /**
     * Builds the per-package default file name, e.g. package "com.example.app" gives
     * "com.example.app_sp". It returns null when no application is set, and migrateSpData then
     * returns at once.
     */
    private static String defaultSpName() {
        if (EPermission.getApplication() != null) {
            return EPermission.getApplication().getPackageName() + "_sp";
        } else {
            return null;
        }
    }

    /**
     * Uses contains rather than a read, so a missing key can be told apart from one that holds the
     * default. The result is false for empty names or when no application is set.
     */
    private static boolean hasSpKey(String spName, String spKey) {
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(spKey)) {
            return false;
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(spName);
        if (sharedPreferences != null) {
            return sharedPreferences.contains(spKey);
        }
        return false;
    }

    /**
     * Copies each of seven known keys that exist in the source file into the shared file,
     * overwriting any value already there. Boolean keys are read with a false default and the two
     * count-like keys with an int 0 default. A value stored under another type makes the typed
     * getter throw; the catch stops the copy, so keys later in the list are not copied.
     */
    private static void migrateSpData(String sourceSpName) {
        if (TextUtils.isEmpty(sourceSpName)) {
            return;
        }
        try {
            // Checking presence first means an absent key leaves the target untouched instead of
            // writing the getter's default into it.
            if (hasSpKey(sourceSpName, PermissionSpKeys.isFirstShowKey)) {
                Object value = getSpValue(sourceSpName, PermissionSpKeys.isFirstShowKey, false);
                putSpValue(permissionLibrarySpName, PermissionSpKeys.isFirstShowKey, value);
                PermissionLog.log(sourceSpName + " contains spkey " + "IS_FIRST_SHOW" + " value=" + value + " put to new file com_light2345_permissionsdk");
            }
            if (hasSpKey(sourceSpName, PermissionSpKeys.showPrivacyAgreementKey)) {
                Object value = getSpValue(sourceSpName, PermissionSpKeys.showPrivacyAgreementKey, false);
                putSpValue(permissionLibrarySpName, PermissionSpKeys.showPrivacyAgreementKey, value);
                PermissionLog.log(sourceSpName + " contains spkey " + "SHOW_PRIVACY_AGREEMENT_KEY" + " value=" + value + " put to new file com_light2345_permissionsdk");
            }
            if (hasSpKey(sourceSpName, PermissionSpKeys.showPermissionGuideKey)) {
                Object value = getSpValue(sourceSpName, PermissionSpKeys.showPermissionGuideKey, false);
                putSpValue(permissionLibrarySpName, PermissionSpKeys.showPermissionGuideKey, value);
                PermissionLog.log(sourceSpName + " contains spkey " + "SHOW_PERMISSION_GUIDE_KEY" + " value=" + value
                        + " put to new file com_light2345_permissionsdk");
            }
            if (hasSpKey(sourceSpName, PermissionSpKeys.showResultAfterRequestKey)) {
                // The Integer default makes getSpValue use getInt, so putSpValue stores the value
                // back as an int.
                Object value = getSpValue(sourceSpName, PermissionSpKeys.showResultAfterRequestKey, 0);
                putSpValue(permissionLibrarySpName, PermissionSpKeys.showResultAfterRequestKey, value);
                PermissionLog.log(sourceSpName + " contains spkey " + "SHOW_RESULT_AFTER_REQUEST_KEY"
                        + " value=" + value + " put to new file com_light2345_permissionsdk");
            }
            if (hasSpKey(sourceSpName, PermissionSpKeys.requestPermissionCountKey)) {
                Object value = getSpValue(sourceSpName, PermissionSpKeys.requestPermissionCountKey, 0);
                putSpValue(permissionLibrarySpName, PermissionSpKeys.requestPermissionCountKey, value);
                PermissionLog.log(sourceSpName + " contains spkey " + "REQUEST_PERMISSION_COUNT_KEY"
                        + " value=" + value + " put to new file com_light2345_permissionsdk");
            }
            if (hasSpKey(sourceSpName, PermissionSpKeys.permissionDialogFirstShowKey)) {
                Object value = getSpValue(sourceSpName, PermissionSpKeys.permissionDialogFirstShowKey, false);
                putSpValue(permissionLibrarySpName, PermissionSpKeys.permissionDialogFirstShowKey, value);
                PermissionLog.log(sourceSpName + " contains spkey " + "PERMISSION_DIALOG_FIRST_SHOW_KEY"
                        + " value=" + value + " put to new file com_light2345_permissionsdk");
            }
            if (hasSpKey(sourceSpName, PermissionSpKeys.permissionDialogFromSettingFirstShowKey)) {
                Object value = getSpValue(sourceSpName, PermissionSpKeys.permissionDialogFromSettingFirstShowKey,
                        false);
                putSpValue(permissionLibrarySpName, PermissionSpKeys.permissionDialogFromSettingFirstShowKey, value);
                PermissionLog.log(sourceSpName + " contains spkey "
                        + "PERMISSION_DIALOG_FROM_SETTING_FIRST_SHOW_KEY" + " value=" + value
                        + " put to new file com_light2345_permissionsdk");
            }
        } catch (Throwable e) {
            // Any failure is only printed. Keys copied before it stay copied, and the method
            // returns normally.
            e.printStackTrace();
        }
    }

    /**
     * The type argument chooses the typed getter and also serves as its default, e.g. Boolean
     * false leads to getBoolean(key, false). A null or unsupported type, an empty name, or a
     * missing application all give null, which putSpValue then skips.
     */
    private static Object getSpValue(String sourceSpName, String key, Object type) {
        if (!TextUtils.isEmpty(sourceSpName) && !TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = getSharedPreferences2(sourceSpName);
            if (sharedPreferences != null) {
                if (type instanceof String) {
                    return sharedPreferences.getString(key, (String) type);
                } else if (type instanceof Integer) {
                    return sharedPreferences.getInt(key, (Integer) type);
                } else if (type instanceof Boolean) {
                    return sharedPreferences.getBoolean(key, (Boolean) type);
                } else if (type instanceof Float) {
                    return sharedPreferences.getFloat(key, (Float) type);
                } else if (type instanceof Long) {
                    return sharedPreferences.getLong(key, (Long) type);
                }
            }
        }
        return null;
    }

    /**
     * 返回boolean形势的值
     *
     * @param key          target key
     * @param defaultValue 默认值
     * @return 返回boolean形势的值
     */
    public static boolean readBoolean(String key, boolean defaultValue) {
        // An empty key or a missing application yields false, not defaultValue; e.g.
        // readBoolean("", true) returns false. Only a present file uses defaultValue for an absent
        // key.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(permissionLibrarySpName);
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, defaultValue);
        }
        return false;
    }

    /**
     * 返回float形势的值
     *
     * @param key          target key
     * @param defaultValue 默认值
     * @return 返回float形势的值
     */
    public static float readFloat(String key, float defaultValue) {
        // Returns 0 for an empty key or when no application is set, whatever defaultValue is
        // passed.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(permissionLibrarySpName);
        if (sharedPreferences != null) {
            return sharedPreferences.getFloat(key, defaultValue);
        }
        return 0;
    }

    /**
     * Each call returns a fresh editor, and its changes take effect only when commitEditor is
     * called on it.
     */
    private static SharedPreferences.Editor getEditor(String spName) {
        SharedPreferences sharedPreferences = getSharedPreferences2(spName);
        if (sharedPreferences == null) {
            return null;
        }
        return sharedPreferences.edit();
    }

    /**
     * 返回int形势的值
     *
     * @param key          target key
     * @param defaultValue 默认值
     * @return 返回int形势的值
     */
    public static int readInt(String key, int defaultValue) {
        // Returns 0 for an empty key or a missing application; defaultValue applies only when the
        // file opens.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(permissionLibrarySpName);
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, defaultValue);
        }
        return 0;
    }

    /**
     * 返回long形势的值
     *
     * @param key          target key
     * @param defaultValue 默认值
     * @return 返回long形势的值
     */
    public static long readLong(String key, long defaultValue) {
        // Same fallback rule as readInt: 0 unless the file opens, then defaultValue for an absent
        // key.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(permissionLibrarySpName);
        if (sharedPreferences != null) {
            return sharedPreferences.getLong(key, defaultValue);
        }
        return 0;
    }

    /**
     * Every name-based helper resolves its file here. The framework keeps one instance per file
     * name within a process, so repeated calls share cached values.
     */
    private static SharedPreferences getSharedPreferences2(String spName) {
        if (EPermission.getApplication() == null || TextUtils.isEmpty(spName)) {
            return null;
        }
        return EPermission.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 返回String形势的值
     *
     * @param key          target key
     * @param defaultValue 默认值
     * @return 返回String形势的值
     */
    public static String readString(String key, String defaultValue) {
        // Returns "" for an empty key or a missing application. When the file opens but the key is
        // absent, defaultValue comes back unchanged, and that includes null.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        SharedPreferences sharedPreferences = getSharedPreferences2(permissionLibrarySpName);
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, defaultValue);
        }
        return "";
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background. commit
     * writes synchronously; its boolean result is ignored here.
     */
    private static void commitEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            if (Build.VERSION.SDK_INT >= 14) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Stores by the runtime type of value; any other object is saved as its toString() text. A
     * null value, empty name or empty key writes nothing.
     */
    private static void putSpValue(String spName, String key, Object value) {
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(spName);
        if (editor != null) {
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, value.toString());
            }
            commitEditor(editor);
        }
    }


    /**
     * 从原来的存储中获取数据，存储到这个文件中
     */
    public static void migrateOldData() {
        String packageName = null;
        try {
            // The default true lets the first call on a fresh file go ahead. When no application
            // is set, readBoolean returns false, so the method returns here before any later line
            // can use a null application.
            if (!readBoolean(PermissionSpKeys.needReloadDataKey, true)) {
                return;
            }
            // The flag is cleared before copying, so a failure during the copy does not lead to
            // another attempt on later calls.
            writeBoolean(PermissionSpKeys.needReloadDataKey, false);
            packageName = EPermission.getApplication().getPackageName();
            // -1 means no app-specific source; only the default file is copied below.
            int copyType = -1;
            if (TextUtils.isEmpty(packageName)) {
                // 包名为空时只从默认SP复制
            } else {
                // A string switch compares with equals, so only exact package names match.
                switch (packageName) {
                    case marketPackage:
                        copyType = 0;
                        break;
                    case popnewsPackage:
                        copyType = 1;
                        break;
                    case planetLightPackage:
                        copyType = 2;
                        break;
                    case browserPackage:
                        copyType = 3;
                        break;
                    case browserLlqhzPackage:
                        copyType = 4;
                        break;
                    case daohangPackage:
                        copyType = 5;
                        break;
                    default:
                        copyType = -1;
                        break;
                }
            }
            // The app-specific file is copied first and the default file second. When both hold
            // the same key, the default file's value is written last and wins; e.g. false in the
            // first and true in the second leaves true.
            switch (copyType) {
                case 0:
                    PermissionLog.log("application id = " + packageName + " copy data from SP_NAME_XINGQIUSDK and SP_NAME_DEFAULE_NAME");
                    migrateSpData(planetSdkSpName);
                    break;
                case 1:
                    PermissionLog.log("application id = " + packageName + " copy data from " + "SP_NAME_QUKANKAN");
                    migrateSpData(popnewsSpName);
                    break;
                case 2:
                    PermissionLog.log("application id = " + packageName + " copy data from " + "SP_NAME_WANZHUANXINGQIU");
                    migrateSpData(planetLightSpName);
                    break;
                case 3:
                case 4:
                case 5:
                    PermissionLog.log("application id = " + packageName + " copy data from SP_NAME_XINGQIUSDK");
                    migrateSpData(planetSdkSpName);
                    break;
            }
            PermissionLog.log("application id = " + packageName + " copy data from SP_NAME_DEFAULE_NAME");
            // Runs for every package, including unlisted ones and an empty package name.
            // defaultSpName() can be null, and migrateSpData then returns at once.
            migrateSpData(defaultSpName());
        } catch (Throwable e) {
            // Any failure is only printed; the flag cleared above stays false.
            e.printStackTrace();
        }
    }


    /**
     * 写入boolean形势的值
     *
     * @param key        target key
     * @param inputValue input value
     */
    public static void writeBoolean(String key, boolean inputValue) {
        // An empty key is ignored. When no application is set, getEditor returns null and the
        // value is dropped without any signal to the caller.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(permissionLibrarySpName);
        if (editor != null) {
            editor.putBoolean(key, inputValue);
            commitEditor(editor);
        }
    }

    /**
     * 写入float形势的值
     *
     * @param key        target key
     * @param inputValue input value
     */
    public static void writeFloat(String key, float inputValue) {
        // Same rules as writeBoolean: an empty key or a missing application writes nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(permissionLibrarySpName);
        if (editor != null) {
            editor.putFloat(key, inputValue);
            commitEditor(editor);
        }
    }

    /**
     * 写入long形势的值
     *
     * @param key        target key
     * @param inputValue input value
     */
    public static void writeLong(String key, long inputValue) {
        // Same rules as writeBoolean: an empty key or a missing application writes nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(permissionLibrarySpName);
        if (editor != null) {
            editor.putLong(key, inputValue);
            commitEditor(editor);
        }
    }

    /**
     * 写入int形势的值
     *
     * @param key        target key
     * @param inputValue input value
     */
    public static void writeInt(String key, int inputValue) {
        // Same rules as writeBoolean: an empty key or a missing application writes nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(permissionLibrarySpName);
        if (editor != null) {
            editor.putInt(key, inputValue);
            commitEditor(editor);
        }
    }

    /**
     * 写入String形势的值
     *
     * @param key        target key
     * @param inputValue input value
     */
    public static void writeString(String key, String inputValue) {
        // A null value is ignored rather than clearing the key; removeKey is the way to delete
        // one.
        if (TextUtils.isEmpty(key) || inputValue == null) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(permissionLibrarySpName);
        if (editor != null) {
            editor.putString(key, inputValue);
            commitEditor(editor);
        }
    }

    /**
     * 删除key
     *
     * @param key target key
     */
    public static void removeKey(String key) {
        // Removing a key that is absent has no effect. An empty key or a missing application
        // leaves the file as it is.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getEditor(permissionLibrarySpName);
        if (editor != null) {
            editor.remove(key);
            commitEditor(editor);
        }
    }

    /*
     * Request records below take the caller's Context and write to the same preference file.
     * Runtime permissions are keyed by permission name; overlay, notification and notification
     * listener keep a state flag and the time of their last check and settings visit.
     */
    private static final String permissionRequestedPrefix = "permission_requested_";
    /**
     * Each prefix is joined with a permission name to form a key, e.g. "permission_granted_" +
     * "android.permission.CAMERA" gives "permission_granted_android.permission.CAMERA".
     */
    private static final String permissionGrantedPrefix = "permission_granted_";
    private static final String permissionRequestResultPrefix = "permission_request_result_";
    /**
     * The pending permissions are kept as one string set under this single key.
     */
    private static final String pendingPermissionsKey = "permission_pending_set";

    /**
     * Each of the three groups below has a state flag, a request flag and two millisecond
     * timestamps written by putTime.
     */
    private static final String overlayGrantedKey = "overlay_granted";
    private static final String overlayRequestGrantedKey = "overlay_request_granted";
    private static final String overlayCheckTimeKey = "overlay_last_check_time";
    private static final String overlaySettingsTimeKey = "overlay_last_settings_time";

    private static final String notificationEnabledKey = "notification_enabled";
    private static final String notificationRequestGrantedKey = "notification_request_granted";
    private static final String notificationCheckTimeKey = "notification_last_check_time";
    private static final String notificationSettingsTimeKey = "notification_last_settings_time";

    private static final String listenerEnabledKey = "notification_listener_enabled";
    private static final String listenerRequestGrantedKey = "notification_listener_request_granted";
    private static final String listenerCheckTimeKey = "notification_listener_last_check_time";
    private static final String listenerSettingsTimeKey = "notification_listener_last_settings_time";

    /**
     * Null for a null context. Unlike getSharedPreferences2 this does not need EPermission.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        // Returns null for a null context, and the put helpers then write nothing.
        if (context == null) {
            return null;
        }
        // The application context is preferred, so the preferences are not tied to an Activity.
        // The given context is used only when getApplicationContext returns null.
        Context appContext = context.getApplicationContext();
        return (appContext != null ? appContext : context).getSharedPreferences(permissionLibrarySpName, Context.MODE_PRIVATE);
    }

    /**
     * Writes nothing when the context is null or the key is empty.
     */
    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        commitEditor(editor);
    }

    /**
     * Stores the wall-clock time in milliseconds since the epoch, as System.currentTimeMillis()
     * gives it.
     */
    private static void putTime(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, System.currentTimeMillis());
        commitEditor(editor);
    }

    /**
     * Writes value under prefix + name for every non-empty name in one edit.
     */
    private static void putBooleans(Context context, String prefix, List<String> permissions, boolean value) {
        // A null or empty list writes nothing. Names that are null or empty are skipped, and the
        // rest share a single apply.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null || permissions == null || permissions.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                editor.putBoolean(prefix + permission, value);
            }
        }
        commitEditor(editor);
    }

    /**
     * Adds the names to, or takes them off, the stored pending set. The stored set is copied
     * first, since the one SharedPreferences returns must not be changed.
     */
    private static void updatePending(Context context, List<String> permissions, boolean add) {
        // Works by read, change, then put of the whole set. Example: stored {A, B}, clearPending
        // with [B, C] leaves {A}; savePending with [C] gives {A, B, C}. Duplicate names collapse
        // in the set, and a null list leaves the stored set unchanged.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences == null || permissions == null) {
            return;
        }
        Set<String> pending = new HashSet<>(sharedPreferences.getStringSet(pendingPermissionsKey, new HashSet<String>()));
        if (add) {
            pending.addAll(permissions);
        } else {
            pending.removeAll(permissions);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(pendingPermissionsKey, pending);
        commitEditor(editor);
    }

    /**
     * 记录权限被申请过
     */
    public static void markRequested(Context context, String permission) {
        // An empty name is ignored. The flag is only ever set to true; nothing in this file clears
        // it.
        if (!TextUtils.isEmpty(permission)) {
            putBoolean(context, permissionRequestedPrefix + permission, true);
        }
    }

    public static void saveRequested(Context context, List<String> permissions) {
        // The list form of markRequested: each non-empty name gets its flag set in one edit.
        putBooleans(context, permissionRequestedPrefix, permissions, true);
    }

    /**
     * 记录权限已授予
     */
    public static void markGrantedResult(Context context, String permission) {
        // Shares permissionGrantedPrefix with markDenied, so whichever of the two is called last
        // decides the stored value.
        if (!TextUtils.isEmpty(permission)) {
            putBoolean(context, permissionGrantedPrefix + permission, true);
        }
    }

    /**
     * 记录权限未授予
     */
    public static void markDenied(Context context, String permission) {
        if (!TextUtils.isEmpty(permission)) {
            // Writes false under the same key that markGrantedResult sets to true.
            putBoolean(context, permissionGrantedPrefix + permission, false);
        }
    }

    public static void saveResolved(Context context, List<String> granted) {
        // Has the same effect as saveGrantedPermissions: each non-empty name in granted is set to
        // true under permissionGrantedPrefix.
        putBooleans(context, permissionGrantedPrefix, granted, true);
    }

    public static void saveGrantedPermissions(Context context, List<String> granted) {
        putBooleans(context, permissionGrantedPrefix, granted, true);
    }

    public static void saveUnresolved(Context context, List<String> denied) {
        // Sets each listed name to false under the same prefix that saveResolved sets to true.
        putBooleans(context, permissionGrantedPrefix, denied, false);
    }

    /**
     * Records the given permissions as not granted.
     */
    public static void savePermissions(Context context, List<String> permissions) {
        // Has the same effect as saveUnresolved: false under permissionGrantedPrefix for each
        // non-empty name.
        putBooleans(context, permissionGrantedPrefix, permissions, false);
    }

    /**
     * 记录系统权限弹窗的结果
     */
    public static void markRequestGranted(Context context, String permission) {
        if (!TextUtils.isEmpty(permission)) {
            // Uses its own prefix, so the outcome of the request is stored apart from the granted
            // flag.
            putBoolean(context, permissionRequestResultPrefix + permission, true);
        }
    }

    public static void markRequestDenied(Context context, String permission) {
        if (!TextUtils.isEmpty(permission)) {
            // Writes false under the same key that markRequestGranted sets to true.
            putBoolean(context, permissionRequestResultPrefix + permission, false);
        }
    }

    /**
     * 保存正在系统弹窗中申请的权限
     */
    public static void savePending(Context context, List<String> permissions) {
        // Adds the names to the stored pending set.
        updatePending(context, permissions, true);
    }

    public static void clearPending(Context context, List<String> permissions) {
        // Removes the names from the stored pending set; names that are not in the set are
        // ignored.
        updatePending(context, permissions, false);
    }

    /**
     * 悬浮窗权限
     */
    public static void recordCheck(Context context) {
        // Stores the current time under the overlay check key.
        putTime(context, overlayCheckTimeKey);
    }

    public static void recordGranted(Context context) {
        // recordGranted and recordDenied share one key, so the later call decides it.
        putBoolean(context, overlayGrantedKey, true);
    }

    public static void recordDenied(Context context) {
        putBoolean(context, overlayGrantedKey, false);
    }

    public static void recordRequest(Context context) {
        // recordRequest and recordSkipped share overlayRequestGrantedKey, so the later call
        // decides it.
        putBoolean(context, overlayRequestGrantedKey, true);
    }

    public static void recordSkipped(Context context) {
        putBoolean(context, overlayRequestGrantedKey, false);
    }

    public static void recordSettingsRequest(Context context) {
        // Stores the current time under the overlay settings key.
        putTime(context, overlaySettingsTimeKey);
    }

    /**
     * 通知权限
     */
    public static void recordNotificationCheck(Context context) {
        // Stores the current time under the notification check key.
        putTime(context, notificationCheckTimeKey);
    }

    public static void recordNotificationEnabled(Context context) {
        // recordNotificationEnabled and recordNotificationDisabled share one key, so the later
        // call decides it.
        putBoolean(context, notificationEnabledKey, true);
    }

    public static void recordNotificationDisabled(Context context) {
        putBoolean(context, notificationEnabledKey, false);
    }

    public static void recordNotificationRequestGranted(Context context) {
        // recordNotificationRequestGranted and recordNotificationRequestDenied share one key, so
        // the later call decides it.
        putBoolean(context, notificationRequestGrantedKey, true);
    }

    public static void recordNotificationRequestDenied(Context context) {
        putBoolean(context, notificationRequestGrantedKey, false);
    }

    public static void recordNotificationSettingsOpened(Context context) {
        // Stores the current time under the notification settings key.
        putTime(context, notificationSettingsTimeKey);
    }

    /**
     * 通知使用权（NotificationListener）
     */
    public static void recordListenerCheck(Context context) {
        // Stores the current time under the listener check key.
        putTime(context, listenerCheckTimeKey);
    }

    public static void recordListenerEnabled(Context context) {
        // recordListenerEnabled and recordListenerDisabled share one key, so the later call
        // decides it.
        putBoolean(context, listenerEnabledKey, true);
    }

    public static void recordListenerDisabled(Context context) {
        putBoolean(context, listenerEnabledKey, false);
    }

    public static void recordListenerRequestGranted(Context context) {
        // recordListenerRequestGranted and recordListenerRequestDenied share one key, so the later
        // call decides it.
        putBoolean(context, listenerRequestGrantedKey, true);
    }

    public static void recordListenerRequestDenied(Context context) {
        putBoolean(context, listenerRequestGrantedKey, false);
    }

    public static void recordListenerSettingsOpened(Context context) {
        // Stores the current time under the listener settings key.
        putTime(context, listenerSettingsTimeKey);
    }

}
