/*
 * A bottom-anchored dialog fragment that offers one-tap login for a prefilled phone number, gated
 * by an agreement checkbox over three linked documents. newInstance packs its inputs into a
 * Bundle, and onCreate reads them back. onInitializeView styles the window, builds the clickable
 * agreement text whose spans call into mListener, and picks a title from app config and login
 * history. The start button shakes the agreement row until the user agrees, then shows a loading
 * toast and calls UserManager.fastLogin, closing the dialog when that completes. dismissResult
 * records which button closed the dialog, so onDismiss notifies UserManager only for the close
 * button or a plain dismissal.
 */
package com.zalrevio.module.user.onekey;

import ads.config.AppConfigManager;
import app.urls.UrlConfig;
import app.user.manager.UserManager;
import lib.app.user.login.span.AgreementSpan;
import app.routing.PageRouter;
import app.base.common.bundle.ConfigProvider;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.core.config.util.ClickUtils;
import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseDialogFragment;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.core.widget.CannotCancelLoadingDialogToast;
import com.zalrevio.R;
import com.zalrevio.midware.config.DTOAppConfig;
import com.zalrevio.midware.config.DTOOneKeyLoginConfig;
import com.zalrevio.view.CustomLinkMovementMethod;

/**
 * 功能描述: 一键登录 dialog
 */
public class OneKeyLoginDialog extends BaseDialogFragment {

    public static final String TAG = OneKeyLoginDialog.class.getSimpleName();

    /**
     * Dismiss-reason codes for dismissResult; RESULT_NONE stays set when the dialog is cancelled
     * by back press or an outside touch, and onDismiss treats it like RESULT_CLOSE, while
     * RESULT_LOGIN and RESULT_OTHER skip the dismissal notification.
     */
    private static final int RESULT_NONE =  0;
    private static final int RESULT_CLOSE =  1;
    private static final int RESULT_LOGIN =  2;
    private static final int RESULT_OTHER =  3;

    /**
     * 用户协议title
     */
    private static final String USER_PROTOCOL_TITLE = "《用户协议》";

    /**
     * 隐私政策title
     */
    private static final String PRIVACY_PROTOCOL_TITLE = "《隐私政策》";

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String KEY_PHONE_NUMBER = "phone_number_bundle_key";

    private static final String KEY_PROTOCOL_NAME = "protocol_name_bundle_key";

    private static final String KEY_PROTOCOL_URL = "protocol_url_bundle_key";

    /**
     * 弹窗类型
     */
    private static final String KEY_DIALOG_TYPE = "dialog_type_bundle_key";

    /**
     * 高亮颜色
     */
    private static final int HIGHLIGHT_COLOR = ColorParser.parseColor("#3097FD");

    private String phoneNumber = "";

    private String protocolName = "";

    private String protocolUrl = "";

    /**
     * 弹窗显示类型
     */
    private int dialogType = 0;

    @BindView(R.id.fl_one_key_login_root)
    public FrameLayout mFlRoot;

    @BindView(R.id.tv_one_key_login_phone)
    public TextView mTvPhoneNumber;

    @BindView(R.id.tv_one_key_login_privacy_text)
    public TextView mTvPrivacyText;

    @BindView(R.id.iv_one_key_login_agree)
    public ImageView mIvAgree;

    @BindView(R.id.ll_one_key_login_privacy_container)
    public LinearLayout mLlPrivacyContainer;

    @BindView(R.id.tv_one_key_login_title)
    public TextView mTvTitle;

    /**
     * At most one loading toast is held; showLoading dismisses any previous one before creating
     * the next.
     */
    private CannotCancelLoadingDialogToast loadingToast;

    /**
     * Shake animation on the agreement row, cancelled before each replay and in onDestroy.
     */
    private ObjectAnimator animator;

    /**
     * Must be assigned before getBuilder runs, because every agreement span is created with this
     * listener; onInitializeView calls initListener first for that reason.
     */
    private IOneKeyLoginClickListener mListener;

    /**
     * 是否同意协议
     */
    private boolean agreed = false;

    private int dismissResult = 0;

