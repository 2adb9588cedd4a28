/*
 * Makes one link in the privacy dialog text: it paints the link in a fixed color and routes taps
 * by its type code to the matching policy callback.
 */
package app.weather.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrevio.privacy.IPolicyClickListener;

/**
 * 隐私弹窗文案中的协议链接：0 隐私政策，1 用户协议，2 青少年信息保护协议。
 */
public class PolicySpan extends ClickableSpan {

    private static final int CLICK_INTERVAL_MS = 800;

    private final int type;
    private final int color;
    private final IPolicyClickListener listener;
    private long lastClickTime;

    public PolicySpan(int type, int color, IPolicyClickListener listener) {
        this.type = type;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        long now = System.currentTimeMillis();
        // Each span keeps its own last-tap time starting at 0, so the first tap passes; a tap 500
        // ms after the last accepted one is dropped, even with no listener set.
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        if (listener == null) {
            return;
        }
        if (type == 0) {
            listener.onPrivacyPolicyClick();
        } else if (type == 1) {
            listener.onUserProtocolClick();
        } else if (type == 2) {
            listener.onTeenagerProtocolClick();
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Does not call super, so only the color is set and the default link underline is not
        // applied.
        ds.setColor(color);
    }
}
