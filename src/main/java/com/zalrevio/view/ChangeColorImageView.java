/*
 * ImageView that recolors its whole drawable to solid white or solid black with a color filter.
 */
package com.zalrevio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可把图标整体染成白色或黑色的 ImageView，用于跟随背景切换深浅主题
 */
public class ChangeColorImageView extends AppCompatImageView {

    public ChangeColorImageView(Context context) {
        super(context);
    }

    public ChangeColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * SRC_IN keeps the drawable's alpha and replaces its colors, so transparent areas stay
     * transparent.
     */
    public void changeToWhite() {
        setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    public void changeToBlack() {
        setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    }
}
