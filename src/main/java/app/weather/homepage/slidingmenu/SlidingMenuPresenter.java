/*
 * Side-menu presenter that keeps its own copy of AreaModel's city list and maps ListView positions
 * onto it. Opening a city goes through the view. Delete goes through AreaModel, and set-default
 * and reorder write rows through DefaultCityProvider's DAO. After each change AreaModel is
 * reloaded, or checked after a delete, and loadCities pushes a fresh copy to the view.
 */
package app.weather.homepage.slidingmenu;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.core.base.framework.BasePresenter;
import app.core.common.base.EventBus;
import app.core.data.city.provider.DefaultCityProvider;
import app.locate.result.EmptyLocationCallback;

import com.melvinex.repository.db.model.DBMenuArea;
import com.talrelin.locate.manager.LocationManager;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.PageStateManager;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.homepage.slidingmenu.SlidingMenuMvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏城市列表：读取、切换、删除、设为默认、拖动排序。
 * 位置按 ListView 计：0 为头部（定位城市），列表项从 1 开始。
 */
public class SlidingMenuPresenter extends BasePresenter<SlidingMenuMvpView> {

    private final List<DBMenuArea> areas = new ArrayList<>();

    public void loadCities() {
        // Rebuilt from AreaModel on every call; the view gets a copy, so it can't change this
        // list.
        areas.clear();
        List<DBMenuArea> list = AreaModel.getInstance().getAreaList();
        if (list != null) {
            areas.addAll(list);
        }
        if (isViewAttached()) {
            getView().notifyDataSetChanged(new ArrayList<>(areas));
        }
    }

    private boolean hasLocationHeader() {
        // True when the first stored area is the location city, which the list header shows.
        return !areas.isEmpty() && areas.get(0) != null && areas.get(0).isLocation();
    }

    private int indexOf(int position) {
        // With a location city at index 0 the header is that row, so position maps straight to
        // index; otherwise the header has no row here and 1 is subtracted. For example, position 1
        // is index 1 in the first case and index 0 in the second.
        return hasLocationHeader() ? position : position - 1;
    }

    private DBMenuArea areaAt(int position) {
        int index = indexOf(position);
        // Out-of-range positions give null, so callers do nothing.
        return index >= 0 && index < areas.size() ? areas.get(index) : null;
    }

    public void openCity(int position) {
        DBMenuArea area = areaAt(position);
        if (area == null || !isViewAttached()) {
            return;
        }
        // Open swipe menus are reset before the main page opens the city.
        getView().restoreSwipeMenuState();
        Intent intent = new Intent();
        intent.putExtra("redirect_city_id", area.getAreaId());
        intent.putExtra("redirect_city_aoi_id", area.getAoiId());
        getView().openSpecificCityForMainActivity(intent);
        // Posts SlidingMenuEvent(false) on EventBus after the city request is sent.
        EventBus.getInstance().post(new EventHub.SlidingMenuEvent(false));
    }

    public void deleteCity(int position) {
        DBMenuArea area = areaAt(position);
        if (area == null) {
            return;
        }
        // 与选城页删除城市相同：首页随之更新城市页
        if (AreaModel.getInstance().removeArea(area)) {
            PageStateManager.getInstance().removeLoadedArea(area.getAreaFlag());
            EventBus.getInstance().post(new EventHub.CityMenuChangeEvent(true, area.isLocation()));
            EventBus.getInstance().post(new EventHub.AreaEvent());
        }
        // The swipe state is reset whether or not the removal succeeded.
        if (isViewAttached()) {
            getView().restoreSwipeMenuState();
        }
        // When no city is left the view switches to choosing a city and the list is not reloaded.
        if (!AreaModel.getInstance().hasArea()) {
            if (isViewAttached()) {
                getView().switchToChooseCity();
            }
            return;
        }
        loadCities();
    }

    public void setDefaultCity(int position) {
        DBMenuArea target = areaAt(position);
        // Choosing the current default does nothing.
        if (target == null || target.isDefault()) {
            return;
        }
        // Every other default is cleared and its row written back with insert, so only the target
        // stays default.
        for (DBMenuArea area : areas) {
            if (area != null && area.isDefault()) {
                area.setDefault(false);
                DefaultCityProvider.getMenuAreaDao().insert(area);
            }
        }
        target.setDefault(true);
        DefaultCityProvider.getMenuAreaDao().insert(target);
        // AreaModel is reloaded first so that loadCities reads the updated defaults.
        AreaModel.getInstance().reload();
        loadCities();
    }

    /**
     * 拖动排序：from/to 为列表项（不含头部）的下标。库里按 id 排序，所以把这些行原有的 id 按新顺序重新分配。
     */
    public void moveCity(int from, int to) {
        // from and to skip the header, so with a location city at index 0 they shift by one; for
        // example 0→2 becomes 1→3.
        int offset = hasLocationHeader() ? 1 : 0;
        int fromIndex = from + offset;
        int toIndex = to + offset;
        // Moves onto itself, negative indices and indices past the end do nothing.
        if (from == to || fromIndex < offset || toIndex < offset
                || fromIndex >= areas.size() || toIndex >= areas.size()) {
            return;
        }
        // The ids are captured in the current row order before the move, so each slot keeps its
        // old id.
        List<Long> ids = new ArrayList<>();
        for (DBMenuArea area : areas) {
            ids.add(area.getId());
        }
        // For example [L,A,B,C] with 1→3: remove A to get [L,B,C], then insert at 3 to get
        // [L,B,C,A]; only indices 1..3 changed.
        DBMenuArea moved = areas.remove(fromIndex);
        areas.add(toIndex, moved);
        int start = Math.min(fromIndex, toIndex);
        int end = Math.max(fromIndex, toIndex);
        for (int i = start; i <= end; i++) {
            // All rows in the range are deleted before any is reinserted, so a reassigned id never
            // meets a row that still holds it.
            DefaultCityProvider.getMenuAreaDao().delete(areas.get(i));
        }
        for (int i = start; i <= end; i++) {
            DBMenuArea area = areas.get(i);
            // Each slot takes the id it had before: with ids [10,11,12,13], B gets 11, C 12 and A
            // 13, so ordering by id puts A last.
            area.setId(ids.get(i));
            DefaultCityProvider.getMenuAreaDao().insert(area);
        }
        AreaModel.getInstance().reload();
        loadCities();
    }

    public void startLocation(Activity activity) {
        // Needs a FragmentActivity that is not finishing; the result goes to an
        // EmptyLocationCallback.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        LocationManager.startLocation((FragmentActivity) activity,
                LocationManager.buildFullRequest(), new EmptyLocationCallback());
    }
}
