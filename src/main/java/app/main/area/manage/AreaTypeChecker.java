/*
 * Decides whether a city menu item stands for the located city, null-checking the item and its
 * area before asking either of them.
 */
package app.main.area.manage;

import area.menu.AreaItem;

/**
 * 判断城市菜单项的类型
 */
public class AreaTypeChecker {

    /**
     * 是定位城市项（定位项本身，或城市就是定位城市）
     */
    public static boolean isCurrentLocation(AreaItem item) {
        if (item == null) {
            return false;
        }
        return item.isLocationItem() || (item.getArea() != null && item.getArea().isLocation());
    }
}
