/*
 * Inflates the trumpet guide layout as its own content and turns a tap anywhere on the bubble into
 * one onClick on the registered listener, or nothing when none is set.
 */
package com.zalrevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalrevio.R;

/**
 * 底部语音播报 Tab 上方的引导气泡
 */
public class TabTrumpetGuideView extends FrameLayout {

    private OnTrumpetGuideClickListener mListener;

    public TabTrumpetGuideView(Context context) {
        this(context, null);
    }

    public TabTrumpetGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tab_trumpet_guide, this);
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null silences taps.
     */
    public void setOnTrumpetGuideClickListener(OnTrumpetGuideClickListener listener) {
        mListener = listener;
    }

    public interface OnTrumpetGuideClickListener {
        void onClick();
    }
}
