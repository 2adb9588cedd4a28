/*
 * Menu entry for a selectable, deletable city: clicking it makes its area current and then opens
 * the target tab.
 */
package area.menu;

import app.main.area.manage.AreaTypeChecker;

import android.app.Activity;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.homepage.model.AreaModel;

public class CityAreaItem extends AreaItem {

    @Override
    public void onItemClick(Activity activity, int jumpTabType) {
        // Nothing happens without an area. The current-location entry jumps straight to the tab.
        // Any other city goes through AreaModel.selectArea first, and the tab opens only if that
        // returns true.
        DBMenuArea city = getArea();
        if (city != null) {
            if (AreaTypeChecker.isCurrentLocation(this)) {
                jumpToTab(activity, getTargetTab(), jumpTabType);
            } else {
                boolean isSuccess = AreaModel.getInstance().selectArea(activity, city);
                if (isSuccess) {
                    jumpToTab(activity, getTargetTab(), jumpTabType);
                }
            }
        }
    }

    @Override
    public int getSortOrder() {
        return 1000;
    }

    @Override
    public boolean isCityItem() {
        return true;
    }

    @Override
    public boolean isDeletable() {
        return true;
    }
}
