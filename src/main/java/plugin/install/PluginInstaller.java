/*
 * Loads plugin archives into the host process at run time. Each install builds a DexClassLoader
 * over the archive, gets the plugin's PackageInfo and receiver list, and builds plugin Resources
 * and a PluginContext. It then proves the plugin's bridge provider answers "success", records a
 * PluginInfo in a static map, and finally runs plugin setup, registers receivers and starts the
 * plugin Application. installPlugin parses through PackageManager, with an optional per-package
 * cache. fastInstallPlugin parses through PluginPackageParser and builds Resources by reflection,
 * and it falls back to installPlugin when that parse yields no PackageInfo. The two static
 * concurrent collections are shared by every install call.
 */
package plugin.install;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.host.library.InstallCallback;
import com.galdetix.host.library.PluginInfo;
import com.galdetix.host.library.parser.ComponentBean;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.host.IHostComponentBridge;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import plugin.host.sdk.core.util.DexOatHelper;
import plugin.install.util.FileCleaner;
import plugin.host.sdk.core.util.HostSdkInfo;
import plugin.host.sdk.core.util.PluginLog;
import plugin.install.parser.PluginPackageParser;
import plugin.install.parser.ReceiverParser;

public class PluginInstaller {

    /**
     * Package names are added here in two places: in createClassLoader when no version is saved
     * for the archive path's hash, and in deleteOatIfHostChanged after an OAT directory is
     * deleted. Nothing in this class removes them.
     */
    private static CopyOnWriteArraySet<String> installedNames = new CopyOnWriteArraySet<String>();

    /**
     * 声明一个全局的PluginInfo的Map用于存储对应的插件包的描述信息
     */
    private static ConcurrentHashMap<String, PluginInfo> pluginInfos = new ConcurrentHashMap();

    /**
     * True only if the name was added to installedNames; a successful install with an
     * already-saved, unchanged version does not add it.
     */
    public static boolean isInstalled(String packageName) {
        return installedNames.contains(packageName);
    }