    /**
     * The dialog type is stored as its int from getType, and refreshTitle compares that int
     * against the OneKeyDialogType values.
     */
    public static OneKeyLoginDialog newInstance(String phoneNumber, String protocolName, String protocolUrl, OneKeyDialogType type) {
        OneKeyLoginDialog loginWindow = new OneKeyLoginDialog();
        Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUMBER, phoneNumber);
        args.putString(KEY_PROTOCOL_NAME, protocolName);
        args.putString(KEY_PROTOCOL_URL, protocolUrl);
        args.putInt(KEY_DIALOG_TYPE, type.getType());
        loginWindow.setArguments(args);
        return loginWindow;
    }

    @Override
    public int inflateContentView() {
        return R.layout.layout_user_one_key_login_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString(KEY_PHONE_NUMBER);
            protocolName = getArguments().getString(KEY_PROTOCOL_NAME);
            protocolUrl = getArguments().getString(KEY_PROTOCOL_URL);
            dialogType = getArguments().getInt(KEY_DIALOG_TYPE);
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the animator and the loading toast here keeps neither running past the
        // fragment.
        cancelAnimator();
        dismissLoadingToast();
        ((CustomLinkMovementMethod) CustomLinkMovementMethod.getInstance()).setOnTextClickListener(null);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a close-button or unattributed dismissal is reported; the login and other-login
        // paths set their own result first, so no notification is sent for them.
        if (dismissResult == RESULT_CLOSE || dismissResult == RESULT_NONE) {
            UserManager.getInstance().notifyFastLoginDialogDismissed();
        }
    }

    @Override
    public void onInitializeView() {
        setDialogStyle();
        setCancelable(true);
        // Runs before the text is built so the spans below get a non-null listener.
        initListener();
        CustomLinkMovementMethod methodInstance = (CustomLinkMovementMethod) CustomLinkMovementMethod.getInstance();
        // The movement-method instance is given toggleAgree so text clicks it reports flip the
        // agreement state; onDestroy clears this callback again.
        methodInstance.setOnTextClickListener(this::toggleAgree);
        // The spans are located by searching this string, e.g. "同意以下内容：" + app name +
        // "《用户协议》、《隐私政策》和" + protocolName + " ", so both titles and the protocol name each become
        // a clickable range.
        mTvPrivacyText.setText(getBuilder("同意以下内容：" + AppInfo.getAppName(AppContext.getContext()) + USER_PROTOCOL_TITLE + "、" + PRIVACY_PROTOCOL_TITLE + "和" + protocolName + " "));
        mTvPrivacyText.setMovementMethod(methodInstance);
        // A transparent highlight hides the default background flash on a pressed span.
        mTvPrivacyText.setHighlightColor(Color.TRANSPARENT);

        if (mTvPhoneNumber != null) {
            mTvPhoneNumber.setText(phoneNumber);
        }
        refreshTitle();
        reportEvent("show", null);
    }

    private void initListener() {
        mListener = new IOneKeyLoginClickListener() {

            @Override
            public void onUserProtocolClick() {
                Trace.d(TAG, "onUserProtocolClick() ...");
                openUrl(UrlConfig.AgreementUrls.userProtocolUrl());
            }

            @Override
            public void onPrivacyPolicyClick() {
                Trace.d(TAG, "onPrivacyPolicyClick() ...");
                openUrl(UrlConfig.AgreementUrls.aboutUsPolicyUrl());
            }

            @Override
            public void onOperatorProtocolClick() {
                Trace.d(TAG, "onOperatorProtocolClick() ...");
                openUrl(protocolUrl);
            }
        };
    }

    /**
     * Opens the URL in the in-app web page with fast H5 and sharing both turned off.
     */
    private void openUrl(String url) {
        ConfigProvider config = ConfigProvider.create().put("URL", url)
                .putBoolean("web_view_fast_h5_enable", false)
                .putBoolean("ShowShare", false);
        PageRouter.openWebPageWithBuilder(getActivity(), config);
    }

    /**
     * An invalid app config or one-key config leaves the title from the layout unchanged. A user
     * with no successful login gets the first-trial text whatever the dialog type; otherwise
     * RE_LOGIN shows a fixed retry message, TRY_USE the repeat-trial text, and any other type the
     * VIP purchase text.
     */
    private void refreshTitle() {
        DTOAppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        if (!DTOBaseModel.isValidate(appConfig)) {
            return;
        }
        DTOOneKeyLoginConfig oneKeyLoginConfig = appConfig.getOneClickLoginTips();
        if (!DTOBaseModel.isValidate(oneKeyLoginConfig)) {
            return;
        }
        boolean hasLoginedOnce = UserManager.getInstance().hasLoginSuccessRecord();
        if (!hasLoginedOnce) {
            mTvTitle.setText(oneKeyLoginConfig.getTrailScenarioFirst());
            return;
        }
        if (dialogType == OneKeyDialogType.RE_LOGIN.getType()) {
            mTvTitle.setText("登录失败，请重新登录");
        } else if (dialogType == OneKeyDialogType.TRY_USE.getType()) {
            mTvTitle.setText(oneKeyLoginConfig.getTrailScenarioNotFirst());
        } else {
            mTvTitle.setText(oneKeyLoginConfig.getBuyVipScenario());
        }
    }

    private void showLoading(String content) {
        dismissLoadingToast();
        // Without a fragment manager no toast is shown, though any earlier one has already been
        // dismissed.
        if (getFragmentManager() == null) {
            return;
        }
        loadingToast = ToastUtils2.createLoadingToast(content);
        if (loadingToast != null) {
            loadingToast.show(getFragmentManager(), "oneKeyLoadingDialog");
        }
    }

    private void dismissLoadingToast() {
        if (loadingToast != null) {
            // Allowing state loss lets this run from onDestroy or a late login callback after
            // state has been saved.
            loadingToast.dismissAllowingStateLoss();
            loadingToast = null;
        }
    }

    /**
     * Category "fastLogin" and label "vipDetailPage" are fixed; only the action and value vary,
     * and the show event passes a null value.
     */
    private void reportEvent(String action, String label) {
        AnalyticsTracker.track(new EventBuilder().setAction(action).setCategory("fastLogin").setLabel("vipDetailPage").setValue(label));
    }

    private void playShakeAnimation() {
        cancelAnimator();
        // Keyframes move the row 0, +12dp, 0, -12dp, 0, +8dp, 0, -8dp, back to 0 over 400 ms, so
        // it ends at its resting position; the decelerate interpolator slows the later swings.
        animator = ObjectAnimator.ofFloat(mLlPrivacyContainer, View.TRANSLATION_X, 0f, DensityUtils.dp(12.0f), 0f, DensityUtils.dp(-12.0f), 0f, DensityUtils.dp(8.0f), 0f, DensityUtils.dp(-8.0f), 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(400L);
        animator.start();
    }

    private void cancelAnimator() {
        // Only a running animator is cancelled; a finished one is left as is and replaced by
        // playShakeAnimation.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void toggleAgree() {
        updateAgreeStatus(!agreed);
    }

    /**
     * Each span covers the first occurrence found by indexOf and gets id 0, 1 or 2 plus mListener.
     * An empty protocolName gives indexO 0 and a zero-length span at the start. If any step
     * throws, the builder is returned with whatever text and spans were already added.
     */
    private SpannableStringBuilder getBuilder(String content) {
        SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        try {
            int indexU = content.indexOf(USER_PROTOCOL_TITLE);
            int indexP = content.indexOf(PRIVACY_PROTOCOL_TITLE);
            int indexO = content.indexOf(protocolName);

            mBuilder.append(content);

            if (indexU != -1) {
                mBuilder.setSpan(new AgreementSpan(0, HIGHLIGHT_COLOR, mListener),
                        indexU, indexU + USER_PROTOCOL_TITLE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (indexP != -1) {
                mBuilder.setSpan(new AgreementSpan(1, HIGHLIGHT_COLOR, mListener),
                        indexP, indexP + PRIVACY_PROTOCOL_TITLE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (indexO != -1) {
                mBuilder.setSpan(new AgreementSpan(2, HIGHLIGHT_COLOR, mListener),
                        indexO, indexO + protocolName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
        }
        return mBuilder;
    }

    /**
     * Gives the dialog a transparent background, 50% dim, full width, wrapped height and bottom
     * gravity; zeroing the decor padding lets the content reach the screen edges.
     */
    private void setDialogStyle() {
        Window window = null;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            window = dialog.getWindow();
        }
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setWindowAnimations(R.style.PopupAnimation);
            window.setDimAmount(0.5f);
            if (window.getDecorView() != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
            StatusBarUtil.setTranslucentStatus(window);
        }
    }

    /**
     * The field and the checkbox icon always change together; the checkbox click and toggleAgree
     * both go through here.
     */
    private void updateAgreeStatus(boolean isAgreed) {
        this.agreed = isAgreed;
        mIvAgree.setImageResource(isAgreed ? R.drawable.ic_member_protocol_agree : R.drawable.ic_member_protocol_disagree);
    }

    /**
     * Handles the close, other-login, agreement checkbox and start buttons bound through
     * ButterKnife.
     */
    @OnClick({R.id.iv_one_key_login_close, R.id.tv_one_key_login_other, R.id.iv_one_key_login_agree, R.id.tv_one_key_login_start})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_one_key_login_agree:
                updateAgreeStatus(!agreed);
                break;
            case R.id.iv_one_key_login_close:
                dismissResult = RESULT_CLOSE;
                dismiss();
                break;
            case R.id.tv_one_key_login_start:
                // Without agreement login is not attempted; the shake draws attention to the
                // checkbox.
                if (!agreed) {
                    playShakeAnimation();
                } else {
                    // A fast repeated click returns before the loading toast and before the click
                    // event is reported.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    showLoading("登录中，请稍候");
                    // The callback runs on success and on failure alike: it marks the result as
                    // login so onDismiss skips the notification, and closes the dialog with state
                    // loss allowed in case the callback arrives after state was saved.
                    UserManager.getInstance().fastLogin(getActivity(), new OnKeyLoginListener() {
                        @Override
                        public void onLoginComplete(boolean success) {
                            // 不管结果都取消
                            dismissResult = RESULT_LOGIN;
                            dismissAllowingStateLoss();
                            dismissLoadingToast();
                        }
                    });
                }
                // Reached on both branches, so every start click is reported, labelled by whether
                // the user had agreed.
                reportEvent("click", !agreed ? "未同意协议" : "同意协议");
                break;
            case R.id.tv_one_key_login_other:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Set before dismissing so onDismiss does not send the dismissal notification,
                // since the regular login flow is opened next.
                dismissResult = RESULT_OTHER;
                dismiss();
                UserManager.getInstance().checkLoginWithActivity(getActivity());
                reportEvent("cancel", !agreed ? "未同意协议" : "同意协议");
                break;
            default:
                break;
        }
    }

    /**
     * Passed to UserManager.fastLogin; the flag carries whether login succeeded, though the dialog
     * closes either way.
     */
    public interface OnKeyLoginListener {
        // 一键登录回调
        void onLoginComplete(boolean loginResult);
    }
}
