/*
 * Tracks which adapter positions of a RecyclerView are at least half on screen and reports changes
 * to one listener. bind stores the list, listener and mode, clears both position sets and hooks a
 * scroll listener and a layout-change listener, each of which runs checkExpose. finishExpose sets
 * a flag and unhooks them. Each check builds the current visible set, reports newly shown
 * positions, then positions that left, and finally replaces the remembered set with the current
 * one.
 */
package com.zalrevio.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * 列表项曝光：某一项露出一半以上时回调 (true, 位置)，之后移出可见范围时回调 (false, 位置)。
 * 绑定后随列表滚动自动检查，页面自己滚动（如外层 ScrollView）时调用 checkExpose
 */
public class RecyclerViewExposeUtil {

    public interface OnItemExposeListener {
        void onItemViewVisible(boolean isExposed, int position);
    }

    private RecyclerView recyclerView;
    private OnItemExposeListener listener;
    /**
     * When true, a position reported as shown is not reported as shown again until the next bind,
     * though its hidden callback still fires.
     */
    private boolean exposeOnce;
    private boolean finished;
    /**
     * Positions counted visible at the end of the last check; exposedPositions keeps every
     * position reported as shown since bind.
     */
    private final Set<Integer> visiblePositions = new HashSet<>();
    private final Set<Integer> exposedPositions = new HashSet<>();

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            checkExpose();
        }
    };

    /**
     * Layout changes, such as new data being laid out, trigger a check without any scroll.
     */
    private final View.OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> checkExpose();

    /**
     * @param exposeOnce true 时每个位置只回调一次曝光
     */
    public void bind(RecyclerView recyclerView, OnItemExposeListener listener, boolean exposeOnce) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.exposeOnce = exposeOnce;
        // Reset so a list bound again after finishExpose is checked again.
        this.finished = false;
        visiblePositions.clear();
        exposedPositions.clear();
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnLayoutChangeListener(layoutListener);
    }

    /**
     * 之后不再检查和回调
     */
    public void finishExpose() {
        finished = true;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.removeOnLayoutChangeListener(layoutListener);
        }
    }

    public void checkExpose() {
        // A list that is not shown, or lies fully off screen, produces no callbacks and keeps its
        // remembered set unchanged.
        if (finished || recyclerView == null || listener == null || !recyclerView.isShown()) {
            return;
        }
        Rect rvRect = new Rect();
        if (!recyclerView.getGlobalVisibleRect(rvRect)) {
            return;
        }
        Set<Integer> nowVisible = new HashSet<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            // Children with no adapter position or zero height are skipped; zero height would
            // otherwise let the item pass the half test with nothing visible.
            if (position == RecyclerView.NO_POSITION || child.getHeight() <= 0) {
                continue;
            }
            Rect childRect = new Rect();
            // Both sides must be at least half visible, e.g. a 200 px tall child counts with 100
            // px showing but not with 99.
            if (child.getGlobalVisibleRect(childRect)
                    && childRect.height() * 2 >= child.getHeight()
                    && childRect.width() * 2 >= child.getWidth()) {
                nowVisible.add(position);
            }
        }
        for (Integer position : nowVisible) {
            if (!visiblePositions.contains(position) && !(exposeOnce && exposedPositions.contains(position))) {
                exposedPositions.add(position);
                listener.onItemViewVisible(true, position);
            }
        }
        // Hidden callbacks come after all shown callbacks, and order within each group follows
        // HashSet iteration, which is unspecified.
        for (Integer position : visiblePositions) {
            if (!nowVisible.contains(position)) {
                listener.onItemViewVisible(false, position);
            }
        }
        visiblePositions.clear();
        visiblePositions.addAll(nowVisible);
    }
}
