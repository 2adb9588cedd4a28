/*
 * Shows an animated character built from separate head, body and clothing images and keeps its
 * idle animation in step with the host activity and window. The view registers itself as a
 * lifecycle observer of its FragmentActivity context, starts the idle motion on resume or when the
 * window becomes visible, and stops it on stop or when the window is hidden. The idle motion
 * combines per-image animations from PiggAnimUtils with one shared AnimatorSet that sways the head
 * and bobs the upper body and hand. Outfit images are swapped through setCloth, and the mouth is
 * driven separately through startMouthAnimation and speak.
 */
package com.zalrevio.module.pigg;

import common.core.base.utils.DensityUtils;
import common.core.base.utils.PiggAnimUtils;
import base.core.common.utils.ScreenUtil;
import app.pelnetro.outfit.PiggOutfit;

import org.jetbrains.annotations.NotNull;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrevio.R;

public class SmartVoicePiggView extends FrameLayout implements LifecycleObserver {
    private static final String TAG = SmartVoicePiggView.class.getSimpleName();

    @BindView(R.id.fl_head)
    public FrameLayout mHeadFl;
    @BindView(R.id.iv_head)
    public ImageView mHeadIv;
    @BindView(R.id.iv_eye)
    public ImageView mEyeIv;
    @BindView(R.id.iv_hair)
    public ImageView mHairIv;
    @BindView(R.id.iv_mouth)
    public ImageView mMouthIv;
    @BindView(R.id.fl_upper_body)
    public FrameLayout mUpperBodyFl;
    @BindView(R.id.iv_neck)
    public ImageView mNeckIv;
    @BindView(R.id.iv_coat)
    public ImageView mCoatIv;
    @BindView(R.id.iv_hand)
    public ImageView mHandIv;
    @BindView(R.id.iv_leg)
    public ImageView mLegIv;
    @BindView(R.id.iv_pants)
    public ImageView mPantsIv;
    @BindView(R.id.iv_shoes)
    public ImageView mShoesIv;

    /**
     * Built once on the first idle start and kept for the life of the view; stopIdleAnimation
     * cancels it but does not clear it.
     */
    private AnimatorSet animatorSet;

    public SmartVoicePiggView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public SmartVoicePiggView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartVoicePiggView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // binding rootView fills the fields of this view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_smart_voice_pigg, this);
        ButterKnife.bind(rootView);
        // Only a FragmentActivity context exposes a Lifecycle; with any other context the
        // lifecycle callbacks never fire and only window visibility drives the animation.
        if (getContext() instanceof FragmentActivity) {
            try {
                FragmentActivity fragmentActivity = (FragmentActivity) getContext();
                fragmentActivity.getLifecycle().addObserver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The per-part animations restart on every call. The AnimatorSet is only built on the first
     * call and reused afterwards. It is started only when it is not already running, so
     * repeated calls never stack.
     */
    private void playIdleAnimation() {
        PiggAnimUtils.startAnimation(mHeadIv);
        PiggAnimUtils.startAnimation(mEyeIv);
        PiggAnimUtils.startAnimation(mHairIv);

        if (animatorSet == null) {
            // The head rotates around a pivot near its base, given in dp so it scales with
            // density: 56 by 105 dp on tablets and 62 by 117 dp on phones.
            if (ScreenUtil.isPad(getContext())) {
                mHeadFl.setPivotX(DensityUtils.dp2px(getContext(), 56.0F));
                mHeadFl.setPivotY(DensityUtils.dp2px(getContext(), 105.0F));
            } else {
                mHeadFl.setPivotX(DensityUtils.dp2px(getContext(), 62.0F));
                mHeadFl.setPivotY(DensityUtils.dp2px(getContext(), 117.0F));
            }
            // Sways from -1 to 1 degree and back over 4000 ms. REVERSE mode plays each following
            // cycle backwards and repeats this without end.
            ObjectAnimator headRotationObjectAnimator = ObjectAnimator.ofFloat(mHeadFl, "rotation", -1, 1, -1);
            headRotationObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            headRotationObjectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            headRotationObjectAnimator.setDuration(4000);
            // The cubic curve with control points (0.5, 0) and (0.5, 1) eases both in and out, so
            // the motion slows at each extreme.
            headRotationObjectAnimator.setInterpolator(PathInterpolatorCompat.create(0.5f, 0, 0.5f, 1));

            // Moves down by 1 dp and back over 2000 ms, twice as fast as the head sway.
            ObjectAnimator upperBodyObjectAnimator = ObjectAnimator.ofFloat(mUpperBodyFl, "translationY", 0, DensityUtils.dp2px(getContext(), 1.0F), 0);
            upperBodyObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            upperBodyObjectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            upperBodyObjectAnimator.setDuration(2000);
            upperBodyObjectAnimator.setInterpolator(PathInterpolatorCompat.create(0.5f, 0, 0.5f, 1));

            ObjectAnimator handObjectAnimator = ObjectAnimator.ofFloat(mHandIv, "translationY", 0, DensityUtils.dp2px(getContext(), 1.0F), 0);
            handObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            handObjectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            handObjectAnimator.setDuration(2000);
            handObjectAnimator.setInterpolator(PathInterpolatorCompat.create(0.5f, 0, 0.5f, 1));

            animatorSet = new AnimatorSet();
            // All three run at once and each repeats indefinitely, so the set keeps running until
            // cancel is called.
            animatorSet.playTogether(headRotationObjectAnimator, upperBodyObjectAnimator, handObjectAnimator);
        }
        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding the observer again here covers a view that is detached and later reattached,
        // since onDetachedFromWindow removes it.
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().removeObserver(this);
        }
    }

    /**
     * Also stops the mouth animation, which playIdleAnimation never starts, so hiding the view
     * silences any ongoing speech animation.
     */
    private void stopIdleAnimation() {
        PiggAnimUtils.stopAnimation(mHeadIv);
        PiggAnimUtils.stopAnimation(mEyeIv);
        PiggAnimUtils.stopAnimation(mHairIv);
        PiggAnimUtils.stopAnimation(mMouthIv);
        // Cancel is skipped when the set was never built or is already stopped.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    public void startMouthAnimation() {
        // Mouth animation is not started while the view is hidden.
        if (getVisibility() == VISIBLE) {
            PiggAnimUtils.startAnimation(mMouthIv);
        }
    }

    /**
     * Rain changes only the hand image, which can become an umbrella, and the footwear image; the
     * neck, coat, pants and leg images ignore it.
     */
    public void setCloth(PiggOutfit piggCloth, boolean hasRain) {
        mNeckIv.setImageResource(piggCloth.getNeck());
        mCoatIv.setImageResource(piggCloth.getCoat());
        mHandIv.setImageResource(piggCloth.getHandOrUmbrella(hasRain));
        mPantsIv.setImageResource(piggCloth.getPants());
        mLegIv.setImageResource(piggCloth.getLeg());
        mShoesIv.setImageResource(piggCloth.getFootwear(hasRain));
    }

    public void speak() {
        PiggAnimUtils.setMouthMoving(mMouthIv, true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // A resume while the view is hidden leaves the animation stopped until the window becomes
        // visible.
        if (getVisibility() == VISIBLE) {
            playIdleAnimation();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        stopIdleAnimation();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any non-visible state, whether invisible or gone, stops every animation.
        if (visibility == VISIBLE) {
            playIdleAnimation();
        } else {
            stopIdleAnimation();
        }
    }
}
