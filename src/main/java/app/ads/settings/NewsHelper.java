/*
 * Gates, configures and queries an embedded news feed shell. init stops unless the feed is enabled
 * and the privacy policy is agreed; otherwise it prepares the download manager, starts the shell,
 * registers a notification-state provider, then applies page styling and share handling. The
 * shared static state is initFailed, set from the shell's asynchronous callback, the page settings
 * builder that updateStatusHeight reuses, and entranceNotificationState. shouldInitNews,
 * isNewsSwitchOn and isNewsHidden combine these flags with privacy, login and a saved switch to
 * decide whether the feed shows.
 */
package app.ads.settings;

import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.utils.AppInfo;
import app.core.common.utils.StringUtils;
import app.config.sdk.SdkConfigHolder;
import app.share.ShareActions;
import app.user.manager.UserManager;

import android.app.Application;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvinex.core.utils.Trace;
import com.common.interactive.api.IStarNewsPageSettingsBuild;
import com.common.interactive.share.NewsShareMedia;
import com.providers.downloads.DownloadManager;
import com.starnews2345.pluginsdk.plugin.delegate.ContainerFragment;
import com.starnews2345.shell.StarNewsShell;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.view.OneDayListView;

import java.util.ArrayList;
import java.util.List;

public class NewsHelper {
    private static final String TAG = "o000000O";
    private static final int SWITCH_DISABLED = 0;
    private static final String NEWS_SWITCH_KEY = "sp_key_news_switch";
    private static final int SWITCH_ENABLED = 1;
    private static final int DEFAULT_SWITCH_VALUE = SWITCH_ENABLED;
    /**
     * Page types accepted by updateStatusHeight: 1 keeps the news list without status-bar padding,
     * 2 adds it.
     */
    public static final int FROM_WITHOUT_STATUS_HEIGHT = 1;
    public static final int FROM_WITH_STATUS_HEIGHT = 2;
    /**
     * Set only by the shell's init callback; true blocks shouldInitNews until a later init reports
     * success, and it stays false if init never reaches the shell.
     */
    private static boolean initFailed = false;
    /**
     * Built by buildPageSettings and changed later by updateStatusHeight, which builds it on
     * demand when it is still null.
     */
    private static IStarNewsPageSettingsBuild pageSettingsBuilder;
    /**
     * Last value handed to the shell by the data holder registered in init: 0 when the
     * entrance-notification preference is on (its default), 1 when it is off.
     */
    public static int entranceNotificationState;

    public static ContainerFragment createNewsFragment(String mediaId) {
        // Only the media id varies; the two other arguments are always empty strings.
        return StarNewsShell.getNewsFragment(mediaId, "", "");
    }

    public static void init(Application application) {
        if (application == null) return;
        // 是否支持信息流
        if (!isNewsFlowEnabled()) {
            Trace.debug(TAG, "信息流初始化中止，不支持信息流");
            return;
        }

        // 未同意隐私政策，游客模式
        if (!PrivacyStateManager.isPrivacyAgreed()) {
            Trace.debug(TAG, "信息流初始化中止，游客模式");
            return;
        }
        // The download manager is prepared only after both gates pass and before the shell starts.
        DownloadManager.getInstance(application).init50Bang(application);

        // Shell start-up reports through the callback, so initFailed and the day list's intercept
        // state are updated when the callback runs, not when this call returns.
        StarNewsShell.init(application, SdkConfigHolder.getInstance().get2345NewsFeedAppKey(),
                AppInfo.getChannel(application), SdkConfigHolder.getInstance().get2345UpgradeAppKey(),
                SdkConfigHolder.getInstance().get2345NewsFeedHostName(), SdkConfigHolder.getInstance().get2345NewsFeedChannel(),
                success -> {
                    Trace.debug(TAG, "信息流初始化" + (success ? "成功" : "失败"));
                    initFailed = !success;
                    OneDayListView.updateInterceptEvent();
                });
        StarNewsShell.registerDataHolder(() -> {
            // Evaluated each time the shell asks, so a later preference change is picked up; the
            // mapping is inverted, preference true gives 0 and false gives 1.
            if (PreferenceStore.getInstance().getBoolean("program_entrance_notification", true)) {
                entranceNotificationState = SWITCH_DISABLED;
            } else {
                entranceNotificationState = SWITCH_ENABLED;
            }
            return entranceNotificationState;
        });
        // 调试或测试环境下开启调试日志
        if (AppContextHolder.getInstance().isDebugBuild() || AppContextHolder.getInstance().isTestBuild()) {
            StarNewsShell.setDebug(true);
        }

        // The default media id is the tab id, which buildPageSettings also lists for the channel
        // refresh button.
        StarNewsShell.setDefaultMediaId(SdkConfigHolder.getInstance().get2345NewsFeedTabMediaId());
        // Styling and share setup run last, after the shell has its keys, debug mode and default
        // media.
        buildPageSettings(application);
        setupShare();
    }

