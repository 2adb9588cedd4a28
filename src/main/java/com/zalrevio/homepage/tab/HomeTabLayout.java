/*
 * Bottom tab bar of the home screen: a CommonTabLayout of fixed height sits inside an outer
 * container that other code can decorate. Its background follows two flags, and each setter
 * re-applies it.
 */
package com.zalrevio.homepage.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.zalrevio.R;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

import java.util.ArrayList;

/**
 * 首页底部 Tab 栏：外层容器（供 Tab 装饰挂载）+ CommonTabLayout
 */
public class HomeTabLayout extends FrameLayout {

    private final FrameLayout tabContainer;
    private final CommonTabLayout commonTabLayout;
    private boolean newTabStyle;
    private boolean darkMode;

    public HomeTabLayout(Context context) {
        super(context);
        tabContainer = new FrameLayout(context);
        commonTabLayout = new CommonTabLayout(context);
        int height = getResources().getDimensionPixelSize(R.dimen.main_tab_height);
        // The tab row gets the fixed main_tab_height, while the container wraps its content.
        tabContainer.addView(commonTabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both flags start false, so a new bar is white.
        applyBackground();
    }

    public CommonTabLayout getCommonTabLayout() {
        return commonTabLayout;
    }

    public FrameLayout getTabContainer() {
        return tabContainer;
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        commonTabLayout.setTabData(tabEntities);
    }

    public void setNewTabStyle(boolean newTabStyle) {
        this.newTabStyle = newTabStyle;
        applyBackground();
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        applyBackground();
    }

    /**
     * Dark mode overrides the tab style: dark gives #1E1E1E, otherwise the new style gives #F7F8FA
     * and the old one gives white. Only the inner tab layout is painted, not the container.
     */
    private void applyBackground() {
        if (darkMode) {
            commonTabLayout.setBackgroundColor(Color.parseColor("#1E1E1E"));
        } else {
            commonTabLayout.setBackgroundColor(newTabStyle ? Color.parseColor("#F7F8FA") : Color.WHITE);
        }
    }
}
