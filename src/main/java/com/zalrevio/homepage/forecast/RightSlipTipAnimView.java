/*
 * Shows two arrow images moving rightward in a loop: the first fades and grows in while sliding
 * from -2dp to 2dp, and the second fades and shrinks out while sliding from 2dp to 6dp, both in
 * one 800 ms cycle, so together they read as one continuous slide. The layout is inflated and
 * bound in the constructor. startAnimation builds the looping AnimatorSet lazily. setVisibility
 * restarts the loop when the view is shown and discards it when hidden, so the next show builds a
 * fresh set.
 */
package com.zalrevio.homepage.forecast;

import common.core.base.utils.DensityUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrevio.R;

public class RightSlipTipAnimView  extends FrameLayout {

    /**
     * Null until the first startAnimation and again after any non-VISIBLE setVisibility, which
     * forces the next start to build a new set.
     */
    private AnimatorSet animatorSet;
    @BindView(R.id.iv_arrow1)
    public ImageView arrow1Iv;
    @BindView(R.id.iv_arrow2)
    public ImageView arrow2Iv;

    public RightSlipTipAnimView(@NonNull Context context) {
        this(context, null);
    }

    public RightSlipTipAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightSlipTipAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout and ButterKnife can find iv_arrow1 and iv_arrow2 inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_right_slip_tip_anim, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * Acts only while the set is running: cancelling leaves the arrows at whatever mid-cycle
     * values they had, so both are then animated back to full alpha, unit scale and zero offset
     * using the default ObjectAnimator duration.
     */
    public void resetArrows() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1);
            PropertyValuesHolder start = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
            // Clones give the second animator its own holders, since a holder carries
            // per-animation state and the originals go to the first animator.
            ObjectAnimator arrow2Reset = ObjectAnimator.ofPropertyValuesHolder(arrow2Iv, alpha.clone(), scaleX.clone(), scaleY.clone(), start.clone());
            ObjectAnimator.ofPropertyValuesHolder(arrow1Iv, alpha, scaleX, scaleY, start).start();
            arrow2Reset.start();
        }
    }

    /**
     * Repeated calls reuse the existing set and start it only if it is not already running.
     */
    public void startAnimation() {
        if (animatorSet == null) {
            // 透明度渐变 0 -> 0.5 -> 1
            PropertyValuesHolder alpha0 = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 0.5f, 1);
            //缩放渐变 0 -> 1 -> 1
            PropertyValuesHolder scaleX0 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1, 1);
            PropertyValuesHolder scaleY0 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1, 1);
            // With three evenly spaced values over 800 ms, arrow1 is at alpha 0.5 and full scale
            // at 400 ms, then reaches alpha 1 at 800 ms before restarting from 0.
            final ObjectAnimator arrow1ObjAnim0 = ObjectAnimator.ofPropertyValuesHolder(arrow1Iv, alpha0, scaleX0, scaleY0);
            arrow1ObjAnim0.setRepeatMode(ObjectAnimator.RESTART);
            // Every child repeats without end, so the set itself never finishes and only cancel
            // stops it.
            arrow1ObjAnim0.setRepeatCount(ObjectAnimator.INFINITE);

            //位置平移 -2dp -> 0 -> 2dp
            final ObjectAnimator arrow1ObjAnim1 = ObjectAnimator.ofFloat(arrow1Iv, View.TRANSLATION_X, DensityUtils.dp(-2), 0, DensityUtils.dp(2));
            arrow1ObjAnim1.setRepeatMode(ObjectAnimator.RESTART);
            arrow1ObjAnim1.setRepeatCount(ObjectAnimator.INFINITE);

            // 位置平移 +2dp -> +4dp -> +6dp
            final ObjectAnimator arrow2ObjAnim1 = ObjectAnimator.ofFloat(arrow2Iv, View.TRANSLATION_X, DensityUtils.dp(2), DensityUtils.dp(4), DensityUtils.dp(6));
            arrow2ObjAnim1.setRepeatMode(ObjectAnimator.RESTART);
            arrow2ObjAnim1.setRepeatCount(ObjectAnimator.INFINITE);

            // 透明度渐变 1 -> 0.5 -> 0
            PropertyValuesHolder alpha2 = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0.5f, 0);
            //缩放渐变 1 -> 1 -> 0
            PropertyValuesHolder scaleX2 = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 1, 0);
            PropertyValuesHolder scaleY2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 1, 0);
            final ObjectAnimator arrowObjAnim2 = ObjectAnimator.ofPropertyValuesHolder(arrow2Iv, alpha2, scaleX2, scaleY2);
            arrowObjAnim2.setRepeatMode(ObjectAnimator.RESTART);
            arrowObjAnim2.setRepeatCount(ObjectAnimator.INFINITE);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(arrow1ObjAnim0, arrow1ObjAnim1, arrow2ObjAnim1, arrowObjAnim2);
            animatorSet.setInterpolator(new LinearInterpolator());
            // The set's duration overrides each child's own: 1600 / 2 gives 800 ms per cycle, and
            // the shared LinearInterpolator keeps the keyframes evenly paced.
            animatorSet.setDuration(1600 / 2);
        }
        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // On show, a running loop is first brought back to rest, then startAnimation builds or
        // restarts the set. On any other visibility the loop is cancelled and dropped.
        if (visibility == View.VISIBLE) {
            resetArrows();
            startAnimation();
        } else {
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
        }
    }
}
