/*
 * Base type for one entry in the city-selection menu. It holds the entry's level, label, area and
 * target tab, while subclasses supply the sort order, the click handling and any flags that differ
 * from the all-false defaults here. handleClick forwards to the subclass's onItemClick. jumpToTab
 * turns the entry into an intent that opens the main screen on the entry's city and a chosen tab.
 */
package area.menu;

import app.core.config.launch.ActivityLauncher;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvinex.repository.db.model.DBMenuArea;

/**
 * 城市选择菜单的一项（标签、国内/国际城市、定位、添加）。level：0 热门城市/省/大洲，1 市/国家，2 区县/国际城市，3 乡镇
 */
public abstract class AreaItem {

    /**
     * 不指定首页 tab
     */
    public static final int NO_TAB = -10000;

    /**
     * The main screen is opened by this class name string, not by a class reference.
     */
    private static final String MAIN_ACTIVITY = "com.zalrevio.activity.NewMainActivity";

    private int level;
    private String label;
    private DBMenuArea area;
    /**
     * Private and never reassigned in this class, so getTargetTab returns NO_TAB and jumpToTab's
     * own parameter decides the tab.
     */
    private int targetTab = NO_TAB;

    public abstract int getSortOrder();

    public abstract void onItemClick(Activity activity, int jumpTabType);

    /**
     * 菜单项被点击
     */
    public void handleClick(Activity activity, int jumpTabType) {
        onItemClick(activity, jumpTabType);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 菜单层级，见类注释
     */
    public int getType() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public DBMenuArea getArea() {
        return area;
    }

    public void setArea(DBMenuArea area) {
        this.area = area;
    }

    /**
     * getArea, getMenuArea and toMenuArea all return the one area field, and both setters write
     * that same field.
     */
    public DBMenuArea getMenuArea() {
        return area;
    }

    public void setMenuArea(DBMenuArea area) {
        this.area = area;
    }

    public DBMenuArea toMenuArea() {
        return area;
    }

    /**
     * 城市的 areaId；只有标签的项（大洲、国家）为 null
     */
    public String getAreaId() {
        return area != null ? area.getAreaId() : null;
    }

    /**
     * 显示的名称：标签优先，其次城市名
     */
    public String getDisplayName() {
        // A null or empty label falls through to the area's displayed name. With neither set, the
        // result is an empty string rather than null.
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        return area != null ? area.getDisplayedName() : "";
    }

    public String getName() {
        return getDisplayName();
    }

    public int getTargetTab() {
        return targetTab;
    }

    /**
     * 点击后可在本页展开确认（有城市的项）
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * 点击后直接进入首页
     */
    public boolean isOpenable() {
        return false;
    }

    public boolean isMoreItem() {
        return false;
    }

    /**
     * 分组标题占满一行
     */
    public boolean isHeader() {
        // With the base isAddItem always false, an item is a header only when a subclass reports
        // itself as an add item and also has a non-empty label.
        return isAddItem() && !TextUtils.isEmpty(label);
    }

    public boolean isFooter() {
        return false;
    }

    public boolean isCityItem() {
        return false;
    }

    public boolean isLocationItem() {
        return false;
    }

    public boolean isAddItem() {
        return false;
    }

    public boolean isDeletable() {
        return false;
    }

    /**
     * 打开首页并定位到本项的城市；targetTab 优先，否则用调用方给的 tab
     */
    protected void jumpToTab(Activity activity, int targetTab, int jumpTabType) {
        // A null activity makes the jump a no-op.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_ACTIVITY);
        // CLEAR_TOP brings an existing main screen back to the front and finishes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Label-only items with no area open the main screen without any redirect-city extras.
        if (area != null) {
            intent.putExtra("redirect_city_id", area.getAreaId());
            intent.putExtra("redirect_city_aoi_id", area.getAoiId());
        }
        // A targetTab other than NO_TAB wins. For example, targetTab 2 with jumpTabType 0 gives
        // tab 2, while NO_TAB with jumpTabType 0 gives 0. When both are NO_TAB, no tab extra is
        // put.
        int tab = targetTab != NO_TAB ? targetTab : jumpTabType;
        if (tab != NO_TAB) {
            intent.putExtra("main_tab_type", tab);
        }
        ActivityLauncher.startActivity(activity, intent);
    }
}
