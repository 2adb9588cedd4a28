/*
 * Connects the dialog's annotated fields and click handler to the views of its inflated layout,
 * and undoes that link on unbind. The constructor looks up the pager, the next-step text and the
 * no-need text by id. It also wires the no-need view's clicks through a debouncing listener to
 * onViewClick. unbind clears those fields and the listener, and it may run only once.
 */
package com.zalrevio.view.member;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrevio.R;

public class TrialMemberDialog_ViewBinding implements Unbinder {
    private TrialMemberDialog target;

    /**
     * Kept so unbind can detach the click listener from the no-need view.
     */
    private View viewNoNeed;

    @UiThread
    public TrialMemberDialog_ViewBinding(final TrialMemberDialog target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_trial_member, "field 'mViewPager'", TrialMemberViewPager.class);
        target.mTvNextStep = Utils.findRequiredViewAsType(source, R.id.tv_next_step_trial_member, "field 'mTvNextStep'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_no_need_trial_member, "field 'mTvNoNeed' and method 'onViewClick'");
        target.mTvNoNeed = Utils.castView(view, R.id.tv_no_need_trial_member, "field 'mTvNoNeed'", TextView.class);
        viewNoNeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrialMemberDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewPager = null;
        target.mTvNextStep = null;
        target.mTvNoNeed = null;

        viewNoNeed.setOnClickListener(null);
        viewNoNeed = null;

        this.target = null;
    }
}
