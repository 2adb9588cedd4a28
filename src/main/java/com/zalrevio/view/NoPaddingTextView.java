/*
 * Text view that turns off font padding in its constructors so glyph tops sit at the view top; the
 * call comes after the super constructor has read XML attributes, so it overrides them.
 */
package com.zalrevio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 不留字体上下内边距的 TextView，大号温度数字可以和旁边的单位图标顶部对齐
 */
public class NoPaddingTextView extends AppCompatTextView {

    public NoPaddingTextView(Context context) {
        this(context, null);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
