/*
 * Wires FortyTrendFuncGuideView to its layout with ButterKnife. The constructor looks up each of
 * the eight annotated views by id, assigns it to the target's public field and attaches a
 * debounced click listener on ll_confirm that calls onConfirm. unbind reverses this and may run
 * only once per binding.
 */
package com.zalrevio.module.user.member.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrevio.R;
import com.zalrevio.view.SafeShadowLayout;

public class FortyTrendFuncGuideView_ViewBinding implements Unbinder {
    private FortyTrendFuncGuideView target;

    private View confirmClickView;

    @UiThread
    public FortyTrendFuncGuideView_ViewBinding(FortyTrendFuncGuideView target) {
        // Uses the view itself as the root to search, since the custom view holds its own inflated
        // children.
        this(target, target);
    }

    @UiThread
    public FortyTrendFuncGuideView_ViewBinding(final FortyTrendFuncGuideView target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException, quoting the field text, when the id
        // is absent. The typed variants also fail if the found view has another class.
        target.confirmTv = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'confirmTv'", TextView.class);
        view= Utils.findRequiredView(source, R.id.ll_confirm, "field 'confirmLl' and method 'onConfirm'");
        target.confirmLl = Utils.castView(view, R.id.ll_confirm, "field 'confirmLl'", LinearLayout.class);
        // Kept so unbind can remove the listener; the target's field alone is nulled there.
        confirmClickView=view;
        // Ignores clicks that arrive before the main thread has finished with the previous one, on
        // top of the ClickUtils check in onConfirm.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirm();
            }
        });
        target.mBtnVipLogoIv = Utils.findRequiredViewAsType(source, R.id.iv_btn_vip_logo, "field 'mBtnVipLogoIv'", ImageView.class);
        target.mContentLl = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContentLl'", LinearLayout.class);
        target.mContentVipLogoIv = Utils.findRequiredViewAsType(source, R.id.iv_content_vip_logo, "field 'mContentVipLogoIv'", ImageView.class);
        target.mGradientView = Utils.findRequiredView(source, R.id.gradient_view, "field 'mGradientView'");

        target.mMaskIv = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'mMaskIv'", ImageView.class);
        target.mConfirmSsl = Utils.findRequiredViewAsType(source, R.id.ssl_confirm, "field 'mConfirmSsl'", SafeShadowLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FortyTrendFuncGuideView target = this.target;
        // A cleared target means unbind already ran; a second call throws here rather than failing
        // later on the nulled click view.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.confirmTv = null;
        target.confirmLl = null;
        target.mBtnVipLogoIv=null;
        target.mContentLl=null;
        target.mContentVipLogoIv=null;
        target.mGradientView=null;
        target.mMaskIv=null;
        target.mConfirmSsl=null;

        confirmClickView.setOnClickListener(null);
        confirmClickView = null;
    }
}