    /**
     * Returns true only when every step succeeds: the class loads from the plugin loader, its
     * static getInstance() returns an IBridgeProvider, that provider gives an IPluginCheckBridge,
     * and checkValue() equals "success". Any exception, including reflection failures, is
     * swallowed and gives false.
     */
    private static boolean verifyPluginBridge(ClassLoader classLoader, PluginInfo pluginInfo) {
        if (classLoader != null && pluginInfo != null) {
            try {
                // The loader's parent is the host loader, so this class is found by parent-first
                // lookup if the host has it; otherwise it comes from the plugin archive.
                Class pluginBridgeProviderClazz = classLoader.loadClass("com.galdetix.plugin.library.PluginBridgeProvider");
                Method getInstanceMethod = pluginBridgeProviderClazz.getDeclaredMethod("getInstance");
                Object bridgeProviderObj = getInstanceMethod.invoke(null);
                // The object must implement the host's IBridgeProvider class; a provider built
                // against a different copy of the interface fails this check and the install is
                // rejected.
                if (bridgeProviderObj instanceof IBridgeProvider) {
                    IBridgeProvider pluginBridgeProvider = (IBridgeProvider) bridgeProviderObj;
                    IPluginCheckBridge pluginCheckBridge = pluginBridgeProvider.getBridge(IPluginCheckBridge.KEY, IPluginCheckBridge.class);
                    if (pluginCheckBridge != null) {
                        String result = pluginCheckBridge.checkValue();
                        if ("success".equals(result)) {
                            // Stored only on success; the install methods later dereference
                            // pluginInfo.pluginBridgeProvider without a null check, so they must
                            // call this first.
                            pluginInfo.pluginBridgeProvider = pluginBridgeProvider;
                            return true;
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Compares the plugin's "support_androidx" meta-data flag with the host flag, which is fixed
     * to true here. So a plugin passes only if it declares the flag as true. Null packageInfo or
     * applicationInfo gives false. The fastInstall flag only changes the log text.
     */
    private static boolean checkAndroidXSupport(PackageInfo packageInfo, boolean fastInstall) {
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            Bundle metaData = packageInfo.applicationInfo.metaData;
            boolean pluginSupportAndroidX = false;
            if (metaData != null) {
                // Bundle.getBoolean returns false when the key is absent. For example, a plugin
                // with no such meta-data compares false against true and fails, which makes the
                // install report -5.
                pluginSupportAndroidX = metaData.getBoolean("support_androidx");
            }
            // 宿主支持AndroidX
            boolean hostSupportAndroidX = true;
            String hostLog = "正在" + (fastInstall ? "快速" : "") +
                    "安装插件【" + packageInfo.packageName + "】，" +
                    "判断宿主与插件对AndroidX的支持是否一致：宿主【" + hostSupportAndroidX + "】，插件【" + pluginSupportAndroidX + "】";
            PluginLog.log(hostLog);
            if (hostSupportAndroidX == pluginSupportAndroidX) {
                return true;
            }
        }
        return false;
    }

    /**
     * Instantiates the Application class named in the plugin manifest with its no-arg constructor.
     * It falls back to a plain Application when the name is empty, the class cannot be loaded or
     * built, or the object is not an Application. Returns null only when pluginInfo or classLoader
     * is null.
     */
    private static Application createPluginApplication(PluginInfo pluginInfo, ClassLoader classLoader) {
        if (pluginInfo != null && classLoader != null) {
            ApplicationInfo applicationInfo = pluginInfo.packageInfo != null ? pluginInfo.packageInfo.applicationInfo : null;
            Application pluginApplication = null;
            if (applicationInfo != null) {
                String applicationClassName = applicationInfo.name;
                if (!TextUtils.isEmpty(applicationClassName)) {
                    try {
                        Class<?> pluginApplicationClazz = classLoader.loadClass(applicationClassName);
                        Object applicationObj = pluginApplicationClazz.newInstance();
                        if (applicationObj instanceof Application) {
                            pluginApplication = (Application) applicationObj;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            if (pluginApplication == null) {
                pluginApplication = new Application();
            }
            // attachBaseContext is protected, so it is reached by reflection. It binds the plugin
            // Application to pluginInfo.context, which must already be set. A failure here is only
            // printed, and the Application is still returned unattached.
            try {
                Method attachBaseContextMethod = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attachBaseContextMethod.setAccessible(true);
                attachBaseContextMethod.invoke(pluginApplication, pluginInfo.context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return pluginApplication;
        }
        return null;
    }

    /**
     * getResourcesForApplication loads from applicationInfo.sourceDir. That is why
     * parsePackageInfo points sourceDir at the archive path. A missing PackageManager or
     * applicationInfo, or NameNotFoundException, gives null.
     */
    private static Resources getPluginResources(Context context, PackageInfo packageInfo) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null && packageInfo != null && packageInfo.applicationInfo != null) {
                return packageManager.getResourcesForApplication(packageInfo.applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares the version saved for this archive's path hash with the current host SDK version.
     * On a mismatch it always drops the cached package info. Only on Android Q (API 29) and later
     * does it also delete an existing OAT directory. For example, saved 5 and current 6 on API 30
     * clears the cache and deletes the oat directory; the same pair on API 28 only clears the
     * cache.
     */
    private static void deleteOatIfHostChanged(String packageName, String hash, final File oatFile) {
        int savedHostVersion = DexOatHelper.getSavedVersion(hash);
        int currentHostVersion = HostSdkInfo.getVersion();
        if (savedHostVersion == currentHostVersion) {
            return;
        }
        PluginInfoCache.clearPackageInfo(packageName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if (oatFile != null && oatFile.exists() && oatFile.isDirectory()) {
            FileCleaner.delete(oatFile);
            // After the deletion the package name is added to installedNames, so isInstalled
            // becomes true for it.
            installedNames.add(packageName);
            PluginLog.log("正在安装插件【" + packageName + "】，因宿主版本变化，删除OAT文件：" + oatFile.getAbsolutePath());
        }
    }

    /**
     * Builds plugin Resources without PackageManager by adding the archive path to a fresh
     * AssetManager through hidden methods, called by reflection. Display metrics and configuration
     * are copied from the host Resources. Any reflection failure gives null.
     */
    private static Resources createResourcesFromPath(Context hostContext, String path) {
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPathMethod = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPathMethod.setAccessible(true);
            addAssetPathMethod.invoke(assetManager, path);
            // On Android N and later the same path is also added as a shared library.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Method addAssetPathAsSharedLibraryMethod = AssetManager.class.getDeclaredMethod("addAssetPathAsSharedLibrary", String.class);
                addAssetPathAsSharedLibraryMethod.setAccessible(true);
                addAssetPathAsSharedLibraryMethod.invoke(assetManager, path);
            }
            Resources hostResources = hostContext.getResources();
            return new Resources(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    /**
     * Full install path. Failures report through the callback as follows: -1 for missing
     * arguments, -2 for PackageInfo or Resources failure, -5 for an AndroidX mismatch, and -3 for
     * a failed bridge check or any exception during setup. On success the callback gets onSuccess
     * once the bridge check passes, then onReady after the plugin Application's onCreate. If setup
     * throws after onSuccess, onFailed(-3) follows it and the method returns false.
     */
    public static boolean installPlugin(Application hostApplication, String packageName, String path, InstallCallback callback) {
        if (hostApplication == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onFailed(-1);
            }
            PluginLog.log("正在安装插件，安装失败，未初始化");
            InstallEventReporter.reportStatus(packageName, "install_failed_03");
            InstallEventReporter.reportEvent(packageName, "event_install_failed_03");
            return false;
        }
        // This timer is reset after class-loader creation. The logged parse total therefore covers
        // PackageInfo, Resources, the AndroidX check and receiver parsing.
        long timestamp = System.currentTimeMillis();
        ClassLoader classLoader = createClassLoader(hostApplication, packageName, path);
        PluginLog.log("正在安装插件【" + packageName + "】，创建ClassLoader完成，耗时：" + (System.currentTimeMillis() - timestamp));

        timestamp = System.currentTimeMillis();
        PackageInfo packageInfo = null;
        // With caching enabled, a cached PackageInfo skips archive parsing. On a miss, the entry
        // is cleared, the archive is parsed and the result is stored under the package name.
        if (InstallCacheConfig.isEnabled(packageName)) {
            packageInfo = PluginInfoCache.getPackageInfo(packageName);
            if (packageInfo == null) {
                PluginInfoCache.clearPackageInfo(packageName);
                packageInfo = parsePackageInfo(hostApplication, path);
                PluginInfoCache.putPackageInfo(packageName, packageInfo);
            }
        } else {
            packageInfo = parsePackageInfo(hostApplication, path);
        }

        // Called before the null check; getPluginResources itself returns null for a null
        // packageInfo, so the combined check covers both failures.
        Resources pluginResources = getPluginResources(hostApplication, packageInfo);
        if (packageInfo == null || pluginResources == null) {
            if (callback != null) {
                callback.onFailed(-2);
            }
            PluginLog.log("正在安装插件【" + packageName + "】，安装失败，解析PackageInfo或创建Resource失败");
            InstallEventReporter.reportStatus(packageName, "install_failed_04");
            InstallEventReporter.reportEvent(packageName, "event_install_failed_04");
            return false;
        }

        if (!checkAndroidXSupport(packageInfo, false)) {
            if (callback != null) {
                callback.onFailed(-5);
            }
            PluginLog.log("正在安装插件【" + packageName + "】，安装失败，宿主插件对AndroidX支持不一致");
            InstallEventReporter.reportStatus(packageName, "install_failed_06");
            InstallEventReporter.reportEvent(packageName, "event_install_failed_06");
            return false;
        }

        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.packageInfo = packageInfo;

        // Marks the start of receiver parsing; the log below reports this span as the manifest
        // parse time.
        long manifestTimestamp = System.currentTimeMillis();
        List<ComponentBean> receivers = null;
        // Receiver list caching follows the same per-package switch as PackageInfo.
        if (InstallCacheConfig.isEnabled(packageName)) {
            receivers = PluginInfoCache.getReceivers(packageName);
            if (receivers == null) {
                receivers = ReceiverParser.parse(path);
                PluginInfoCache.putReceivers(packageName, receivers);
            }
        } else {
            receivers = ReceiverParser.parse(path);
        }

        if (receivers != null) {
            for (ComponentBean componentBean : receivers) {
                if (componentBean != null) {
                    String log = "正在安装插件，解析Receiver = " + componentBean.name + ", intent-filter = " + ReceiverParser.describe(componentBean.intentFilters);
                    PluginLog.log(log);
                }
            }
            // Left unset when parsing gives null; registerReceivers then registers nothing.
            pluginInfo.receivers = receivers;
        }

        long parseEndTime = System.currentTimeMillis();
        long pluginPackageParseTime = parseEndTime - timestamp;
        PluginLog.log("正在安装插件【" + packageName + "】，解析插件包完成，总耗时：" + pluginPackageParseTime + "，" +
                " 其中解析AndroidManifest耗时：" + (parseEndTime - manifestTimestamp));

        HostComponentBridge hostComponentBridge = new HostComponentBridge(packageName);
        // The plugin context combines the host application with the plugin's class loader,
        // Resources and a host-component bridge bound to this package name.
        PluginContext pluginContext = new PluginContext(hostApplication, classLoader, pluginResources, hostComponentBridge);
        pluginInfo.context = pluginContext;

        // Needs pluginInfo.context to be set already, and on success stores the provider that the
        // setup block below depends on.
        boolean bridgeSuccess = verifyPluginBridge(classLoader, pluginInfo);
        if (!bridgeSuccess) {
            PluginLog.log("正在安装插件【" + packageName + "】，安装失败，检测插件运行失败");
            InstallEventReporter.reportStatus(packageName, "install_failed_05");
            InstallEventReporter.reportEvent(packageName, "event_install_failed_05");
            if (callback != null) {
                callback.onFailed(-3);
            }
            return false;
        }

        PluginLog.log("正在安装插件【" + packageName + "】，检查插件运行成功");
        // The PluginInfo becomes visible through getPluginInfo here, before setup runs. It stays
        // registered even if the setup block later fails.
        pluginInfos.put(packageName, pluginInfo);
        // 运行安装成功
        PluginLog.log("插件安装成功【" + packageName + "】");
        InstallEventReporter.reportStatus(packageName, "success");
        InstallEventReporter.reportEvent(packageName, "event_install_success");
        if (callback != null) {
            callback.onSuccess();
        }

        try {
            // 调用插件的IPluginSetupBridge桥接的setupPlugin方法设置提供插件所依赖的环境
            IPluginSetupBridge bridge = pluginInfo.pluginBridgeProvider.getBridge(IPluginSetupBridge.KEY, IPluginSetupBridge.class);
            // The setup bridge is optional. When present, it receives a Bundle carrying the host
            // version name and code, then the plugin context and host application, and after that
            // the host component bridge.
            if (bridge != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_HOST_VERSION_NAME", "3.0.3");
                bundle.putInt("EXTRA_HOST_VERSION_CODE", 30003);
                bridge.setupPlugin(bundle, pluginContext, hostApplication);
                bridge.putHostBridge(IHostComponentBridge.KEY, hostComponentBridge);
            }

            // Receivers are registered before the plugin Application is created, so they are live
            // before its onCreate runs.
            registerReceivers(hostApplication, pluginInfo, classLoader);
            // The Application is attached to the plugin context before onCreate, so code in
            // onCreate can reach it through that context.
            Application pluginApplication = createPluginApplication(pluginInfo, classLoader);
            if (pluginApplication != null) {
                if (pluginInfo.context instanceof PluginContext) {
                    // 串联Application
                    ((PluginContext) pluginInfo.context).attachApplication(pluginApplication);
                }

                long time = System.currentTimeMillis();
                pluginApplication.onCreate();
                PluginLog.log("正在运行插件【" + packageName + "】，运行插件Application.OnCreate()，耗时：" + (System.currentTimeMillis() - time));
            }
            // 此时才算插件真真正正的安装完成
            if (callback != null) {
                // onReady fires only after setup, receiver registration and Application.onCreate
                // all complete without throwing.
                callback.onReady();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // onSuccess has already been delivered at this point, so the callback sees success
            // followed by -3.
            if (callback != null) {
                callback.onFailed(-3);
            }
            return false;
        }
        return true;
    }

    /**
     * Takes the same steps and failure codes as installPlugin, but parses through
     * PluginPackageParser with the plugin class loader and builds Resources from the archive path
     * by reflection. It skips the install cache and reports "fast_success" on success.
     */
    public static boolean fastInstallPlugin(Application hostApplication, String packageName, String path, InstallCallback callback) {
        if (hostApplication == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onFailed(-1);
            }
            PluginLog.log("正在安装插件，安装失败，未初始化");
            InstallEventReporter.reportStatus(packageName, "install_failed_03");
            InstallEventReporter.reportEvent(packageName, "event_install_failed_03");
            return false;
        }

        long timestamp = System.currentTimeMillis();
        ClassLoader classLoader = createClassLoader(hostApplication, packageName, path);
        PluginLog.log("正在快速安装插件【" + packageName + "】，创建ClassLoader完成，耗时：" + (System.currentTimeMillis() - timestamp));

        timestamp = System.currentTimeMillis();
        PluginInfo pluginInfo = new PluginInfo();

        // Expected to fill pluginInfo.packageInfo and pluginInfo.receivers; only packageInfo is
        // checked.
        PluginPackageParser.parse(classLoader, pluginInfo);
        if (pluginInfo.packageInfo == null) {
            InstallEventReporter.reportStatus(packageName, "install_failed_07");
            InstallEventReporter.reportEvent(packageName, "event_install_failed_07");
            PluginLog.log("正在快速安装插件，解析包失败，使用普通安装模式");
            // The fallback reports install_failed_07 without calling the callback, then runs the
            // full install. That repeats createClassLoader, so the version record for this path is
            // read and saved a second time.
            return installPlugin(hostApplication, packageName, path, callback);
        }

        // Unlike installPlugin, a failure here is the only way to get -2, because packageInfo is
        // already known to be non-null.
        Resources pluginResources = createResourcesFromPath(hostApplication, path);
        if (pluginResources == null) {
            if (callback != null) {
                callback.onFailed(-2);
            }
            PluginLog.log("正在快速安装插件【" + packageName + "】，安装失败，解析PackageInfo或创建Resource失败");
            InstallEventReporter.reportStatus(packageName, "install_failed_04");
            InstallEventReporter.reportEvent(packageName, "event_install_failed_04");
            return false;
        }
        if (!checkAndroidXSupport(pluginInfo.packageInfo, true)) {
            if (callback != null) {
                callback.onFailed(-5);
            }
            PluginLog.log("正在快速安装插件【" + packageName + "】，安装失败，宿主插件对AndroidX支持不一致");
            InstallEventReporter.reportStatus(packageName, "install_failed_06");
            InstallEventReporter.reportEvent(packageName, "event_install_failed_06");
            return false;
        }

        // Receivers come only from PluginPackageParser, so nothing is read from the cache or from
        // ReceiverParser.parse on this path.
        List<ComponentBean> receivers = pluginInfo.receivers;
        if (receivers != null) {
            for (ComponentBean componentBean : receivers) {
                if (componentBean != null) {
                    String log = "正在快速安装插件，Receiver = " + componentBean.name + ", intent-filter = " + ReceiverParser.describe(componentBean.intentFilters);
                    PluginLog.log(log);
                }
            }
        }

        long pluginPackageParseTime = System.currentTimeMillis() - timestamp;
        PluginLog.log("正在快速安装插件【" + packageName + "】，解析插件包完成，总耗时：" + pluginPackageParseTime);

        HostComponentBridge hostComponentBridge = new HostComponentBridge(packageName);
        PluginContext pluginContext = new PluginContext(hostApplication, classLoader, pluginResources, hostComponentBridge);
        pluginInfo.context = pluginContext;

        boolean bridgeSuccess = verifyPluginBridge(classLoader, pluginInfo);
        if (!bridgeSuccess) {
            PluginLog.log("正在快速安装插件【" + packageName + "】，安装失败，检测插件运行失败");
            InstallEventReporter.reportStatus(packageName, "install_failed_05");
            InstallEventReporter.reportEvent(packageName, "event_install_failed_05");
            if (callback != null) {
                callback.onFailed(-3);
            }
            return false;
        }

        PluginLog.log("正在快速安装插件【" + packageName + "】，检查插件运行成功");
        // As in installPlugin, the info is published before setup and remains registered if setup
        // later throws.
        pluginInfos.put(packageName, pluginInfo);
        // 运行安装成功
        PluginLog.log("插件快速安装成功【" + packageName + "】");
        InstallEventReporter.reportStatus(packageName, "fast_success");
        InstallEventReporter.reportEvent(packageName, "event_fast_install_success");
        if (callback != null) {
            callback.onSuccess();
        }

        try {
            // 调用插件的IPluginSetupBridge桥接的setupPlugin方法设置提供插件所依赖的环境
            IPluginSetupBridge bridge = pluginInfo.pluginBridgeProvider.getBridge(IPluginSetupBridge.KEY, IPluginSetupBridge.class);
            if (bridge != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_HOST_VERSION_NAME", "3.0.3");
                bundle.putInt("EXTRA_HOST_VERSION_CODE", 30003);
                bridge.setupPlugin(bundle, pluginContext, hostApplication);
                bridge.putHostBridge(IHostComponentBridge.KEY, hostComponentBridge);
            }

            registerReceivers(hostApplication, pluginInfo, classLoader);
            Application pluginApplication = createPluginApplication(pluginInfo, classLoader);
            if (pluginApplication != null) {
                if (pluginInfo.context instanceof PluginContext) {
                    // 串联Application
                    ((PluginContext) pluginInfo.context).attachApplication(pluginApplication);
                }

                long time = System.currentTimeMillis();
                pluginApplication.onCreate();
                PluginLog.log("正在运行插件【" + packageName + "】，运行插件Application.OnCreate()，耗时：" + (System.currentTimeMillis() - time));
            }
            // 此时才算插件真真正正的安装完成
            if (callback != null) {
                callback.onReady();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callback != null) {
                callback.onFailed(-3);
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the plugin class loader and, as a side effect, keeps the per-path version record and
     * OAT cleanup up to date. It returns null only for a null context or empty path, which both
     * install methods already rule out.
     */
    private static ClassLoader createClassLoader(Context context, String packageName, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }

        // The archive path's String.hashCode keys the saved version, so a changed path is treated
        // as a new archive, and two paths with equal hashes share one record.
        String fileHash = String.valueOf(path.hashCode());
        int savedVersion = DexOatHelper.getSavedVersion(fileHash);
        // A saved version of 0 is treated as "never saved", and the package is then marked in
        // installedNames.
        if (savedVersion == 0) {
            installedNames.add(packageName);
        }

        // The opt and oat directories sit beside the archive in its parent directory.
        File pluginInstallDir = new File(path).getParentFile();
        //创建插件目录
        File pluginOptDir = new File(pluginInstallDir, "opt");
        if (!pluginOptDir.exists() || !pluginOptDir.isDirectory()) {
            pluginOptDir.mkdirs();
        }
        File pluginOatDir = new File(pluginInstallDir, "oat");
        // Runs before saveVersion, so the comparison sees the version recorded by an earlier run
        // rather than the one about to be written.
        deleteOatIfHostChanged(packageName, fileHash, pluginOatDir);

        // 保存新的版本号
        DexOatHelper.saveVersion(fileHash);
        // Optimized dex output goes to the opt directory. No native library path is given, and the
        // host class loader is the parent, so host classes win over same-named plugin classes.
        return new DexClassLoader(path, pluginOptDir.getAbsolutePath(), null, context.getClassLoader());
    }

    /**
     * Returns null for a package that was never installed, failed before the bridge check, or was
     * removed.
     */
    public static PluginInfo getPluginInfo(String packageName) {
        return pluginInfos.get(packageName);
    }

    /**
     * 注册广播接收者
     */
    private static void registerReceivers(Context hostContext, PluginInfo pluginInfo,
                                          ClassLoader pluginClassLoader) {
        if (hostContext == null || pluginInfo == null || pluginClassLoader == null) {
            return;
        }
        List<ComponentBean> receivers = pluginInfo.receivers;
        if (receivers == null) {
            return;
        }
        for (ComponentBean componentBean : receivers) {
            if (componentBean == null) {
                continue;
            }
            String receiverName = componentBean.name;
            List<IntentFilter> intentFilterBeans = componentBean.intentFilters;
            if (TextUtils.isEmpty(receiverName) || intentFilterBeans == null || intentFilterBeans.size() == 0) {
                continue;
            }
            try {
                Class<?> receiverClass = pluginClassLoader.loadClass(receiverName);
                // One instance per receiver class is shared by all its filters. For example, a
                // receiver with two filters is registered twice with the same object.
                Object receiverObj = receiverClass.newInstance();
                if (receiverObj instanceof BroadcastReceiver) {
                    BroadcastReceiver receiverInstance = (BroadcastReceiver) receiverObj;
                    for (IntentFilter intentFilter : intentFilterBeans) {
                        if (intentFilter == null) {
                            continue;
                        }
                        // Registration goes through the plugin context, so the plugin's
                        // PluginContext decides how the registration reaches the system.
                        pluginInfo.context.registerReceiver(receiverInstance, intentFilter);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Reads the archive's activities, services, providers, receivers and meta-data without
     * installing it. The meta-data is what checkAndroidXSupport reads. Returns null when there is
     * no PackageManager, the archive cannot be parsed, or it has no applicationInfo.
     */
    private static PackageInfo parsePackageInfo(Context hostContext, String path) {
        if (hostContext == null || TextUtils.isEmpty(path)) {
            return null;
        }
        PackageManager pm = hostContext.getPackageManager();

        PackageInfo pluginPackageInfo = pm == null ? null :
                pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES |
                        PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS |
                        PackageManager.GET_META_DATA);
        if (pluginPackageInfo == null || pluginPackageInfo.applicationInfo == null) {
            return null;
        }
        // Both source paths are set to the archive so that getResourcesForApplication loads
        // resources from the plugin file.
        pluginPackageInfo.applicationInfo.sourceDir = path;
        pluginPackageInfo.applicationInfo.publicSourceDir = path;
        return pluginPackageInfo;
    }

    /**
     * Only drops the PluginInfo entry. installedNames is left unchanged, and receivers registered
     * during install stay registered.
     */
    public static void removePluginInfo(String packageName) {
        pluginInfos.remove(packageName);
    }
}
