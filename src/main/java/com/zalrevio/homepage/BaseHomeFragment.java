/*
 * Base for home tab pages that take the extras passed along when the user switches to them.
 */
package com.zalrevio.homepage;

import androidx.fragment.app.Fragment;

import com.zalrevio.event.EventHub;

/**
 * 首页各 Tab 页的基类，切换过来时接收跳转参数
 */
public abstract class BaseHomeFragment extends Fragment {

    public abstract void applyPageExtra(EventHub.ChangeFragEvent extra);
}
