/*
 * Shows a guide view that already sits in the current activity's layout inside a full-screen
 * dialog. newInstance stores the view id in the arguments. When the content is initialized, the
 * dialog finds that view under the activity's content root, passes it to ViewUtils.resetView and
 * adds it to its own container. It dismisses itself if the arguments, the root or the view cannot
 * be found. The window is made transparent, dimmed and full screen.
 */
package com.zalrevio.module.user.member.view;

import common.core.base.utils.WindowUtils;
import common.core.base.utils.StatusBarUtil;
import app.core.config.utils.ViewUtils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;

import com.melvinex.core.framework.BaseDialogFragment;
import com.zalrevio.R;

/**
 * 会员功能引导弹窗
 */
public class MemberFuncGuideDialog extends BaseDialogFragment {

    private static final String VIEW_ID_KEY = "member_func_guide_view_id";

    @BindView(R.id.ll_container)
    public ViewGroup containerView;

    /**
     * The view taken from the activity layout; null until onInitializeView finds it.
     */
    private BaseMemberFuncGuideView guideView;

    /**
     * 创建弹窗
     * @param viewId 当前页面中引导视图的id，该视图必须是BaseMemberFuncGuideView的子类
     */
    public static MemberFuncGuideDialog newInstance(int viewId) {
        MemberFuncGuideDialog guideDialog = new MemberFuncGuideDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(VIEW_ID_KEY, viewId);
        guideDialog.setArguments(bundle);
        return guideDialog;
    }

    @Override
    public int inflateContentView() {
        return R.layout.dialog_member_func_guide;
    }

    @Override
    public void onInitializeView() {
        // 配置window
        configureWindow();
        // Back press cancels the dialog, while configureWindow turns off canceling on outside
        // touch, so taps on the backdrop reach the guide view's own click handling.
        setCancelable(true);
        if (getArguments() == null || requireActivity() == null) {
            dismiss();
            return;
        }
        int viewId = getArguments().getInt(VIEW_ID_KEY);
        View rootView = requireActivity().findViewById(android.R.id.content);
        if (rootView == null) {
            dismiss();
            return;
        }
        guideView = rootView.findViewById(viewId);
        if (guideView == null) {
            dismiss();
            return;
        }
        // addView below throws if the view still has a parent, so resetView runs first on the view
        // taken from the activity layout.
        ViewUtils.resetView(guideView);
        if (guideView != null) {
            guideView.setVisibility(View.VISIBLE);
            // MATCH_PARENT in both directions lets the guide view fill the dialog container.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            containerView.addView(guideView, params);
        }
    }

    private void configureWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                // Color 0 is fully transparent, so behind the guide view only the 0.5 dim shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
                // 设置背景变暗
                window.setDimAmount(0.5f);
                if (window.getDecorView() != null) {
                    window.getDecorView().setPadding(0, 0, 0, 0);
                }
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Full-width and full-height attributes, together with zero decor padding, make
                // the dialog cover the whole screen.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
                // 沉浸式
                StatusBarUtil.setTransparentStatus(window);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Applied only on devices that report a navigation bar.
        if (WindowUtils.hasNavigationBar(getContext())) {
            WindowUtils.setNavigationBarColor(getDialog(), Color.TRANSPARENT);
        }
    }

    public BaseMemberFuncGuideView getGuideView() {
        return guideView;
    }

    /**
     * Fades only the guide content; the window dim stays unchanged.
     */
    public void setContainerAlpha(float alpha) {
        containerView.setAlpha(alpha);
    }

    public interface OnClickListener{
        void onConfirm();

        void onCancel();
    }
}
