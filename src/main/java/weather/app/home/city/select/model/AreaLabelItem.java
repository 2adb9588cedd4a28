/*
 * Menu item that saves its city through AreaModel.addArea when tapped. Only if addArea returns
 * true does it post a CityChosenEvent carrying the city level as text: "3" for a town and "2"
 * otherwise. A null city makes the tap do nothing. It reports itself as openable and as a footer,
 * and its sort order is 1000. spanIndex is stored for callers with no range check.
 */
package weather.app.home.city.select.model;

import android.app.Activity;

import app.core.common.base.EventBus;
import area.menu.AreaItem;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.homepage.model.AreaModel;

import weather.app.home.city.statistics.CityChosenEvent;

/**
 * 选择城市网格里，点中某个城市后插在该行末尾的确认项（占满一行），箭头指向点中的那一列；
 * 点它把城市添加到城市菜单
 */
public class AreaLabelItem extends AreaItem {

    private int spanIndex;

    public int getSpanIndex() {
        return spanIndex;
    }

    public void setSpanIndex(int spanIndex) {
        this.spanIndex = spanIndex;
    }

    @Override
    public int getSortOrder() {
        return 1000;
    }

    @Override
    public void onItemClick(Activity activity, int jumpTabType) {
        DBMenuArea area = getMenuArea();
        if (area == null) {
            return;
        }
        if (AreaModel.getInstance().addArea(activity, area)) {
            EventBus.getInstance().post(new CityChosenEvent(String.valueOf(getAreaLevel(area))));
        }
    }

    /**
     * 乡镇为 3，区县为 2
     */
    private static int getAreaLevel(DBMenuArea area) {
        return area.isTown() ? 3 : 2;
    }

    @Override
    public boolean isOpenable() {
        return true;
    }

    @Override
    public boolean isFooter() {
        return true;
    }
}
