/*
 * Bridges a CommonTabLayout to TabPresenter. onCreate attaches this view to the presenter, asks it
 * to load tabs, and forwards tab select and reselect events to it. The presenter then calls back
 * through the TabMvpView methods to fill the tabs, set the current tab, load icons and show or
 * hide dots. onCreate must run before the presenter can drive the view, and onDestroy detaches it.
 * A selection the presenter asks for goes to a separately registered OnTabListener, not to the
 * layout.
 */
package com.zalrevio.homepage.tab;

import app.weather.home.tab.TabPresenter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melvinex.core.cache.ImageService;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabLottieView;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class TabMvpViewDelegate implements TabMvpView {
    private final CommonTabLayout tabLayout;
    @NonNull
    private TabPresenter presenter;
    private OnTabListener tabListener;

    public TabMvpViewDelegate(@NonNull CommonTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        this.presenter = new TabPresenter();
    }

    /**
     * Returns null instead of throwing when the layout cannot give an icon view for the index, so
     * callers need only a null check.
     */
    private ImageView getTabIconView(int tabType) {
        try {
            return tabLayout.getIconView(tabType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void loadImageWithUrl(int tabType, String url, int iconRes) {
        ImageView iconView = getTabIconView(tabType);
        if (iconView != null) {
            // Lottie-backed icons take the URL directly; plain ImageViews load it through
            // ImageService with iconRes as placeholder.
            if (iconView instanceof TabLottieView) {
                ((TabLottieView) iconView).OooO00o(url, null);
            } else {
                ImageService.loadUrlWithPlaceholder(iconView, url, iconRes);
            }
        }
    }

    @Override
    public void loadTabData(ArrayList<? extends CustomTabEntity> tabInfos) {
        // The raw cast lets the wildcard-typed list be passed to setTabData.
        tabLayout.setTabData((ArrayList) tabInfos);
    }

    @Override
    public void onCreate() {
        // Attach before loadTabs so the presenter already has this view to call back into while
        // loading.
        presenter.onAttach(this);
        presenter.loadTabs();
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                presenter.onTabSelected(position);
            }

            @Override
            public void onTabReselect(int position) {
                presenter.reselectTab(position);
            }
        });
    }

    @Override
    public void onDestroy() {
        presenter.onDetach();
    }

    @Override
    public void selectTab(int idx) {
        // With no listener registered, the request is dropped silently.
        if (tabListener != null) {
            tabListener.onTabSelect(idx);
        }
    }

    @Override
    public void setAdjustViewBoundsForNews(int iconResId) {
        ImageView iconView = getTabIconView(iconResId);
        if (iconView != null) {
            iconView.setAdjustViewBounds(true);
        }
    }

    @Override
    public void setCurrentTab(int currentTab) {
        tabLayout.setCurrentTab(currentTab);
    }

    @Override
    public void setOnTabListener(OnTabListener onTabListener) {
        this.tabListener = onTabListener;
    }

    @Override
    public void updateRedPoint(final int idx, boolean hasRedPoint) {
        if (hasRedPoint) {
            tabLayout.showDot(idx);
            // The margins are set each time a dot is shown; the hide path only calls hideMsg.
            tabLayout.setMsgMargin(idx, -17, -13);
        } else {
            tabLayout.hideMsg(idx);
        }
    }

    public interface OnTabListener {
        void onTabSelect(int idx);
    }
}
