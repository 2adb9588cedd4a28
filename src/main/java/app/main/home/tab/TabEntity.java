/*
 * Describes one bottom tab of the home page: fixed type, names, tag, icon URLs and Lottie, plus a
 * URL and local icon resources set after construction. It serves the CustomTabEntity tab bar,
 * reporting the unselected resource as both the plain and the unselected icon, and no subtitle.
 * getUniqueTag gives one key per type except web tabs, which are told apart by tag, while equals
 * and hashCode compare every field, the mutable ones included.
 */
package app.main.home.tab;

import android.text.TextUtils;

import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

import java.util.Objects;

/**
 * 首页底部 Tab
 */
public class TabEntity implements CustomTabEntity {

    /**
     * 网页 Tab 可以配置多个，靠 tag 区分
     */
    private static final int TYPE_WEB = 12;

    /**
     * The numeric type drives getUniqueTag, while typeName is the string that the tab guide
     * helpers compare against DTOTab.SupportType names.
     */
    private final int type;
    private final String typeName;
    private final String name;
    private final String tag;
    private final String selectedIconUrl;
    private final String unselectedIconUrl;
    private final String selectedLottie;
    /**
     * These three are settable after construction and take part in equals and hashCode, so setting
     * them changes the entity's equality and hash.
     */
    private String url;
    private int selectedIconRes;
    private int unselectedIconRes;

    public TabEntity(int type, String typeName, String name, String tag,
                     String selectedIconUrl, String unselectedIconUrl, String selectedLottie) {
        this.type = type;
        this.typeName = typeName;
        this.name = name;
        this.tag = tag;
        this.selectedIconUrl = selectedIconUrl;
        this.unselectedIconUrl = unselectedIconUrl;
        this.selectedLottie = selectedLottie;
    }

    /**
     * 只按类型生成的唯一标识
     */
    public static String uniqueTagForType(int type) {
        // Type 3, for example, gives tab_3.
        return "tab_" + type;
    }

    /**
     * 除网页 Tab 外每种类型只有一个，唯一标识就是类型标识；网页 Tab 再拼上 tag
     */
    public String getUniqueTag() {
        // A web tab with tag news gets tab_12_news; a web tab with a null or empty tag falls back
        // to tab_12, the same key as every other untagged web tab.
        if (type == TYPE_WEB && !TextUtils.isEmpty(tag)) {
            return uniqueTagForType(type) + "_" + tag;
        }
        return uniqueTagForType(type);
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public String getUnselectedIconUrl() {
        return unselectedIconUrl;
    }

    public void setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
    }

    public void setUnselectedIconRes(int unselectedIconRes) {
        this.unselectedIconRes = unselectedIconRes;
    }

    @Override
    public String getTabTitle() {
        return name;
    }

    @Override
    public String getTabSubTitle() {
        return null;
    }

    @Override
    public int getTabIcon() {
        // The tab bar's default icon is the unselected resource, which stays 0 until
        // setUnselectedIconRes is called.
        return unselectedIconRes;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIconRes;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIconRes;
    }

    @Override
    public String getTabSelectedLottie() {
        return selectedLottie;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TabEntity)) {
            return false;
        }
        TabEntity other = (TabEntity) o;
        // Every field is compared, with TextUtils.equals treating two nulls as equal, so two tabs
        // of the same type that differ only in URL or icon resource are not equal.
        return type == other.type
                && selectedIconRes == other.selectedIconRes
                && unselectedIconRes == other.unselectedIconRes
                && TextUtils.equals(typeName, other.typeName)
                && TextUtils.equals(name, other.name)
                && TextUtils.equals(tag, other.tag)
                && TextUtils.equals(url, other.url)
                && TextUtils.equals(selectedIconUrl, other.selectedIconUrl)
                && TextUtils.equals(unselectedIconUrl, other.unselectedIconUrl)
                && TextUtils.equals(selectedLottie, other.selectedLottie);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal entities always have equal
        // hashes.
        return Objects.hash(type, typeName, name, tag, url, selectedIconUrl, unselectedIconUrl,
                selectedLottie, selectedIconRes, unselectedIconRes);
    }
}
