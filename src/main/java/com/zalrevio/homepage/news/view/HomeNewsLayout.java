/*
 * FrameLayout that hosts the news feed fragment under its own view id. The host must call
 * setFragmentManager, and usually setIndex, before loadNews. loadNews creates the fragment once,
 * refresh replaces it, and the layout can report whether its inner scrolling list is at the top.
 */
package com.zalrevio.homepage.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ads.settings.NewsHelper;
import app.config.sdk.SdkConfigHolder;

/**
 * 首页底部资讯流容器
 */
public class HomeNewsLayout extends FrameLayout {

    public HomeNewsLayout(Context context) {
        super(context);
    }

    public HomeNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The back key goes first to the focused news content (e.g. a page that can go back).
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the back key is passed on, and only while this layout or a child has focus.
        if (keyCode != KeyEvent.KEYCODE_BACK || event == null || !hasFocus()) {
            return false;
        }
        return getFocusedChild() != null && getFocusedChild().dispatchKeyEvent(event);
    }

    /**
     * Owned by the host; without it, loadNews and refresh do nothing.
     */
    private FragmentManager fragmentManager;
    /**
     * Non-null while a fragment is attached, which keeps loadNews from adding a second one.
     */
    private Fragment newsFragment;
    /**
     * Only used in the fragment tag, so containers with different indexes get distinct tags.
     */
    private int index;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 资讯容器占满列表可见区域
     */
    public void measureSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params, or with a size that is not positive, the current size is kept.
        if (params == null || width <= 0 || height <= 0) {
            return;
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void loadNews() {
        if (newsFragment != null || fragmentManager == null || NewsHelper.isNewsHidden()) {
            return;
        }
        newsFragment = NewsHelper.createNewsFragment(SdkConfigHolder.getInstance().get2345NewsFeedFragMediaId());
        // The container needs a valid view id for replace to target. commitAllowingStateLoss lets
        // this run even after the activity has saved its state.
        fragmentManager.beginTransaction().replace(getId(), newsFragment, "home_news_" + index).commitAllowingStateLoss();
    }

    public void refresh() {
        if (newsFragment == null || fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction().remove(newsFragment).commitAllowingStateLoss();
        // Cleared before loadNews, which would otherwise return early.
        newsFragment = null;
        loadNews();
    }

    /**
     * 资讯列表已滚到顶部（或还没有可滚动的列表）
     */
    public boolean isListReachTop() {
        View scrollable = findScrollable(this);
        // canScrollVertically(-1) is false once the list can't move further up.
        return scrollable == null || !scrollable.canScrollVertically(-1);
    }

    private View findScrollable(View view) {
        // Depth-first search that skips the layout itself and returns the first descendant able to
        // scroll in either direction.
        if (view != this && (view.canScrollVertically(-1) || view.canScrollVertically(1))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
