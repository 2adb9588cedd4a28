/*
 * Builds and opens the app's About screen through AppInfoManager. A one-time static setup styles
 * the title bar and footer. Every open then rebuilds the menu rows and reinstalls the click
 * handlers before entering the page. Each row is an InfoItem keyed by a KEY_ constant, and the
 * click listener switches on that same key string to open a web page, run an update check, launch
 * the WeChat mini program or copy text. Most row text and flags come from string resources. The
 * filing, official site and PC rows appear only when their values are non-empty, and the three
 * WeChat-related rows only when the WeChat config passes.
 */
package app.ads.settings;

import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.core.config.utils.ClipboardUtils;
import core.config.util.ResourceColors;
import app.core.common.utils.StringUtils;
import common.core.base.utils.ToastUtils2;
import app.config.sdk.SdkConfigHolder;
import app.weather.routing.LogoClickHandler;
import app.routing.PageRouter;
import app.routing.WechatMiniProgramUtil;
import app.urls.UrlConfig;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import com.light2345.appinfo.AppInfoManager;
import com.light2345.appinfo.bean.InfoItem;
import com.zalrevio.R;
import com.zalrevio.constant.ThirdApp;

import java.util.ArrayList;

public class AboutPage {

    /**
     * Row keys. Each InfoItem is created with one of these, and the menu callback gets it back as
     * a String and switches on it, so a new row needs a matching case there.
     */
    private static final String KEY_VERSION = "version";
    private static final String KEY_FILING = "filing";
    private static final String KEY_OFFICIAL_WEBSITE = "official_website";
    private static final String KEY_PC_WEBSITE = "pc_website";
    private static final String KEY_APPLETS = "applets";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_SUBSCRIPTIONS = "subscriptions";
    private static final String KEY_USER_PROTOCOL = "user_protocol";
    private static final String KEY_PRIVACY = "privacy";
    private static final String KEY_TEENAGER = "teenager";

    /**
     * Set once by initSettings and never reset, so the shared style builder is configured only on
     * the first open that has a non-null context.
     */
    private static boolean initialized;

    /**
     * With a null context initSettings returns without setting the flag, so a later call with a
     * real context still runs the setup.
     */
    private static void ensureInitialized(Context context) {
        if (!initialized) {
            initSettings(context);
        }
    }

    /**
     * Style setup must have run first. Menu and listeners are rebuilt on every call so resource
     * values and the update label are current when the page opens. A null context returns before
     * anything is shown. The slide-in transition is applied only to an Activity, since
     * overridePendingTransition exists only there.
     */
    public static void openAboutPage(Context context) {
        ensureInitialized(context);
        if (context == null || !initialized) {
            return;
        }
        buildMenu();
        setupClickListeners();
        AppInfoManager.enterAppInfoPage(context);
        if (context instanceof Activity){
            ((Activity)context).overridePendingTransition(R.anim.slide_in_bottom,R.anim.keep_position);
        }
    }

    /**
     * first feeds the filing row in buildMenu; second feeds the footer company text in
     * initSettings.
     */
    private static Pair<String, String> getFilingAndCompany() {
        return new Pair<>(ResourceColors.getString(R.string.about_item_filing_value),
                ResourceColors.getString(R.string.about_info_company));
    }

    /**
     * When WeChat is unavailable, this shows a toast asking the user to install and log in to
     * WeChat instead of launching.
     */
    private static void openWeChatMiniProgram(Context context) {
        if (AppContext.isWechatAvailable(context)) {
            WechatMiniProgramUtil.launchMiniProgram(context, SdkConfigHolder.getInstance().getWechatMiniProgramKey());
        } else {
            ToastUtils2.show("请先安装并登录微信");
        }
    }

