/*
 * Member guide panel that slides up from the bottom of its container, either inline on a page or
 * inside MemberFuncGuideDialog. Inline, show and onUserClose go through scheduleToggle, which
 * posts the animation on the container so that its height is known. The shown and currentFlag
 * fields change only when an animation ends, and they guard against repeated opens and closes. In
 * dialog mode, setDialogMode makes the panel visible at once and close actions go straight to the
 * listener. Clicks also toggle and save agreement to the member protocol and open the protocol
 * pages.
 */
package com.zalrevio.module.user.member.view;

import app.base.common.bundle.ConfigProvider;
import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import app.core.config.util.ClickUtils;
import app.urls.UrlConfig;
import app.user.manager.UserManager;
import app.routing.PageRouter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.midware.config.DTOMemberFuncConfig;
import com.zalrevio.view.CustomClickAreaView;

public class MemberFuncGuideView extends BaseMemberFuncGuideView{

    @BindView(R.id.fl_container)
    public CustomClickAreaView mCustomClickAreaView;
    @BindView(R.id.iv_agree)
    public ImageView agreeIv;
    @BindView(R.id.tv_content)
    public TextView contentTv;
    @BindView(R.id.cv_confirm)
    public View confirmContainer;
    @BindView(R.id.tv_confirm)
    public TextView confirmTv;
    @BindView(R.id.cv_guide_container)
    public View guideContainerCv;
    @BindView(R.id.tv_title)
    public TextView titleTv;
    /**
     * The from value of the last finished animation; it becomes null after a hide.
     */
    private String currentFlag;
    @BindView(R.id.ll_protocol)
    public View protocolView;
    @BindView(R.id.ll_renewal_protocol)
    public View renewalProtocolView;

    /**
     * True only after a show animation ends, and false again after a hide ends.
     */
    private boolean shown;

    /**
     * The toggle posted last; kept so that a newer request can cancel it before it runs.
     */
    private Runnable pendingToggle;

    public MemberFuncGuideView(Context context) {
        super(context);
    }

