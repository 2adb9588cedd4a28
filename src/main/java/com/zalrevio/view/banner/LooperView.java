/*
 * Shows one adapter item at a time and, while running, swaps to the next every loopDuration
 * milliseconds. Each time, loopTask advances the adapter's index, rebuilds the view through
 * showCurrent with a slide-up animation, reports the switch and reposts itself. The adapter holds
 * the data and the current index, and keeps a back reference to the view so replaceData can redraw
 * and restart the timer. The running flag survives detaching, so onAttachedToWindow resumes the
 * loop that onDetachedFromWindow paused.
 */
package com.zalrevio.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向轮播：一次显示一条，startAnim 后每隔 loopDuration 由下往上切到下一条，只有一条时不轮播
 */
public class LooperView extends FrameLayout {

    private static final long DEFAULT_LOOP_DURATION = 3000L;

    private static final long SWITCH_ANIM_DURATION = 300L;

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public interface OnItemSwitchListener<T> {
        void onItemSwitch(T item, int position);
    }

    /**
     * 轮播的数据和每条的 view
     */
    public abstract static class BaseAdapter<T> {

        private final List<T> data = new ArrayList<>();
        private int currentIndex;
        private OnItemClickListener<T> itemClickListener;
        private OnItemSwitchListener<T> itemSwitchListener;
        /**
         * Set by setAdapter so that replaceData can redraw and restart the view showing this
         * adapter.
         */
        private LooperView looperView;

        public abstract View getView(ViewGroup parent, int position);

        public int getCount() {
            return data.size();
        }

        public T getItem(int position) {
            return position >= 0 && position < data.size() ? data.get(position) : null;
        }

        /**
         * 换成新数据并从第一条开始显示
         */
        public void replaceData(List<T> list) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
            currentIndex = 0;
            if (looperView != null) {
                looperView.showCurrent(false);
                // Restarting resets the delay, so the new first item gets a full loopDuration
                // before the first switch. It also revives a loop that stopped because the old
                // data had fewer than two items.
                if (looperView.running) {
                    looperView.startAnim();
                }
            }
        }

        public T getCurrentItem() {
            return getItem(currentIndex);
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public void setOnItemClickListener(OnItemClickListener<T> listener) {
            this.itemClickListener = listener;
        }

        public void setOnItemSwitchListener(OnItemSwitchListener<T> listener) {
            this.itemSwitchListener = listener;
        }

        void moveToNext() {
            // Wraps around: with 3 items, index 2 goes to 0; with no data it stays 0.
            currentIndex = data.isEmpty() ? 0 : (currentIndex + 1) % data.size();
        }

        void notifyClick() {
            if (itemClickListener != null && getCurrentItem() != null) {
                itemClickListener.onItemClick(getCurrentItem(), currentIndex);
            }
        }

        void notifySwitch() {
            if (itemSwitchListener != null && getCurrentItem() != null) {
                itemSwitchListener.onItemSwitch(getCurrentItem(), currentIndex);
            }
        }
    }

    private BaseAdapter<?> adapter;

    private long loopDuration = DEFAULT_LOOP_DURATION;

    private boolean running;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop. With fewer than two items it stays
            // stopped until startAnim, or replaceData while running, posts the task again.
            if (!running || adapter == null || adapter.getCount() < 2) {
                return;
            }
            adapter.moveToNext();
            showCurrent(true);
            adapter.notifySwitch();
            postDelayed(this, loopDuration);
        }
    };

    public LooperView(Context context) {
        this(context, null);
    }

    public LooperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.looperView = this;
        }
        showCurrent(false);
    }

    public void setLoopDuration(long loopDuration) {
        if (loopDuration > 0) {
            this.loopDuration = loopDuration;
        }
        // A running loop is rescheduled so the interval counts from now; a non-positive value
        // keeps the old interval but still resets the delay.
        if (running) {
            removeCallbacks(loopTask);
            postDelayed(loopTask, this.loopDuration);
        }
    }

    public void startAnim() {
        running = true;
        // Removing first keeps a repeated call from queuing a second copy of the task, which would
        // double the switching rate.
        removeCallbacks(loopTask);
        postDelayed(loopTask, loopDuration);
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(loopTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(loopTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            startAnim();
        }
    }

    private void showCurrent(boolean animate) {
        if (adapter == null || adapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        View view = adapter.getView(this, adapter.getCurrentIndex());
        // The click reads the adapter's current item at tap time, not the item this view was built
        // for.
        view.setOnClickListener(v -> adapter.notifyClick());
        // The view is just swapped in when no animation is asked for, before layout (height 0), or
        // when nothing is shown yet.
        if (!animate || getHeight() <= 0 || getChildCount() == 0) {
            removeAllViews();
            addView(view);
            return;
        }
        final View old = getChildAt(getChildCount() - 1);
        addView(view);
        // The new view starts one view-height below and slides up to 0. The old one slides up by
        // the same height and is removed when its animation ends.
        view.setTranslationY(getHeight());
        view.animate().translationY(0).setDuration(SWITCH_ANIM_DURATION).start();
        old.animate().translationY(-getHeight()).setDuration(SWITCH_ANIM_DURATION)
                .withEndAction(() -> removeView(old)).start();
    }
}
