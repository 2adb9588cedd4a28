/*
 * Checks whether a chosen city is already saved in AreaModel, matching area id together with aoi
 * id. A null area or an empty area id counts as not saved. A menu item must also return true from
 * isOpenable().
 */
package weather.app.home.city;

import android.text.TextUtils;

import area.menu.AreaItem;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.homepage.model.AreaModel;

/**
 * 选择城市时的判断：城市是否已在城市菜单里
 */
public class AreaValidator {

    /**
     * 城市已添加过（同一地址码和兴趣点），可直接打开首页而不必再添加
     */
    public static boolean isValidArea(DBMenuArea area) {
        if (area == null || TextUtils.isEmpty(area.getAreaId())) {
            return false;
        }
        return AreaModel.getInstance().findArea(area.getAreaId(), area.getAoiId()) != null;
    }

    /**
     * 可直接打开的菜单项：带有城市，且该城市已在城市菜单里
     */
    public static boolean isOpenableItem(AreaItem item) {
        return item != null && item.isOpenable() && isValidArea(item.getMenuArea());
    }
}
