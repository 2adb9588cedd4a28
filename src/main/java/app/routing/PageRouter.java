/*
 * Turns page keys and URLs into navigation. A key found in the fragment table opens inside
 * FragmentContainerActivity, and a key in the activity table starts through ActivityLauncher. Any
 * other key goes to SDKRouteUtil, and in openPage it can also fall back to posting a tab-switch
 * event that carries the page's integer code. Static tables filled once in the class initializer
 * hold these key mappings and are shared by every method. Deep links pass through
 * DeepLinkInterceptor first, which can consume them before any Intent is built. Web URLs are
 * packed into a ConfigProvider and handed to a web view activity, and the installed-app queries
 * give empty or false results until privacy consent is given.
 */
package app.routing;

import app.base.common.bundle.ConfigProvider;
import app.core.base.component.SafeStarter;
import app.core.base.component.EventDispatcher;
import app.core.base.utils.ArrayUtils;
import app.core.config.util.AppContext;
import app.core.common.utils.StringUtils;
import app.urls.UrlConfig;
import app.main.route.DeepLinkInterceptor;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.BaseFragment;
import com.melvinex.core.framework.FragmentContainerActivity;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.event.EventHub;
import com.zalrevio.module.browser.WebViewActivity;
import com.zalrevio.module.browser.WebViewActivityV2;
import com.zalrevio.module.browser.WebViewFragment;
import com.zalrevio.module.user.page.UserWebViewActivity;
import com.zalrevio.module.weather.aqi.AQIFragment;
import com.zalrevio.module.weather.fifteendays.TabFifteenDaysFragment;
import com.zalrevio.module.weather.live.LiveWeatherFragment;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.utils.SDKRouteUtil;
import com.zalrevio.widget.activity.WidgetStyleActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageRouter {
    /**
     * Page keys are matched by exact, case-sensitive HashMap lookup, so "Main" does not match
     * "main".
     */
    private static final String PAGE_MAIN = "main";
    private static final String PAGE_FORTY = "forty";
    private static final String PAGE_TOOLS = "tools";
    private static final String PAGE_NEWS = "news";
    private static final String PAGE_H5 = "h5";
    private static final String PAGE_AQI = "aqi";
    private static final String PAGE_LIVE = "live";

    public static final String PAGE_MESSAGE_BOARD = "messageboard";

    private static final String PAGE_HOUR = "hour";
    private static final String PAGE_ALMANAC = "almanac";

    //吉日万年历
    private static final String PAGE_JIRI_CALENDAR = "jiri_calendar";
    //小视频
    private static final String PAGE_SHORT_VIDEO = "short_video";

    private static final String PAGE_DESKTOP_COMPONENTS = "desktopcomponents";

    private static final String TITLE_HOME = "首页";
    private static final String TITLE_FORTY = "40日天气";
    private static final String TITLE_HOUR = "15日天气";
    private static final String TITLE_TOOLS = "工具页";
    private static final String TITLE_NEWS = "资讯页";
    private static final String TITLE_ALMANAC = "吉日黄历";
    private static final String TITLE_JIRI_CALENDAR = "吉日万年历";
    //小视频
    private static final String TITLE_SHORT_VIDEO = "小视频";
    /**
     * Label returned by getAppNameOrDefault when no app label can be found for an intent.
     */
    public static final String SOURCE_APP = "APP";

    /**
     * Maps a key to the integer sent in ChangeFragEvent; for example "forty" maps to 7 and "news"
     * to 3. Only keys that miss both class tables and SDKRouteUtil ever use it.
     */
    private static HashMap<String, Integer> PAGE_CODES = new HashMap<>();
    /**
     * openPage checks this table before ACTIVITY_PAGES, so a key registered in both would open as
     * a fragment.
     */
    private static HashMap<String, Class<? extends BaseFragment>> FRAGMENT_PAGES = new HashMap<>();
    private static HashMap<String, Class<? extends BaseActivity>> ACTIVITY_PAGES = new HashMap<>();
    /**
     * When a key has extras here, the launch also adds FLAG_ACTIVITY_NEW_TASK along with them.
     */
    private static Map<String, ActivityLauncher.Extras> PAGE_EXTRAS = new HashMap<>();
    private static HashMap<String, String> PAGE_TITLES = new HashMap<>();

    static {
        PAGE_CODES.put(PAGE_MAIN, 0);
        PAGE_CODES.put(PAGE_FORTY, 7);
        PAGE_CODES.put(PAGE_TOOLS, 8);
        PAGE_CODES.put(PAGE_NEWS, 3);
        PAGE_CODES.put(PAGE_H5, 12);
        PAGE_CODES.put(PAGE_AQI, 13);

        FRAGMENT_PAGES.put(PAGE_AQI, AQIFragment.class);
        FRAGMENT_PAGES.put(PAGE_LIVE, LiveWeatherFragment.class);

        FRAGMENT_PAGES.put(PAGE_HOUR, TabFifteenDaysFragment.class);

        // Runs during class initialization, so SDKRouteUtil is set up before any canRoute or route
        // call made from this class.
        SDKRouteUtil.init();
        ACTIVITY_PAGES.put(PAGE_DESKTOP_COMPONENTS, WidgetStyleActivity.class);

        PAGE_TITLES.put(PAGE_MAIN, TITLE_HOME);
        PAGE_TITLES.put(PAGE_FORTY, TITLE_FORTY);
        PAGE_TITLES.put(PAGE_HOUR, TITLE_HOUR);
        PAGE_TITLES.put(PAGE_TOOLS, TITLE_TOOLS);
        PAGE_TITLES.put(PAGE_NEWS, TITLE_NEWS);
        PAGE_TITLES.put(PAGE_ALMANAC, TITLE_ALMANAC);
        PAGE_TITLES.put(PAGE_JIRI_CALENDAR,TITLE_JIRI_CALENDAR);
        PAGE_TITLES.put(PAGE_SHORT_VIDEO, TITLE_SHORT_VIDEO);

    }

    // 页面跳转入口
    public static boolean openPage(Context context, String page) {

        // A null or empty key falls straight to the final return false with no side effect.
        if (StringUtils.isNotEmpty(page)) {
            if (isFragmentPage(page)) {
                Class fragmentClz = FRAGMENT_PAGES.get(page);
                // With a non-Activity context a fragment key does nothing and returns false; it
                // does not try SDK routing or page codes, because the branches are exclusive.
                if (fragmentClz != null && context instanceof Activity) {
                    FragmentContainerActivity.start((Activity) context, fragmentClz, null);
                    // Returns false even after a successful start. true is returned only for the
                    // tab-switch case below.
                    return false;
                }
            } else if (isActivityPage(page)) {
                Class activityClz = ACTIVITY_PAGES.get(page);
                if (activityClz != null) {
                    ActivityLauncher routeLauncher = ActivityLauncher.create().target(activityClz);
                    ActivityLauncher.Extras extra = PAGE_EXTRAS.get(page);
                    if (extra != null) {
                        routeLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        routeLauncher.putExtras(extra);
                    }

                    routeLauncher.start();
                    return false;
                }
            } else {
                // SDK routing takes precedence, so a key that SDKRouteUtil accepts never reaches
                // PAGE_CODES even if it has a code.
                if (SDKRouteUtil.canRoute(page)) {
                    SDKRouteUtil.route(page);
                    return false;
                } else {
                    // For example "h5" gives 12, a ChangeFragEvent(12) is posted and the method
                    // returns true. An unknown key gives null and ends in false.
                    Integer currentFramePageCode = getPageCode(page);
                    if (currentFramePageCode != null) {
                        EventDispatcher.getInstance().post(new EventHub.ChangeFragEvent(currentFramePageCode));
                        return true;
                    }
                }
            }
        }

        return false;
    }

    //跳转
    public static void openPageWithStats(Context context, String page, String statisticField) {
        // Uses the same dispatch order as openPage but has no page-code fallback and reports no
        // result, so an unknown key does nothing.
        if (StringUtils.isNotEmpty(page)) {
            if (isFragmentPage(page)) {
                Class fragmentClz = FRAGMENT_PAGES.get(page);
                if (fragmentClz != null && context instanceof Activity) {
                    FragmentContainerActivity.start((Activity) context, fragmentClz, null);
                }

            } else if (isActivityPage(page)) {
                Class activityClz = ACTIVITY_PAGES.get(page);
                if (activityClz != null) {
                    ActivityLauncher routeLauncher = ActivityLauncher.create().target(activityClz);
                    ActivityLauncher.Extras extra = PAGE_EXTRAS.get(page);
                    if (extra != null) {
                        routeLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        routeLauncher.putExtras(extra);
                    }
                    routeLauncher.start();
                }
            } else {
                if (SDKRouteUtil.canRoute(page)) {
                    SDKRouteUtil.route(page);
                }
            }
        }
    }

    // 打开默认页面
    public static void openDefaultWebPage(Context context) {
        // default page
        openWebPage(context, UrlConfig.H5Urls.HELP_URL);
    }

    public static boolean isNewTaskIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Masks the flags so that other bits set on the intent do not affect the test.
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    public static boolean isActivityPage(String page) {
        return StringUtils.isNotEmpty(page) && ACTIVITY_PAGES.containsKey(page);
    }

    private static void readScheme(Intent intent){
        if (intent == null) {
            return;
        }
        if (intent.getData() !=null && StringUtils.isNotEmpty(intent.getData().getScheme())) {
            String scheme = intent.getData().getScheme();
        }
    }


    public static boolean isFragmentPage(String page) {
        return StringUtils.isNotEmpty(page) && FRAGMENT_PAGES.containsKey(page);
    }

    public static boolean hasPageCode(String page) {
        return StringUtils.isNotEmpty(page) && PAGE_CODES.containsKey(page);
    }

    /**
     * The Intent is started from the application context, which is not an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed. The method returns false for an empty URL, when no
     * activity resolves, or on any exception from parsing or starting.
     */
    public static boolean openUrlInBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking the resolve result first avoids the ActivityNotFoundException that
            // startActivity would throw when nothing handles the URL.
            if (intent.resolveActivity(AppContext.getContext().getPackageManager()) != null) {
                AppContext.getContext().startActivity(intent);
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 启动应用
     */
    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher activity; in that case nothing is started. Exceptions are printed and
        // swallowed.
        try {
            if (context != null && StringUtils.isNotEmpty(packageName)) {
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    startServiceSafely(context, launchIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to SafeStarter.start, the same call that startActivitySafely makes; launchApp
     * passes an activity launch intent through here.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        SafeStarter.start(context, intent);
    }

    public static void stopServiceSafely(Context context, Intent intent) {
        try {
            // Any exception from stopService is printed and swallowed, so callers get no failure
            // signal.
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startForegroundServiceSafely(Context context, Intent intent) {
        try {
            // ContextCompat chooses startForegroundService on API 26 and later and startService
            // below that; exceptions are printed and swallowed.
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares by substring. With component class "a.b.SyncService" and SyncService.class the
     * result is true, and it is also true for "a.b.SyncServiceHelper". A null serviceClz gives
     * false.
     */
    private static boolean isServiceRunning(Intent intent, Class<? extends Service> serviceClz) {
        if (serviceClz != null) {
            String pkg = getComponentClassSimpleName(intent);
            return StringUtils.nullToEmpty(pkg).contains(serviceClz.getSimpleName());
        }

        return false;
    }

    private static String getComponentClassSimpleName(Intent intent) {
        // An intent without a component yields this placeholder, which the substring test in
        // isServiceRunning then matches against.
        String name = "unknown";
        if (intent != null && intent.getComponent() != null) {
            name = StringUtils.nullToEmpty(intent.getComponent().getClassName());
        }

        return name;
    }


    public static void openDeepLink(Context context, String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return;
        }
        // When the interceptor handles the link, no Intent is built and nothing else happens.
        if (DeepLinkInterceptor.intercept(deeplink)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            // A non-Activity context cannot start an activity in an existing task, so NEW_TASK is
            // added only in that case.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            readScheme(intent);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start, such as no app handling the scheme, is only printed; unlike
            // openDeepLinkOrWebTitled there is no web fallback.
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the interceptor consumes the link or when at least one activity resolves
     * and is started. Because the interceptor runs before the privacy check, intercepted links
     * work even before consent.
     */
    public static boolean tryOpenDeepLink(String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return false;
        }
        if (DeepLinkInterceptor.intercept(deeplink)) {
            return true;
        }
        if (!PrivacyStateManager.isPrivacyAgreed()) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = AppContext.getContext().getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
            readScheme(intent);
            // If no activity can handle the link, false is returned without calling startActivity.
            if (infos == null || infos.isEmpty()) {
                return false;
            } else {
                AppContext.getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when parsing, querying or starting throws.
        return false;
    }

    public static void openDeepLinkOrWeb(Context context, String deeplink, String fallbackUrl) {
        // Passes an empty title through to the fallback web page.
        openDeepLinkOrWebTitled(context, deeplink, fallbackUrl, "");
    }

    /**
     * The fallback URL opens only when building or starting the deep-link Intent throws. An empty
     * or intercepted deep link returns early with no fallback, and an empty fallbackUrl is ignored
     * by openWebPageWithBackFinish.
     */
    public static void openDeepLinkOrWebTitled(Context context, String deeplink, String fallbackUrl, String fallbackUrlTitle) {
        if (TextUtils.isEmpty(deeplink)) {
            return;
        }
        if (DeepLinkInterceptor.intercept(deeplink)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            readScheme(intent);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openWebPageWithTitle(context, fallbackUrl, fallbackUrlTitle);
        }
    }

    public static void openWebPage(Context context, String url) {
        // Opens with an empty title and finish-on-back set to false; the path runs through
        // openWebPageWithBuilder, so clearTop is true.
        openWebPageWithBackFinish(context, url, "", false);
    }

    public static void openWebPageWithBuilder(Context context, ConfigProvider builder) {
        // Always passes clearTop as true.
        openWebPageWithOptions(context, true, builder);
    }

    /**
     * 打开 Web 页面（携带标题）
     *
     * @param context  上下文
     * @param url      地址
     * @param newTitle 标题
     */
    public static void openWebPageWithTitle(Context context, String url, String newTitle) {
        openWebPageWithBackFinish(context, url, newTitle, false);
    }

    public static void openWebPageWithOptions(Context context, boolean clearTop, ConfigProvider builder) {
        if (context != null && builder != null) {
            try {
                // Any exception from building the bundle or starting the activity is printed, and
                // the transition override is then skipped.
                WebViewActivity.start(context, WebViewFragment.class, clearTop, builder.build());
                // The transition override is applied after start and only for an Activity context,
                // so the new web page appears without animation.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 打开Web页面
     *
     * @param context
     * @param url     web url
     * @param title   界面要显示的标题
     * @param isNeedFinishOnBack 返回键退出页面还是后退网页
     */
    public static void openWebPageWithBackFinish(Context context, String url, String title, boolean isNeedFinishOnBack) {
        // A null context or an empty URL does nothing. Otherwise the URL, title and back behaviour
        // go into the ConfigProvider under the keys "URL", "Title" and "is_need_finish_on_back".
        if (context != null && StringUtils.isNotEmpty(url)) {

            ConfigProvider builder = ConfigProvider.create()
                    .putString("URL", url)
                    .putString("Title", title)
                    .putBoolean("is_need_finish_on_back", isNeedFinishOnBack);
            openWebPageWithBuilder(context, builder);
        }
    }
    public static void openWebPageV2(Context context, boolean clearTop, ConfigProvider builder, boolean isSupportSoftInputAdjust, boolean isUserUrl) {
        if (context != null && builder != null) {
            try {
                // isSupportSoftInputAdjust is checked first, so (true, true) opens
                // WebViewActivityV2 and isUserUrl is read only when soft-input adjust is off.
                if (isSupportSoftInputAdjust) {
                    WebViewActivityV2.start(context, WebViewFragment.class, clearTop, builder.build());
                }else{
                    if (isUserUrl) {
                        UserWebViewActivity.start(context, clearTop, builder.build());
                    }else {
                        WebViewActivity.start(context, WebViewFragment.class, clearTop, builder.build());
                    }
                }
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean canResolveActivity(final Context context, final Intent intent) {
        // Returns false before privacy consent without querying, and also when the query throws,
        // for example with a null context.
        if (!PrivacyStateManager.isPrivacyAgreed()) {
            return false;
        }

        boolean empty;
        try {
            empty = context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return !empty;
    }

    public static Intent createMainIntent(Context context) {
        // Builds an explicit Intent for NewMainActivity with no flags; the caller adds any flags
        // and starts it.
        return new Intent(context, NewMainActivity.class);
    }

    /**
     * Returns "" for a null argument, before consent, when nothing resolves, or on an exception;
     * otherwise it returns the label of the app that owns the first resolved activity.
     */
    public static String getAppLabel(final Context context, final Intent intent) {
        String label = "";
        if (context == null || intent == null) {
            return label;
        }

        if (!PrivacyStateManager.isPrivacyAgreed()) {
            return label;
        }

        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
            if (infos != null && infos.size() > 0) {
                //获取该应用的名字
                ApplicationInfo ai = infos.get(0).activityInfo.applicationInfo;
                label = pm.getApplicationLabel(ai).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return label;
    }

    /**
     * Writes results into the caller's array. info[0] receives the package name, and info[1]
     * receives the label only if the array is longer than one element and the label is not empty.
     * A one-element array therefore gets only the package name, and on any early return the array
     * is left untouched.
     */
    public static void fillAppInfo(final Context context, final Intent intent, final String[] info) {
        if (context == null || intent == null) {
            return;
        }

        if (!PrivacyStateManager.isPrivacyAgreed()) {
            return;
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
                if (infos != null && infos.size() > 0) {
                    ApplicationInfo ai = infos.get(0).activityInfo.applicationInfo;
                    if (ArrayUtils.isNotEmpty(info) && ai != null) {
                        String packageName = ai.packageName;
                        info[0] = packageName;
                        // String.valueOf is used here so that a null label becomes "null" instead
                        // of throwing.
                        String label = String.valueOf(pm.getApplicationLabel(ai));
                        if (StringUtils.isNotEmpty(label) && info.length > 1) {
                            info[1] = label;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppNameOrDefault(final Context context, final Intent intent) {
        String label = getAppLabel(context, intent);
        // An empty label, for example before consent or when nothing resolves, is replaced with
        // SOURCE_APP.
        if (!StringUtils.isNotEmpty(label)) {
            label = SOURCE_APP;
        }
        return label;
    }

    public static Integer getPageCode(String page) {
        // Returns null for any unregistered key. A null key also returns null, because HashMap
        // accepts null lookups.
        return PAGE_CODES.get(page);
    }

    /**
     * 启动页面；非 Activity 的 Context 补上 NEW_TASK，启动失败只打印异常
     */
    public static void startActivitySafely(Context context, Intent intent) {
        SafeStarter.start(context, intent);
    }

    /**
     * http(s) 地址在应用内网页打开，其他按 deeplink 打开
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            openWebPage(context, url);
        } else {
            openDeepLink(context, url);
        }
    }

    public static void openWidgetLesson(Context context) {
        if (context != null) {
            // Starts WidgetStyleActivity directly with a plain Intent and no flags, bypassing
            // ActivityLauncher and PAGE_EXTRAS.
            context.startActivity(new Intent(context, WidgetStyleActivity.class));
        }
    }
}
