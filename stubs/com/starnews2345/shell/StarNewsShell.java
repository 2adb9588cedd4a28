// Stand-in for the maker's news SDK com.starnews2345 (not served): keeps what the host registers (keys, share targets and listener, page settings) and hands out the placeholder news page; init answers whether the keys it needs were given.
package com.starnews2345.shell;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.common.interactive.api.IStarNewsPageSettingsBuild;
import com.common.interactive.share.NewsShareMedia;
import com.starnews2345.pluginsdk.plugin.delegate.ContainerFragment;

import java.util.ArrayList;
import java.util.List;

public class StarNewsShell {

    private static final String TAG = "StarNewsShell";

    public interface InitCallback {
        void onResult(boolean success);
    }

    public interface DataHolder {
        int getEntranceNotificationState();
    }

    public interface ShareCallback {
        void onShareResult(boolean success);
    }

    public interface NewsShareListener {
        void onShare(Activity activity, NewsShareMedia media, String title, String desc, String imageUrl,
                     String imagePath, int contentStatus, ShareCallback callback);
    }

    public interface RedirectUrlListener {
        boolean onRedirect(Activity activity, WebView webView, String url);
    }

    public interface ReadProcessClickListener {
        void onClick();
    }

    public static class CustomBrowseSettings {
        private RedirectUrlListener redirectUrlListener;

        public void setRedirectUrlListener(RedirectUrlListener listener) {
            this.redirectUrlListener = listener;
        }
    }

    private static boolean initialized;
    private static boolean debug;
    private static String defaultMediaId;
    private static DataHolder dataHolder;
    private static NewsShareListener shareListener;
    private static ReadProcessClickListener readProcessClickListener;
    private static final List<NewsShareMedia> shareTypes = new ArrayList<>();
    private static final CustomBrowseSettings browseSettings = new CustomBrowseSettings();
    private static final PageSettings pageSettings = new PageSettings();
    private static int pageBackgroundColor = Color.WHITE;

    public static void init(Application application, int appKey, String channel, String upgradeAppKey,
                            String hostName, String newsChannel, InitCallback callback) {
        initialized = application != null && appKey > 0;
        if (debug) {
            Log.d(TAG, "init " + initialized + " channel:" + channel + " host:" + hostName);
        }
        if (callback != null) {
            callback.onResult(initialized);
        }
    }

    public static ContainerFragment getNewsFragment(String mediaId, String title, String extra) {
        return ContainerFragment.newInstance(TextUtils.isEmpty(mediaId) ? defaultMediaId : mediaId);
    }

    public static void registerDataHolder(DataHolder holder) {
        dataHolder = holder;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDefaultMediaId(String mediaId) {
        defaultMediaId = mediaId;
    }

    public static void setSupportShareTypes(List<NewsShareMedia> types) {
        shareTypes.clear();
        if (types != null) {
            shareTypes.addAll(types);
        }
    }

    public static void registerNewsShareListener(NewsShareListener listener) {
        shareListener = listener;
    }

    public static CustomBrowseSettings getCustomBrowseSettings() {
        return browseSettings;
    }

    public static IStarNewsPageSettingsBuild getNewsPageSetings(Application application) {
        return pageSettings;
    }

    public static void setReadProcessClickListener(ReadProcessClickListener listener) {
        readProcessClickListener = listener;
    }

    public static int pageBackgroundColor() {
        return pageBackgroundColor;
    }

    private static int parse(String color, int fallback) {
        try {
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static class PageSettings implements IStarNewsPageSettingsBuild {
        private String channelListBgColor;

        @Override
        public IStarNewsPageSettingsBuild setIsAddNewsListStatusHeight(boolean add) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setIsAddStatusHeight(boolean add) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setChannelListBgColor(String color) {
            channelListBgColor = color;
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setChannelUnSelectColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setChannelUnSelectTextSize(int size) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setChannelSelectColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setChannelSelectTextSize(int size) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setNewsRefreshColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setDetatileTitleBackGroundColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setIsShowTitle(boolean show) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setWebProgressStartColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setWebProgressEndColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setCustomVideoName(String name) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setTopBarHeight(int height) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setChannelManagerEditorBtnColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setChannelManagerCompleteBtnColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setChannelManagerCurrItemColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setDetailTitleName(String name) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setDetailBackBtnColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setDetailTitleTextColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setmDetailTitleTextSize(int size) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setmIsShowMobileDataUsageWarnDialog(boolean show) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setNewsRefreshTipTextColor(String color) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setShowChannelRefreshButtonMedias(List<String> mediaIds) {
            return this;
        }

        @Override
        public IStarNewsPageSettingsBuild setChannelRefreshMargin(int right, int bottom) {
            return this;
        }

        @Override
        public void build() {
            pageBackgroundColor = parse(channelListBgColor, Color.WHITE);
        }
    }
}
