package com.zalrevio.homepage;

import common.core.base.utils.StatusBarUtil;

import androidx.fragment.app.Fragment;

import com.melvinex.core.framework.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部导航切换的页面基类。首页用 hide/show 切换页面：页面在前台恢复、或由隐藏变为显示时依次回调
 * onTabShow、onTabShown、onPageShown；暂停或被隐藏时回调 onTabHide。每次显示都会回调，隐藏也只回调一次。
 */
public abstract class BaseTabNavigationFragment extends BaseFragment {

    /**
     * Whether the show callbacks ran last, so a show or hide is not delivered twice in a row.
     */
    private boolean mTabShowing;

    /**
     * True for pages that draw under the status bar with their own status bar view; the window's
     * status bar is then made transparent each time the page is shown.
     */
    public boolean usesStatusBar() {
        return false;
    }

    /**
     * Called when the page is hidden or shown by a tab switch. Subclasses that override it call
     * super to get onTabShow or onTabHide.
     */
    public void onTabHiddenChanged(boolean hidden) {
        if (hidden) {
            dispatchTabHide();
        } else if (isResumed() && !isHiddenInTree()) {
            dispatchTabShow();
        }
    }

    public void onTabShow() {
    }

    public void onTabShown() {
    }

    public void onPageShown() {
    }

    public void onTabHide() {
    }

    /**
     * Called when the tab of the page that is already showing is selected again.
     */
    public void onTabReselected() {
    }

    /**
     * Pages held inside this one (for example the pages of its ViewPager). A child fragment gets
     * no onHiddenChanged of its own, so tab hide and show are passed on to them.
     */
    public List<BaseTabNavigationFragment> getNeighborFragments() {
        return new ArrayList<>();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onTabHiddenChanged(hidden);
        List<BaseTabNavigationFragment> neighbors = getNeighborFragments();
        if (neighbors != null) {
            for (BaseTabNavigationFragment neighbor : neighbors) {
                if (neighbor != null && neighbor != this && neighbor.isAdded()) {
                    neighbor.onTabHiddenChanged(hidden);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHiddenInTree()) {
            dispatchTabShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchTabHide();
    }

    /**
     * A page inside a hidden tab is not hidden itself, so its parents are checked too.
     */
    private boolean isHiddenInTree() {
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment.isHidden()) {
                return true;
            }
        }
        return false;
    }

    private void dispatchTabShow() {
        if (mTabShowing) {
            return;
        }
        mTabShowing = true;
        if (usesStatusBar()) {
            StatusBarUtil.setTransparent(getActivity());
        }
        onTabShow();
        onTabShown();
        onPageShown();
    }

    private void dispatchTabHide() {
        if (!mTabShowing) {
            return;
        }
        mTabShowing = false;
        onTabHide();
    }
}