    private static void setupShare() {
        // Four types are offered, but the listener below maps only three; COPY_LINK yields no
        // share type there, so the listener returns without sharing.
        List<NewsShareMedia> shareMedias = new ArrayList<>();
        shareMedias.add(NewsShareMedia.WECHAT);
        shareMedias.add(NewsShareMedia.WECHAT_CIRCLE);
        shareMedias.add(NewsShareMedia.QQ);
        shareMedias.add(NewsShareMedia.COPY_LINK);
        StarNewsShell.setSupportShareTypes(shareMedias);

        StarNewsShell.registerNewsShareListener((activity, newsShareMedia, title, desc, imageUrl, imagePath, contentStatus, shareCallback) -> {
            if (newsShareMedia == null) {
                return;
            }
            String shareType = null;
            switch (newsShareMedia) {
                case QQ:
                    shareType = QQ.NAME;
                    break;
                case WECHAT:
                    shareType = Wechat.NAME;
                    break;
                case WECHAT_CIRCLE:
                    shareType = WechatMoments.NAME;
                    break;
                default:
                    break;
            }
            if (!StringUtils.isNotEmpty(shareType)) {
                return;
            }
            // contentStatus 1 shares the local image file at imagePath; any other value shares a
            // link built from title and imageUrl.
            if (contentStatus == 1) {
                ShareActions.shareFile(AppContextHolder.getContext(), imagePath, shareType);
            } else {
                ShareActions.shareLink(AppContextHolder.getContext(), title, imageUrl, shareType);
            }
        });

        // The redirect listener returns true for every URL.
        StarNewsShell.getCustomBrowseSettings().setRedirectUrlListener((activity, webView, s) -> true);
    }

    private static void buildPageSettings(Application application) {
        if (application == null) {
            return;
        }
        // Both configured media ids, tab first then fragment, get the channel refresh button.
        List<String> mediaIdList = new ArrayList<>();
        mediaIdList.add(SdkConfigHolder.getInstance().get2345NewsFeedTabMediaId());
        mediaIdList.add(SdkConfigHolder.getInstance().get2345NewsFeedFragMediaId());
        // Starts with news-list status padding off and page status padding on; updateStatusHeight
        // later changes only the list setting.
        pageSettingsBuilder = StarNewsShell.getNewsPageSetings(application)
                .setIsAddNewsListStatusHeight(false)
                .setIsAddStatusHeight(true)
                .setChannelListBgColor("#ffffff")
                .setChannelUnSelectColor("#000000")
                .setChannelUnSelectTextSize(16)
                .setChannelSelectColor("#f73097fd")
                .setChannelSelectTextSize(19)
                .setNewsRefreshColor("#3097fd")
                .setDetatileTitleBackGroundColor("#3097fd")
                .setIsShowTitle(true)
                .setWebProgressStartColor("#99ccff")
                .setWebProgressEndColor("#99ccff")
                .setCustomVideoName("视频详情")
                .setTopBarHeight(45)
                .setChannelManagerEditorBtnColor("#3097FD")
                .setChannelManagerCompleteBtnColor("#3097FD")
                .setChannelManagerCurrItemColor("#3097FD")
                .setDetailTitleName("资讯详情")
                .setDetailBackBtnColor("#FFFFFF")
                .setDetailTitleTextColor("#FFFFFF")
                .setmDetailTitleTextSize(20)
                .setmIsShowMobileDataUsageWarnDialog(true)
                .setNewsRefreshTipTextColor("#f73097fd")
                .setShowChannelRefreshButtonMedias(mediaIdList)
                .setChannelRefreshMargin(12, 80);
        // build runs once here and again after each change made in updateStatusHeight.
        pageSettingsBuilder.build();
    }