    public MemberFuncGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberFuncGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.layout_member_func_guide_pop;
    }

    @Override
    public void onInitializeCompleted(View contentView) {

    }

    private void animateContainer(boolean show, boolean fromUser, String flag) {
        // Laid-out height: with 600 px, a show animates translationY from 600 to 0 over 300 ms and
        // a hide from 0 to 600. With a height of 0 the panel does not move.
        int target = guideContainerCv.getHeight();
        int yFrom = show ? target : 0;
        int yTo = show ? 0 : target;
        // Jumps to the start position at once, so a show begins fully below the resting place.
        guideContainerCv.setTranslationY(yFrom);
        ObjectAnimator animator = ObjectAnimator.ofFloat(guideContainerCv,
                View.TRANSLATION_Y, yFrom, yTo);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a hide ends in GONE and onClose; fromUser tells the listener whether the
                // close button started the close.
                if (!show) {
                    MemberFuncGuideView.this.setVisibility(GONE);
                    if (listener != null) {
                        listener.onClose(fromUser);
                    }
                }
                shown = show;
                currentFlag = flag;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                guideContainerCv.setVisibility(VISIBLE);
            }
        });
        animator.start();
    }

    private void updateAgreeState(boolean agreed) {
        isAgreed = agreed;
        agreeIv.setImageResource(isAgreed ? R.drawable.ic_member_protocol_agree
                : R.drawable.ic_member_protocol_disagree);
        // The disagreed state is drawn at 30% opacity.
        agreeIv.setAlpha(isAgreed ? 1f : 0.3f);
    }

    public void scheduleToggle(boolean show, boolean fromUser, String flag) {
        if (guideContainerCv == null) {
            return;
        }
        // Only the latest request runs: any pending toggle is removed before the new one is
        // posted, so a show followed by a close before the post runs ends closed.
        if (pendingToggle != null) {
            guideContainerCv.removeCallbacks(pendingToggle);
        }
        pendingToggle = () -> animateContainer(show, fromUser, flag);
        guideContainerCv.post(pendingToggle);
    }

    @Override
    public void onUserClose(boolean isClick) {
        super.onUserClose(isClick);
        // 防止重复关闭
        if (!shown) {
            return;
        }
        // shown flips only when an animation ends, so a close during the show animation is dropped
        // by the check above.
        scheduleToggle(false, isClick, null);
    }

    @Override
    public void setDialogMode(boolean isDialog, DTOMemberFuncConfig funcConfig) {
        super.setDialogMode(isDialog, funcConfig);
        // An invalid config leaves the texts, the agreement icon and the protocol rows as they
        // were.
        if (DTOBaseModel.isValidate(funcConfig)) {
            titleTv.setText("开通会员查看更多");
            contentTv.setText(funcConfig.getActivateVipLayer().getContent());
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            contentTv.setTypeface(null, Typeface.BOLD);
            confirmTv.setText(funcConfig.getActivateVipLayer().getBtnTxt());
            updateAgreeState(UserManager.getInstance().isMemberProtocolAgreed());
            protocolView.setVisibility(VISIBLE);
            // The renewal protocol row appears only for subscription offers.
            renewalProtocolView.setVisibility(funcConfig.getActivateVipLayer().isSubscribe() ? VISIBLE : GONE);
        }
        // Dialog mode skips the slide animation, so the panel and its container are made visible
        // directly.
        if (isDialog) {
            setVisibility(VISIBLE);
            guideContainerCv.setVisibility(VISIBLE);
        }
        if (confirmContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmContainer.getLayoutParams();
            // Example: dialog mode with the protocol row visible gives 16 dp below and 15 dp
            // above; inline with the row hidden gives 0 and 25.
            params.bottomMargin = DensityUtils.dp2px(isDialog ? 16 : 0);
            params.topMargin = DensityUtils.dp2px(protocolView.getVisibility() == VISIBLE ? 15 : 25);
        }
    }

    @Override
    public void show(String from) {
        super.show(from);
        // After a finished show, a repeat show with the same non-empty flag is ignored; a
        // different or empty flag plays the slide-in again.
        if (shown && StringUtils.isNotEmpty(from) && from.equals(currentFlag)) {
            return;
        }
        setVisibility(View.VISIBLE);
        scheduleToggle(true, false, from);
    }

    @Override
    public void setContent(String content) {
        if (contentTv != null && StringUtils.isNotEmpty(content)) {
            contentTv.setText(content);
        }
    }

    @OnClick({R.id.iv_close, R.id.cv_confirm, R.id.tv_member_protocol,
            R.id.iv_agree, R.id.fl_container, R.id.tv_renewal_protocol})
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Rapid repeat taps are dropped by ClickUtils before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_close:
                // In dialog mode the listener is told right away; inline, the panel animates out
                // first and the listener hears about it when the animation ends.
                if (isDialog) {
                    if (listener != null) {
                        listener.onClose(true);
                    }
                } else {
                    onUserClose(true);
                }
                break;
            case R.id.cv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.iv_agree:
                updateAgreeState(!isAgreed);
                // The new state is saved, so the next setDialogMode restores it.
                UserManager.getInstance().saveMemberProtocolStatus(isAgreed);
                break;
            case R.id.fl_container:
                // A tap on the backdrop container closes the panel like the close button, but
                // reports false.
                if (isDialog) {
                    if (listener != null) {
                        listener.onClose(false);
                    }
                } else {
                    onUserClose(false);
                }
                break;
            case R.id.tv_member_protocol:
                PageRouter.openWebPageWithOptions(getContext(), false, ConfigProvider.getInstance().getConfig(
                        "URL", UrlConfig.AgreementUrls.memberProtocolUrl()));
                break;

            case R.id.tv_renewal_protocol:
                PageRouter.openWebPageWithOptions(getContext(), false, ConfigProvider.getInstance().getConfig(
                        "URL", UrlConfig.AgreementUrls.memberRenewalProtocolUrl()));
                break;
            default:
                break;
        }
    }

    @Override
    public void setExcludedClickArea(Rect rect) {
        super.setExcludedClickArea(rect);
        // Only the backdrop container receives the rectangle.
        if (mCustomClickAreaView != null) {
            mCustomClickAreaView.setExcludedClickArea(rect);
        }
    }

    public interface MemberListener {
        void onConfirm();

        void onClose(boolean isCloseButton);
    }
}
