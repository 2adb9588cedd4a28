/*
 * Presenter for the bottom tabs. onAttach stores the view, loadTabs builds tab entities from the
 * cached config or three defaults and hands them to the view, and selection is passed back to the
 * view. After onDetach every call does nothing.
 */
package app.weather.home.tab;

import app.storage.cache.KeyValueCache;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.homepage.tab.DTOTab;
import com.zalrevio.homepage.tab.TabManager;
import com.zalrevio.homepage.tab.TabMvpView;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部 Tab 的 Presenter：读取下发的 Tab 配置（无效时用默认三个 Tab），把点击交回 View。
 */
public class TabPresenter {

    private TabMvpView view;

    public void onAttach(TabMvpView view) {
        this.view = view;
    }

    public void onDetach() {
        this.view = null;
    }

    public void loadTabs() {
        if (view == null) {
            return;
        }
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // The config list is read from KeyValueCache under TabManager's bottom-tab key.
        List<DTOTab> list = KeyValueCache.getList(TabManager.BOTTOM_TAB_CONFIG_KEY, DTOTab.class);
        // A single invalid entry or a count outside 3..5 throws out the whole config; for example,
        // 6 cached tabs fall back to the defaults.
        if (isValidTabList(list)) {
            for (DTOTab dtoTab : list) {
                tabs.add(dtoTab.convertToTabEntity());
            }
        } else {
            // The default order is main, calendar, tools.
            tabs.add(DTOTab.SupportType.main.getDefaultTabEntity());
            tabs.add(DTOTab.SupportType.calendar.getDefaultTabEntity());
            tabs.add(DTOTab.SupportType.tools.getDefaultTabEntity());
        }
        view.loadTabData(tabs);
    }

    public void onTabSelected(int position) {
        if (view != null) {
            view.selectTab(position);
        }
    }

    /**
     * Reselecting the current tab goes to the view the same way as a new selection.
     */
    public void reselectTab(int position) {
        if (view != null) {
            view.selectTab(position);
        }
    }

    private boolean isValidTabList(List<DTOTab> list) {
        // Valid only with 3 to 5 entries, each passing DTOBaseModel.isValidate; a null list is
        // invalid.
        if (list == null || list.size() < 3 || list.size() > 5) {
            return false;
        }
        for (DTOTab tab : list) {
            if (!DTOBaseModel.isValidate(tab)) {
                return false;
            }
        }
        return true;
    }
}
