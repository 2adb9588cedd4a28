/*
 * Decides per page whether sharing is shown by looking the page name up in a comma-separated list
 * kept in PreferenceStore.
 */
package platform.app.share.control;

import android.text.TextUtils;

import app.base.common.storage.prefs.PreferenceStore;

/**
 * 页面的分享按钮开关：页面名（如"每日天气""40日天气"）在关闭列表里时不展示分享，关闭列表为以英文逗号分隔的页面名
 */
public class ShareEnableChecker {

    private static final String CLOSED_PAGES_KEY = "share_closed_pages";

    public static boolean isShareEnabled(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            // A missing page name hides sharing, even when the list is empty.
            return false;
        }
        String closedPages = PreferenceStore.getInstance().getString(CLOSED_PAGES_KEY, "");
        if (TextUtils.isEmpty(closedPages)) {
            return true;
        }
        for (String page : closedPages.split(",")) {
            // Entries are trimmed but the page name is not: with "a, b" stored, "b" is closed and
            // " b" is not.
            if (TextUtils.equals(pageName, page.trim())) {
                return false;
            }
        }
        return true;
    }
}
