/*
 * Add-item menu entry, also used by AreaMenuBuilder for section label rows; it sorts at 1001.
 */
package area.menu;

import android.app.Activity;

public class AddAreaItem extends AreaItem {

    @Override
    public int getSortOrder() {
        return 1001;
    }

    @Override
    public void onItemClick(Activity activity, int jumpTabType) {
    }

    @Override
    public boolean isAddItem() {
        return true;
    }
}
