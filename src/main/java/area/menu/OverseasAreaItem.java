/*
 * Overseas city-menu entry with sort order 1000 and an empty click handler. It is enabled only
 * when it has an area.
 */
package area.menu;

import android.app.Activity;

/**
 * 国际的大洲、国家（只有标签）和城市项
 */
public class OverseasAreaItem extends AreaItem {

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