    public static boolean shouldInitNews() {
        // All five must hold: feed enabled, last shell init not failed, privacy agreed and not
        // restricted, and the user manager's shouldShowLoginDialog true.
        return isNewsFlowEnabled()
                && !initFailed
                && PrivacyStateManager.isPrivacyAgreed()
                && !PrivacyStateManager.isPrivacyRestricted()
                && UserManager.getInstance().shouldShowLoginDialog();
    }

    public static boolean isNewsSwitchOn() {
        // Counts as on whenever the feed should not init; otherwise on only if the saved value is
        // 1. With nothing saved the default 0 applies, so shouldInitNews true and no save gives
        // false.
        return !shouldInitNews() ||
                PreferenceStore.getInstance().getInt(NEWS_SWITCH_KEY, SWITCH_DISABLED) == SWITCH_ENABLED;
    }

    /**
     * 清理阅读进度点击监听
     */
    public static void clearReadClickListener() {
        StarNewsShell.setReadProcessClickListener(null);
    }

    /**
     * 更新是否有statusHeight
     *
     * @param pageType FROM_WITHOUT_STATUS_HEIGHT 1
     *                 FROM_WITH_STATUS_HEIGHT    2
     */
    public static void updateStatusHeight(int pageType) {
        // Builds the settings with the application from AppContext if init never built them.
        if (pageSettingsBuilder == null) {
            buildPageSettings(AppContext.getApplication());
        }
        switch (pageType) {
            // Case value 1 equals FROM_WITHOUT_STATUS_HEIGHT; any pageType other than 1 or 2
            // leaves the settings unchanged.
            case SWITCH_ENABLED:
                pageSettingsBuilder.setIsAddNewsListStatusHeight(false).build();
                break;
            case 2:
                pageSettingsBuilder.setIsAddNewsListStatusHeight(true).build();
                break;
        }
    }

    /**
     * 保存指定新闻开关
     *
     * @param newsSwitch 新闻开关
     */
    public static void saveNewsSwitch(int newsSwitch) {
        // Stored as given with no range check; isNewsSwitchOn treats only 1 as on.
        PreferenceStore.getInstance().saveInt(NEWS_SWITCH_KEY, newsSwitch);
        // The day list's intercept state is refreshed after every save so it reflects the new
        // switch.
        OneDayListView.updateInterceptEvent();
    }

    /**
     * 是否支持信息流功能
     *
     * @return true 支持信息流
     */
    public static boolean isNewsFlowEnabled() {
        return false;
    }

    /**
     * 资讯流不可用或开关关闭时首页不展示资讯
     */
    public static boolean isNewsHidden() {
        // Since isNewsSwitchOn is true whenever shouldInitNews is false, this is true exactly when
        // shouldInitNews is false or the saved switch is not 1.
        return !shouldInitNews() || !isNewsSwitchOn();
    }

    /**
     * 支持信息流时才关心会员免广告状态的变化
     */
    public static boolean isAdSettingEnabled() {
        // Follows isNewsFlowEnabled exactly.
        return isNewsFlowEnabled();
    }
}
