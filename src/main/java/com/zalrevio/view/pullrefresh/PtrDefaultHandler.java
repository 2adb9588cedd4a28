/*
 * Reports that a pull may start only when a content view exists and cannot scroll further up;
 * frame and header are not consulted.
 */
package com.zalrevio.view.pullrefresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * 默认的下拉判断：内容不能再向上滚动（已到顶部）时可以下拉
 */
public class PtrDefaultHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content != null && !canChildScrollUp(content);
    }

    private static boolean canChildScrollUp(View view) {
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            // A list whose first row is not fully shown can still scroll up.
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0
                    || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
        }
        // A negative direction asks whether the view can scroll toward its top.
        return view.canScrollVertically(-1);
    }
}
