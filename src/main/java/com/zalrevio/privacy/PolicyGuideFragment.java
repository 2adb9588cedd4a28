/*
 * Shows the privacy dialog in two steps inside a DialogFragment that cannot be cancelled. The
 * first step offers agree or disagree. Disagreeing rewrites the same title, text and button in
 * place to a confirmation step, where disagreeing again means continuing as a tourist and a
 * now-visible exit control means leaving. Each final choice dismisses the dialog before calling
 * the listener. Every agreement title found in the text becomes a tappable link that reports back
 * through the same listener.
 */
package com.zalrevio.privacy;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalrevio.R;

/**
 * 首次启动的隐私政策弹窗。同意进入正常模式；不同意时换成二次确认，可再同意、以游客身份使用或退出。
 * 返回键和点击外部不能关闭。
 */
public class PolicyGuideFragment extends DialogFragment {

    /**
     * A title must appear word for word in the string resources for link() to find it; a title
     * absent from the text simply gets no link.
     */
    private static final String PRIVACY_POLICY_TITLE = "《隐私政策》";
    private static final String USER_PROTOCOL_TITLE = "《用户协议》";
    private static final String TEENAGER_PROTOCOL_TITLE = "《青少年信息保护协议》";
    private static final String PRIVACY_SUMMARY_TITLE = "《隐私政策摘要》";
    private static final int LINK_COLOR = Color.parseColor("#3097FD");

    /**
     * Kept only in this field, not in arguments or saved state; onViewCreated treats null as a
     * recreated fragment.
     */
    private IPolicyClickListener mListener;

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mAgreeBtn;
    private TextView mDisagreeBtn;
    private TextView mExitView;
    /** 是否已进入“不同意”后的二次确认 */
    private boolean mConfirmStep;

    public static PolicyGuideFragment newInstance(IPolicyClickListener listener) {
        PolicyGuideFragment fragment = new PolicyGuideFragment();
        fragment.mListener = listener;
        // Not cancelable blocks the back key; touches outside the dialog are blocked separately in
        // onStart.
        fragment.setCancelable(false);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_policy_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 进程重建后回调已丢失，无法把选择交回启动流程
        if (mListener == null) {
            dismissAllowingStateLoss();
            return;
        }
        mTitleView = view.findViewById(R.id.tv_policy_guide_title);
        mContentView = view.findViewById(R.id.tv_policy_guide_content);
        mAgreeBtn = view.findViewById(R.id.tv_policy_guide_agree_btn);
        mDisagreeBtn = view.findViewById(R.id.tv_policy_guide_disagree_btn);
        mExitView = view.findViewById(R.id.tv_policy_guide_exit);

        // Agree always ends the dialog with isAgreePolicy true, whichever step is showing.
        mAgreeBtn.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            mListener.onPositiveClick(true);
        });
        mDisagreeBtn.setOnClickListener(v -> {
            // The first tap only switches the views to the confirmation step. A second tap, on the
            // button now labelled for tourist use, dismisses the dialog and reports isAgreePolicy
            // false.
            if (mConfirmStep) {
                // 二次确认仍不同意：以游客身份继续
                dismissAllowingStateLoss();
                mListener.onPositiveClick(false);
            } else {
                showConfirmStep();
            }
        });
        // The exit control is hidden in the first step, so this path can be reached only from the
        // confirmation step.
        mExitView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            mListener.onNegativeClick();
        });
        // Called last because it writes to every view bound above.
        showGuideStep();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Set here because the Dialog object exists only after the fragment has created it, which
        // is after newInstance.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout draw its own background. The width
            // comes from a dimension resource, and the height wraps the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(getResources().getDimensionPixelSize(R.dimen.policy_guide_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showGuideStep() {
        mConfirmStep = false;
        mTitleView.setText(R.string.policy_guide_title);
        // The guide text takes the app name as its format argument.
        setPolicyText(getString(R.string.policy_guide_content, getString(R.string.app_name)));
        mDisagreeBtn.setText(R.string.policy_guide_disagree);
        mExitView.setVisibility(View.GONE);
    }

    private void showConfirmStep() {
        mConfirmStep = true;
        mTitleView.setText(R.string.policy_guide_confirm_title);
        setPolicyText(getString(R.string.policy_guide_confirm_content));
        mDisagreeBtn.setText(R.string.policy_guide_tourists);
        mExitView.setVisibility(View.VISIBLE);
    }

    private void setPolicyText(String content) {
        try {
            // Span offsets are found in content and applied to a builder holding the same text, so
            // they line up.
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            link(builder, content, PRIVACY_POLICY_TITLE, () -> mListener.onPrivacyPolicyClick());
            link(builder, content, USER_PROTOCOL_TITLE, () -> mListener.onUserProtocolClick());
            link(builder, content, TEENAGER_PROTOCOL_TITLE, () -> mListener.onTeenagerProtocolClick());
            link(builder, content, PRIVACY_SUMMARY_TITLE, () -> mListener.onPrivacySummaryClick());
            mContentView.setText(builder);
            // LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight
            // keeps a tapped link from being tinted.
            mContentView.setMovementMethod(LinkMovementMethod.getInstance());
            mContentView.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
            // Any failure while building or applying the text is reported through onError; the
            // dialog itself is not dismissed here.
            e.printStackTrace();
            mListener.onError();
        }
    }

    /**
     * 给文案中第一次出现的协议标题加上点击
     */
    private void link(SpannableStringBuilder builder, String content, String title, Runnable onClick) {
        // Only the first occurrence gets a span, and later repeats stay plain text. Example: a
        // 6-character title found at index 12 is linked over the range [12, 18).
        int start = content.indexOf(title);
        if (start < 0) {
            return;
        }
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super keeps the link coloured but without ClickableSpan's default
                // underline.
                ds.setColor(LINK_COLOR);
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
