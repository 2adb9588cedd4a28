/*
 * Lets LinkMovementMethod handle taps on clickable spans and turns taps on plain text into a
 * listener call.
 */
package com.zalrevio.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 点到链接时打开链接，点到其余文字时回调 OnTextClickListener；每次 getInstance 给出新的实例，监听只属于设置它的文字
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    private OnTextClickListener onTextClickListener;

    public interface OnTextClickListener {
        void onTextClick();
    }

    public static MovementMethod getInstance() {
        // The return type is MovementMethod, so callers cast it back to set the listener.
        return new CustomLinkMovementMethod();
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.onTextClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the up event is examined; down and move go to the standard link handling.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Converts the touch point into text-layout coordinates by removing padding and adding
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return super.onTouchEvent(widget, buffer, event);
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        // A span at the tapped offset is left to the superclass, which opens it.
        if (links.length > 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        if (onTextClickListener != null) {
            onTextClickListener.onTextClick();
        }
        // Plain-text taps are consumed even without a listener.
        return true;
    }
}
