// Stand-in for the maker's about-page SDK com.light2345.appinfo (not served): holds the page style and menu rows the host sets, and opens AppInfoActivity, which draws them and hands row and logo clicks back to the host.
package com.light2345.appinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.light2345.appinfo.bean.InfoItem;

import java.util.ArrayList;
import java.util.List;

public class AppInfoManager {

    public interface MenuClickListener {
        void onMenuClick(Context context, int position, String key);
    }

    public static class SettingsBuilder {
        String titleBarText;
        int logoDrawableResId;
        boolean immersedStatusBar;
        int titleBarHeight = 45;
        int titleBarColor = 0xff3097fd;
        int titleTextColor = 0xffffffff;
        int titleBackIconResId;
        boolean showTitleBarDivider = true;
        String company;
        String copyright;
        int backgroundColor = 0xffffffff;

        public SettingsBuilder setTitleBarText(String titleBarText) {
            this.titleBarText = titleBarText;
            return this;
        }

        public SettingsBuilder setLogoDrawableResId(int logoDrawableResId) {
            this.logoDrawableResId = logoDrawableResId;
            return this;
        }

        public SettingsBuilder setImmersedStatusBar(boolean immersedStatusBar) {
            this.immersedStatusBar = immersedStatusBar;
            return this;
        }

        /** In dp. */
        public SettingsBuilder setTitleBarHeight(int titleBarHeight) {
            this.titleBarHeight = titleBarHeight;
            return this;
        }

        public SettingsBuilder setTitleBarColor(int titleBarColor) {
            this.titleBarColor = titleBarColor;
            return this;
        }

        public SettingsBuilder setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public SettingsBuilder setTitleBackIconResId(int titleBackIconResId) {
            this.titleBackIconResId = titleBackIconResId;
            return this;
        }

        public SettingsBuilder setShowTitleBarDivider(boolean showTitleBarDivider) {
            this.showTitleBarDivider = showTitleBarDivider;
            return this;
        }

        public SettingsBuilder setCompany(String company) {
            this.company = company;
            return this;
        }

        public SettingsBuilder setCopyright(String copyright) {
            this.copyright = copyright;
            return this;
        }

        public SettingsBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
    }

    static final SettingsBuilder settings = new SettingsBuilder();
    static final List<InfoItem> menuList = new ArrayList<>();
    static MenuClickListener menuClickListener;
    static View.OnClickListener logoClickListener;
    static AppInfoActivity current;

    public static SettingsBuilder getSettingsBuilder(Context context) {
        return settings;
    }

    public static void initMenuList(ArrayList<InfoItem> items) {
        menuList.clear();
        if (items != null) {
            menuList.addAll(items);
        }
        refreshMenuList();
    }

    public static InfoItem getMenuItem(String key) {
        for (InfoItem item : menuList) {
            if (item.getKey() != null && item.getKey().equals(key)) {
                return item;
            }
        }
        return null;
    }

    /** Redraws the rows of the open page, if one is open. */
    public static void refreshMenuList() {
        if (current != null) {
            current.bindMenu();
        }
    }

    public static void setMenuClickListener(MenuClickListener listener) {
        menuClickListener = listener;
    }

    public static void setLogoClickListener(View.OnClickListener listener) {
        logoClickListener = listener;
    }

    public static void enterAppInfoPage(Context context) {
        Intent intent = new Intent(context, AppInfoActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