    /**
     * Reads all values first, sets the title and logo on the shared builder, then adds rows in
     * display order and hands the list to initMenuList. The version, user agreement, privacy and
     * minor-protection rows are always added. For example, with an empty filing value, empty site
     * values and no WeChat config, the list holds just those four.
     */
    private static void buildMenu() {
        ArrayList<InfoItem> array = new ArrayList<>();

        // 标题
        String title = "关于" + AppInfo.getAppName(AppContext.getApplication());
        // 版本号
        String versionName = ResourceColors.getString(R.string.about_item_version_name);
        String versionValue = AppInfo.getVersionName();
        // The new-version badge text is set only while an update is pending; clicking the version
        // row clears it.
        String versionLabel = UpgradeHelper.isNeedUpdate() ? "有新版" : "";
        // Resource flags count as true only when the text is exactly "true"; "True", "1" or an
        // empty value all give false.
        boolean versionArrowVisible = TextUtils.equals(ResourceColors.getString(
                R.string.about_item_version_arrow_visible), "true");
        // 备案号
        String filingNumber = getFilingAndCompany().first;
        boolean filingClickable = TextUtils.equals(ResourceColors.getString(R.string.about_item_filing_clickable), "true");
        boolean filingArrowVisible = TextUtils.equals(ResourceColors.getString(
                R.string.about_item_filing_arrow_visible), "true");
        // PC版
        String pcName = ResourceColors.getString(R.string.about_item_pc_version_name);
        String pcValue = ResourceColors.getString(R.string.about_item_pc_version_value);
        boolean pcArrowVisible = TextUtils.equals(ResourceColors.getString(R.string.about_item_pc_version_arrow_visible), "true");
        boolean pcClickable = TextUtils.equals(ResourceColors.getString(R.string.about_item_pc_version_clickable), "true");
        // 官方网站
        String officialWebsiteName = ResourceColors.getString(R.string.about_item_official_website_name);
        String officialWebsiteValue = ResourceColors.getString(R.string.about_item_official_website_value);
        boolean officialWebsiteArrowVisible = TextUtils.equals(ResourceColors.getString(R.string.about_item_official_website_arrow_visible), "true");
        // 手机网站版
        String mobileName = ResourceColors.getString(R.string.about_item_mobile_website_name);
        String mobileValue = ResourceColors.getString(R.string.about_item_mobile_website_value);
        // 微信公众号
        String subscriptionName = ResourceColors.getString(R.string.about_item_subscription_name);
        String subscriptionValue = ResourceColors.getString(R.string.about_item_subscription_value);
        // 用户协议
        String userProtocolName = ResourceColors.getString(R.string.about_item_user_protocol_name);
        // 隐私政策
        String privacyName = ResourceColors.getString(R.string.about_item_privacy_name);
        // 未成年人保护
        String teenagerName = ResourceColors.getString(R.string.about_item_teenager_protocol_name);

        // 配置标题
        AppInfoManager.getSettingsBuilder(AppContextHolder.getContext())
                .setTitleBarText(title)
                .setLogoDrawableResId(R.drawable.icon);
        // 版本号
        array.add(new InfoItem(KEY_VERSION, versionName, versionLabel,
                versionValue, true, versionArrowVisible));

        // 备案号
        if (StringUtils.isNotEmpty(filingNumber)) {
            // This row's title is fixed text rather than a resource, unlike the other optional
            // rows.
            array.add(new InfoItem(KEY_FILING, "备案号", "",
                    filingNumber, filingClickable, filingArrowVisible));
        }

        // 官方网站
        if (StringUtils.isNotEmpty(officialWebsiteValue)) {
            array.add(new InfoItem(KEY_OFFICIAL_WEBSITE, officialWebsiteName, "",
                    officialWebsiteValue, true, officialWebsiteArrowVisible));
        }

        // PC版
        if (StringUtils.isNotEmpty((pcValue))) {
            array.add(new InfoItem(KEY_PC_WEBSITE, pcName, "",
                    pcValue, pcClickable, pcArrowVisible));
        }

        // 存在配置才添加微信公众号和微信小程序
        if (hasWeChatConfig()) {
            // 微信小程序
            array.add(new InfoItem(KEY_APPLETS, "微信小程序", "",
                    "晴雨助手", true, false));

            // 手机网站版
            array.add(new InfoItem(KEY_MOBILE, mobileName, "",
                    mobileValue, true, false));

            // 微信公众号
            array.add(new InfoItem(KEY_SUBSCRIPTIONS, subscriptionName, "",
                    subscriptionValue, true, false));
        }

        // 用户协议
        array.add(new InfoItem(KEY_USER_PROTOCOL, userProtocolName, "",
                "", true, true));

        // 隐私政策
        array.add(new InfoItem(KEY_PRIVACY, privacyName, "",
                "", true, true));

        // 未成年人保护
        array.add(new InfoItem(KEY_TEENAGER, teenagerName, "",
                "", true, true));

        // Replaces the menu content on each open. The mini program, mobile site and subscription
        // rows above are added only when hasWeChatConfig passes, so the mobile site row disappears
        // with them even though it only opens a web page.
        AppInfoManager.initMenuList(array);
    }

