// Stand-in for FlycoTabLayout (not served): a tab icon that plays a Lottie animation from a URL or an asset.
package com.flyco.tablayout;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;

public class TabLottieView extends LottieAnimationView {

    public TabLottieView(Context context) {
        super(context);
    }

    public void OooO00o(String lottie, Animator.AnimatorListener listener) {
        if (TextUtils.isEmpty(lottie)) {
            return;
        }
        if (lottie.startsWith("http")) {
            setAnimationFromUrl(lottie);
        } else {
            setAnimation(lottie);
        }
        if (listener != null) {
            addAnimatorListener(listener);
        }
        playAnimation();
    }
}
