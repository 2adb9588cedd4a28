/*
 * Domestic city-menu entry with sort order 1000 and an empty click handler. It counts as enabled
 * exactly when it has an area.
 */
package area.menu;

import android.app.Activity;

/**
 * 国内的省、市、区县、乡镇项；点击在菜单里展开下一级或确认，不直接跳转
 */
public class ChinaAreaItem extends AreaItem {

    @Override
    public int getSortOrder() {
        return 1000;
    }

    @Override
    public void onItemClick(Activity activity, int jumpTabType) {
    }

    @Override
    public boolean isEnabled() {
        return getArea() != null;
    }
}