    private static synchronized void initSettings(Context context) {
        if (context == null || initialized) {
            return;
        }
        initialized = true;

        AppInfoManager.getSettingsBuilder(context)
                .setImmersedStatusBar(true)
                .setTitleBarHeight(45)
                .setTitleBarColor(context.getResources().getColor(R.color.title_backgroud))
                .setTitleTextColor(Color.WHITE)
                .setTitleBackIconResId(R.drawable.back)
                .setShowTitleBarDivider(false)
                .setCompany(getFilingAndCompany().second)
                .setCopyright(ResourceColors.getString(R.string.about_info_phone))
                .setBackgroundColor(Color.parseColor("#f8f8f8"));
    }

    /**
     * The WeChat rows depend on StringUtils.isNotEmpty applied to the app id and the mini program
     * key together; the mini program row launches with that same key.
     */
    private static boolean hasWeChatConfig() {
        return StringUtils.isNotEmpty(SdkConfigHolder.getInstance().getWechatAppId(),
                SdkConfigHolder.getInstance().getWechatMiniProgramKey());
    }

    /**
     * The menu callback gets the row key as an Object. Anything that is not a String, or not a
     * known key, falls through and is ignored.
     */
    private static void setupClickListeners() {
        // 菜单点击回调
        AppInfoManager.setMenuClickListener((context, position, listItem) -> {
            Object obj = listItem;
            if (obj instanceof String) {
                switch ((String) obj) {
                    case KEY_VERSION:
                        // Starts an update check with true, then clears the badge label and
                        // refreshes the list so it vanishes at once rather than on the next open.
                        UpgradeHelper.checkUpdate(AppContext.getApplication(), true);
                        AppInfoManager.getMenuItem(KEY_VERSION).setLabel("");
                        AppInfoManager.refreshMenuList();
                        break;
                    case KEY_FILING:
                        PageRouter.openWebPageWithTitle(context, "https://beian.miit.gov.cn", "beian.miit.gov.cn");
                        break;
                    case KEY_OFFICIAL_WEBSITE:
                        // The page title is the app name plus a suffix; the URL comes from a
                        // separate resource, not from the value shown in the row.
                        String officialTitle = AppInfo.getAppName(context) + "官网";
                        PageRouter.openWebPageWithTitle(context,
                                ResourceColors.getString(R.string.about_item_official_website_url), officialTitle);
                        break;
                    case KEY_PC_WEBSITE:
                        PageRouter.openWebPageWithTitle(context, "https://weather.example/?vmod=pc", "电脑版");
                        break;
                    case KEY_APPLETS:
                        openWeChatMiniProgram(context);
                        break;
                    case KEY_SUBSCRIPTIONS:
                        // Copies a resource text to the clipboard and confirms with a toast; no
                        // page is opened.
                        ClipboardUtils.copyText(context, ResourceColors.getString(R.string.about_item_subscription_content));
                        ToastUtils2.show(ResourceColors.getString(R.string.about_item_subscription_toast));
                        break;
                    case KEY_USER_PROTOCOL:
                        // The user agreement opens only from an Activity context, and clicks from
                        // other contexts do nothing. Unlike the privacy and minor rows, it opens
                        // without a custom title.
                        if (context instanceof Activity) {
                            PageRouter.openWebPage(context,
                                    UrlConfig.AgreementUrls.userProtocolUrl());
                        }
                        break;
                    case KEY_PRIVACY:
                        PageRouter.openWebPageWithTitle(context,
                                UrlConfig.AgreementUrls.aboutUsPolicyUrl(),
                                ResourceColors.getString(R.string.about_item_privacy_name));
                        break;
                    case KEY_TEENAGER:
                        PageRouter.openWebPageWithTitle(context,
                                UrlConfig.AgreementUrls.teenagerPolicyUrl(),
                                ResourceColors.getString(R.string.about_item_teenager_protocol_name));
                        break;
                    case KEY_MOBILE:
                        PageRouter.openWebPageWithTitle(context, UrlConfig.WapUrls.HOME_URL, "手机网页版");
                        break;
                    default:break;
                }
            }
        });

        // LOGO点击回调
        AppInfoManager.setLogoClickListener(view -> {
            LogoClickHandler.onLogoClick(false);
        });
    }
}
