/*
 * A clickable span for the agreement links in the login text: a tap is routed to one of three
 * listener callbacks chosen by the type given at construction, and the span draws its text in a
 * fixed color.
 */
package lib.app.user.login.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrevio.module.user.onekey.IOneKeyLoginClickListener;

/**
 * 协议文字的点击区域：0 用户协议，1 隐私政策，2 运营商协议；高亮色、无下划线
 */
public class AgreementSpan extends ClickableSpan {

    private final int type;
    private final int color;
    private final IOneKeyLoginClickListener listener;

    public AgreementSpan(int type, int color, IOneKeyLoginClickListener listener) {
        this.type = type;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With no listener the click is ignored; a type other than 0, 1 or 2 also does nothing.
        if (listener == null) {
            return;
        }
        switch (type) {
            case 0:
                listener.onUserProtocolClick();
                break;
            case 1:
                listener.onPrivacyPolicyClick();
                break;
            case 2:
                listener.onOperatorProtocolClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super is not called, so ClickableSpan's default link color and underline never apply.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
