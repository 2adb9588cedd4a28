/*
 * Keeps one ISdkManager per channel id for the whole process, creating it by reflection on the
 * first start and later handing out its load manager. start picks a class name from the SdkInfo's
 * own manager or the built-in table, merges config and caller params into a CloudSdkParam, and
 * passes that to create. create tries a static getInstance(ICloudSdkParam) first and falls back to
 * a one-argument constructor. Only a successful creation is stored, so a failed start leaves
 * isStarted false and can be retried.
 */
package com.zalbevan.shell.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已初始化的渠道 SDK，按渠道 id 取加载管理器。渠道的 SdkManager 按类名反射创建
 * （静态 getInstance(ICloudSdkParam) 或同参数构造），没打进应用的渠道跳过。
 */
public final class SdkRegistry {

    private static final String TAG = "SdkRegistry";

    /**
     * Fallback class names used when the config names no manager; two ids can share one class, as
     * 10059 and 10060 both map to ZySdkManager, yet each id is started and stored separately.
     */
    private static final Map<Integer, String> DEFAULT_MANAGERS = new HashMap<>();

    static {
        DEFAULT_MANAGERS.put(10009, "com.zalbevan.csj.CsjSdkManager");
        DEFAULT_MANAGERS.put(10057, "com.zalbevan.honor.HonorSdkManager");
        DEFAULT_MANAGERS.put(10059, "com.zalbevan.zy.ZySdkManager");
        DEFAULT_MANAGERS.put(10060, "com.zalbevan.zy.ZySdkManager");
        DEFAULT_MANAGERS.put(10067, "com.zalbevan.taku.TakuSdkManager");
        DEFAULT_MANAGERS.put(10069, "com.zalbevan.huic.HuicSdkManager");
        DEFAULT_MANAGERS.put(10070, "com.zalbevan.huic.HuicSdkManager");
    }

    private static final Map<Integer, ISdkManager> managers = new ConcurrentHashMap<>();

    private SdkRegistry() {
    }

    public static boolean isStarted(int sdkId) {
        return managers.containsKey(sdkId);
    }

    /**
     * 初始化一个渠道，已初始化过的直接返回 true
     */
    static boolean start(Context context, CloudAdConfig.SdkInfo info, Map<String, Object> extraParams) {
        if (info == null) {
            return false;
        }
        // A repeat start returns before any params are built, so a later call with different
        // params does not replace the manager already stored.
        if (managers.containsKey(info.sdkId)) {
            return true;
        }
        // A non-empty manager name from config wins over the table; e.g. sdkId 10067 with an empty
        // manager resolves to the TakuSdkManager class name, while an id missing from both gives
        // null and the error below.
        String className = TextUtils.isEmpty(info.manager) ? DEFAULT_MANAGERS.get(info.sdkId) : info.manager;
        if (TextUtils.isEmpty(className)) {
            LogUtil.e(TAG, "no SdkManager known for sdk " + info.sdkId);
            return false;
        }
        // Config params go in first and extraParams second, so on a shared key the caller's extra
        // value overwrites the config value.
        Map<String, Object> params = new HashMap<>();
        if (info.params != null) {
            params.putAll(info.params);
        }
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        ICloudSdkParam param = new CloudSdkParam(context, info.appId, info.appKey, info.appName, params);
        ISdkManager manager = create(className, param);
        if (manager == null) {
            return false;
        }
        managers.put(info.sdkId, manager);
        LogUtil.d(TAG, "sdk " + info.sdkId + " started with " + className);
        return true;
    }

    /**
     * 渠道未初始化或初始化还没完成时返回 null
     */
    public static ICloudLoadManager getLoadManager(int sdkId) {
        ISdkManager manager = managers.get(sdkId);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getLoadManager();
        } catch (Throwable e) {
            LogUtil.e(TAG, "getLoadManager of sdk " + sdkId + " failed: " + e);
            return null;
        }
    }

    private static ISdkManager create(String className, ICloudSdkParam param) {
        try {
            Class<?> clazz = Class.forName(className);
            if (!ISdkManager.class.isAssignableFrom(clazz)) {
                LogUtil.e(TAG, className + " is not an ISdkManager");
                return null;
            }
            try {
                Method getInstance = clazz.getMethod("getInstance", ICloudSdkParam.class);
                // invoke with a null receiver only works when getInstance is static; an instance
                // method, or an exception thrown inside getInstance, skips the fallback and lands
                // in the Throwable catch below.
                Object instance = getInstance.invoke(null, param);
                if (instance instanceof ISdkManager) {
                    return (ISdkManager) instance;
                }
            } catch (NoSuchMethodException e) {
                // 没有单例入口的渠道直接构造
            }
            // Reached when getInstance is absent or returns no ISdkManager; a missing
            // ICloudSdkParam constructor throws NoSuchMethodException, which the outer catch logs
            // before null is returned.
            return (ISdkManager) clazz.getConstructor(ICloudSdkParam.class).newInstance(param);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, className + " is not in this app");
        } catch (Throwable e) {
            LogUtil.e(TAG, "create " + className + " failed: " + e);
        }
        return null;
    }
}
