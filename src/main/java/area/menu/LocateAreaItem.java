/*
 * Location menu entry; until an area is set, it shows the fixed placeholder text instead of an
 * area name.
 */
package area.menu;

import android.app.Activity;

public class LocateAreaItem extends AreaItem {

    @Override
    public String getDisplayName() {
        return getArea() != null ? getArea().getAreaName() : "定位";
    }

    @Override
    public int getSortOrder() {
        return 1000;
    }

    @Override
    public void onItemClick(Activity activity, int jumpTabType) {
    }

    @Override
    public boolean isLocationItem() {
        return true;
    }
}
