/*
 * A guide bubble that inflates its own layout into itself and forwards a tap anywhere on it to the
 * registered listener; taps are ignored while no listener is set.
 */
package com.zalrevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalrevio.R;

/**
 * 底部气象地图 Tab 上方的引导气泡
 */
public class TabMapGuideView extends FrameLayout {

    private OnTabMapGuideClickListener mListener;

    public TabMapGuideView(Context context) {
        this(context, null);
    }

    public TabMapGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tab_map_guide, this);
        // The listener is read at tap time, so it may be set or replaced after construction.
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick();
            }
        });
    }

    public void setOnTabMapGuideClickListener(OnTabMapGuideClickListener listener) {
        mListener = listener;
    }

    public interface OnTabMapGuideClickListener {
        void onClick();
    }
}
