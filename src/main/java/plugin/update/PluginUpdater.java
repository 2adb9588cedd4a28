/*
 * Asks an update server whether one plugin has a newer build, then downloads the build, checks it
 * and records it, and can optionally pre-optimize its dex. checkUpdate builds a signed request and
 * posts it. Its callback decodes the reply and passes it to processUpdateInfo, which either reuses
 * a cached file with a matching MD5 or starts a download handled by PluginDownloadHandler. The
 * static wlbUid and wlbUuid values are shared by all instances and filled lazily by loadWlbInfo.
 * Failure branches call onUpdateFailed on the callback when one was given, and the download and
 * check stages report start, success and numbered failure events.
 */
package plugin.update;

import plugin.install.InstallEventReporter;
import plugin.host.sdk.core.PluginRegistry;
import plugin.host.sdk.core.util.HostSdkInfo;
import plugin.host.sdk.core.util.FileHasher;
import plugin.host.sdk.core.util.DexOatHelper;
import app.base.common.utils.NetworkUtils;
import plugin.host.sdk.core.util.PluginLog;
import plugin.host.sdk.core.util.RequestSigner;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.galdetix.host.library.UpdateCallback;
import com.galdetix.host.library.upgrade.HttpHelper;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class PluginUpdater {

    /**
     * When true, a verified download is run through runAot before success is signalled.
     */
    private boolean autoOptimize;

    private String pluginName;

    /**
     * May be null, so every use of it is null-checked.
     */
    private UpdateCallback callback;

    private Project project;

    /**
     * Cached across all updaters and filled by loadWlbInfo; it stays empty if that lookup fails.
     */
    private static String wlbUid = "";

    private static String wlbUuid = "";

    public PluginUpdater(String pluginName, UpdateCallback callback, boolean autoOptimize) {
        this.pluginName = pluginName;
        this.callback = callback;
        this.autoOptimize = autoOptimize;
        // The project may be null for an unknown name, and then checkUpdate fails at once without
        // any network call.
        this.project = PluginManager.getProject(pluginName);
    }

    private static String buildUpdateUrl() {
        String env = EnvSwitcher.getProjectEnv("mobPlugin");
        boolean isOnline = EnvSwitcher.isOnline(env);
        String domain = isOnline ? "update.app.example" : "update-app." + env + ".example";
        return "https://" + domain + "/server/api3/NormalDiffApiV3";
    }

    /**
     * Receives the download result for one file and holds everything needed to verify it and
     * record it afterwards.
     */
    public static class PluginDownloadHandler implements HttpHelper.DownloadCallback {

        public File file;
        public String md5;
        public String version;
        public String userVersion;
        public String pluginName;
        public String downloadUrl;
        public UpdateCallback callback;
        public boolean autoOptimize;

        public PluginDownloadHandler(String pluginName, String downloadUrl, File file, String md5, String version, String userVersion, boolean
                autoOptimize, UpdateCallback callback) {
            this.file = file;
            this.pluginName = pluginName;
            this.downloadUrl = downloadUrl;
            this.md5 = md5;
            this.version = version;
            this.userVersion = userVersion;
            this.callback = callback;
            this.autoOptimize = autoOptimize;
        }

        @Override
        public void onStart() {

        }

        /**
         * A missing file fails without any event; an MD5 mismatch deletes the file and reports
         * code 02; anything thrown reports code 03.
         */
        @Override
        public void onSuccess() {
            try {
                if (file == null || !file.exists()) {
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                    return;
                }
                String fileMD5 = FileHasher.md5(file);
                if (!TextUtils.equals(fileMD5, md5)) {
                    file.delete();
                    InstallEventReporter.reportDownload(pluginName, "download_failed_02");
                    InstallEventReporter.reportEvent(pluginName, "event_download_failed_02");
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                    return;
                }
                // A non-numeric version throws here after the MD5 check passed, so the verified
                // file stays on disk while code 03 is reported.
                DexOatHelper.setVersion(pluginName, Integer.parseInt(version));
                DexOatHelper.setUserVersion(pluginName, userVersion);
                // The version, user version and update flag are recorded before optimization, so
                // they are stored even if runAot or the callback throws.
                DexOatHelper.setUpdateFlag(pluginName, 1);
                PluginRegistry.onPluginDownloaded(pluginName);
                PluginLog.info("插件下载成功：" + file.getAbsolutePath());
                // Optimization runs on this thread before onUpdateSuccess, so the callback only
                // fires once the dex work has finished.
                if (autoOptimize) {
                    runAot(file.getAbsolutePath());
                }
                if (callback != null) {
                    callback.onUpdateSuccess();
                }
                InstallEventReporter.reportDownload(pluginName, "success");
                InstallEventReporter.reportEvent(pluginName, "event_download_success");
            } catch (Throwable e) {
                e.printStackTrace();
                InstallEventReporter.reportDownload(pluginName, "download_failed_03");
                InstallEventReporter.reportEvent(pluginName, "event_download_failed_03");
                if (callback != null) {
                    callback.onUpdateFailed();
                }
            }
        }

        @Override
        public void onFailed(int statusCode) {
            // Removes any partial file so a later check does not find stale content in the cache
            // path.
            if (file != null && file.exists()) {
                file.delete();
            }
            InstallEventReporter.reportDownload(pluginName, "download_failed_01");
            InstallEventReporter.reportEvent(pluginName, "event_download_failed_01");
            if (callback != null) {
                callback.onUpdateFailed();
            }
        }
    }

    /**
     * Treats only response codes 200 and 201 as an available update; any other code logs that no
     * new version exists and still calls onUpdateFailed.
     */
    private void processUpdateInfo(String result) throws Exception {
        if (TextUtils.isEmpty(result) || project == null) {
            if (callback != null) {
                callback.onUpdateFailed();
            }
            return;
        }
        JSONObject resultObj = new JSONObject(result);
        int code = resultObj.optInt("code");
        if (code == 200 || code == 201) {
            JSONObject data = resultObj.optJSONObject("data");
            if (data == null) {
                if (callback != null) {
                    callback.onUpdateFailed();
                }
                return;
            }
            String supportAndroidX = data.optString("supportAndroidX");
            boolean targetSupportAndroidX = true;
            boolean hostSupportAndroidX = TextUtils.equals("1", supportAndroidX);
            // Because the target value is fixed to true, the update is rejected unless the
            // server's supportAndroidX field is exactly "1".
            if (targetSupportAndroidX != hostSupportAndroidX) {
                PluginLog.info("插件开始检测升级【" + project.getFileName() + "】, 检测到新版本对AndroidX的支持与宿主不一致");
                if (callback != null) {
                    callback.onUpdateFailed();
                }
                return;
            }
            String url = data.optString("downurl");
            String md5 = data.optString("md5");
            String version = data.optString("version");
            String userVersion = data.optString("user_version");
            PluginLog.info("插件开始检测升级【" + project.getFileName() + "】, 检测到新版本：" + userVersion);
            // The cache path depends on the version, so each version gets its own file.
            File cacheFile = PluginFiles.getPluginFile(project.getPackageName(), version, project.getFileName());
            // If a file already cached for this version has the expected MD5, success is signalled
            // without downloading and without updating the stored version or update flag.
            if (cacheFile.exists()) {
                String cacheMD5 = FileHasher.md5(cacheFile);
                if (TextUtils.equals(cacheMD5, md5)) {
                    if (callback != null) {
                        callback.onUpdateSuccess();
                    }
                    return;
                }
                cacheFile.delete();
            }
            // Creates an empty file for the download to write into; if this throws, the exception
            // reaches checkUpdate's handler and is reported as check_failed_03.
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            PluginLog.info("插件开始检测升级【" + project.getFileName() + "】, 开始下载新版本， url = " + url);
            InstallEventReporter.reportDownload(project.getPackageName(), "start");
            InstallEventReporter.reportEvent(project.getPackageName(), "event_download_start");
            // The handler is keyed by the project's package name rather than the name given to
            // this updater, so its events and stored versions use that key.
            HttpHelper.download(url, cacheFile, new PluginDownloadHandler(project.getPackageName(), url, cacheFile, md5, version, userVersion,
                    autoOptimize, callback));
            return;
        }
        PluginLog.info("插件开始检测升级【" + project.getFileName() + "】, 未检测到新版本");
        if (callback != null) {
            callback.onUpdateFailed();
        }
    }

    /**
     * Builds the request body on the calling thread, then hands all further work to the
     * asynchronous post callback.
     */
    public void checkUpdate() {
        Application context = PluginManager.getApp();
        if (context == null || project == null) {
            if (callback != null) {
                callback.onUpdateFailed();
            }
            return;
        }
        // Must run before the maps are filled, because both uid fields and the uuid dimension read
        // the cached static values.
        loadWlbInfo(context);
        HashMap<String, String> params = new HashMap<>();
        // fill data json
        HashMap<String, String> data = new HashMap<>();
        data.put("appkey", project.getAppKey());
        data.put("user_version", DexOatHelper.getUserVersion(pluginName));
        data.put("version", String.valueOf(DexOatHelper.getVersion(pluginName)));
        data.put("old_md5", "11111111111111111111111111111111");
        data.put("type", "update");
        data.put("channel", project.getChannel());
        data.put("updateAppVersion", "3.0");
        data.put("os_version", Build.VERSION.RELEASE);
        data.put("os_version_code", "" + Build.VERSION.SDK_INT);
        data.put("uniDevice", "");
        data.put("sdk_version", "");
        data.put("sdk_version_code", "0");
        data.put("phone_model", Build.MODEL);
        data.put("phone_brand", Build.BRAND);
        data.put("network_type", NetworkUtils.getNetworkType(context));
        data.put("origin_channel", "");
        data.put("target_sdk_version", String.valueOf(HostSdkInfo.getTargetSdkVersion()));
        data.put("package_name", project.getPackageName());
        data.put("uid", wlbUid);
        data.put("support_androidx", "1");
        // fill in .ext json
        HashMap<String, Object> ext = new HashMap<>();
        ext.put("uid", wlbUid);
        ext.put("hostSdkVersion", project.getHostVersionName());
        ext.put("hostSdkVersionCode", project.getHostVersionCode());
        ext.put("hOs", HostOsInfo.getOs());
        ext.put("hOsv", HostOsInfo.getOsVersion());
        // The ext and dimension maps are nested as JSON strings inside data, not as JSON objects.
        data.put("ext", new JSONObject(ext).toString());
        // fill in .dimension json
        HashMap<String, String> dimension = new HashMap<>();
        dimension.put("mac", "");
        dimension.put("imsi", "");
        dimension.put("android_id", "");
        dimension.put("uuid", wlbUuid);
        data.put("dimension", new JSONObject(dimension).toString());

        params.put("authkey", RequestSigner.authKey);
        // The whole data map is encoded by RequestSigner and sent as a single data parameter next
        // to the auth key.
        params.put("data", RequestSigner.encodeData(data));

        PluginLog.info("插件开始检测升级【" + project.getFileName() + "】");
        InstallEventReporter.reportCheck(pluginName, "start");
        InstallEventReporter.reportEvent(pluginName, "event_check_start");
        HttpHelper.post(buildUpdateUrl(), null, params, new HttpHelper.RequestCallback() {
            @Override
            public void onResponse(String result) {
                // An empty raw reply is code 01 and an empty decoded reply is code 02, which
                // separates transport problems from decoding problems.
                if (TextUtils.isEmpty(result)) {
                    InstallEventReporter.reportCheck(pluginName, "check_failed_01");
                    InstallEventReporter.reportEvent(pluginName, "event_check_failed_01");
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                    return;
                }
                result = RequestSigner.decodeResponse(result);
                if (TextUtils.isEmpty(result)) {
                    InstallEventReporter.reportCheck(pluginName, "check_failed_02");
                    InstallEventReporter.reportEvent(pluginName, "event_check_failed_02");
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                    return;
                }
                try {
                    // Check success is reported before parsing, so a reply that later throws is
                    // reported as both success and check_failed_03.
                    InstallEventReporter.reportCheck(pluginName, "success");
                    InstallEventReporter.reportEvent(pluginName, "event_check_success");
                    processUpdateInfo(result);
                } catch (Exception e) {
                    InstallEventReporter.reportCheck(pluginName, "check_failed_03");
                    InstallEventReporter.reportEvent(pluginName, "event_check_failed_03");
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int statusCode) {
                InstallEventReporter.reportCheck(pluginName, "check_failed_04");
                InstallEventReporter.reportEvent(pluginName, "event_check_failed_04");
                if (callback != null) {
                    callback.onUpdateFailed();
                }
            }
        });
    }

    /**
     * Returns quietly when there is no application or no path, because optimization is optional
     * and its failure must not affect the update result.
     */
    private static void optimizeDexFile(String filePath) {
        Context context = PluginManager.getApp();
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        // Optimized output goes to an opt directory beside the plugin file, so each cached version
        // keeps its own output.
        File fileParent = new File(filePath).getParentFile();
        File optimizedDirectoryFile = new File(fileParent, "opt");
        if (!optimizedDirectoryFile.exists() || !optimizedDirectoryFile.isDirectory()) {
            optimizedDirectoryFile.mkdirs();
        }

        // The id is the path's hash code as a string, so the same path always gives the same id
        // for DexOatHelper.
        String id = String.valueOf(filePath.hashCode());
        DexOatHelper.prepareAot(id);

        // creating the class loader triggers the dex optimization into the "opt" directory
        long startOat = System.currentTimeMillis();
        // The loader is thrown away right after construction; it is created only for the
        // optimization work that its constructor starts.
        new DexClassLoader(filePath, optimizedDirectoryFile.getAbsolutePath(), null, context.getClassLoader());
        PluginLog.info("插件下载后自动aot，耗时：" + (System.currentTimeMillis() - startOat));
    }

    public static void runAot(String filePath) {
        optimizeDexFile(filePath);
    }

    private static void loadWlbInfo(Context context) {
        if (context == null) {
            return;
        }
        // Reflection only runs while either value is still empty, so after a successful lookup
        // later checks reuse the cached values.
        if (TextUtils.isEmpty(wlbUid) || TextUtils.isEmpty(wlbUuid)) {
            // the statistics SDK is optional, so it is looked up by reflection
            try {
                // If the class or either method cannot be found, the values that were not set stay
                // empty, and the lookup is tried again on the next checkUpdate.
                Class<?> WlbInfoUtils = Class.forName("com.statistic2345.WlbInfoUtils");
                Method getUid = WlbInfoUtils.getDeclaredMethod("getWlbUid", Context.class, String.class);
                wlbUid = (String) getUid.invoke(null, context, "");
                Method getUuid = WlbInfoUtils.getDeclaredMethod("getWlbUUid", Context.class, String.class);
                wlbUuid = (String) getUuid.invoke(null, context, "");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
