/*
 * Chain step that asks InterstitialAdHelper to try showing an interstitial ad when the host is
 * NewMainActivity, then proceeds right away without waiting for the ad to close.
 */
package app.splash.intercept;

import android.app.Activity;

import com.melvinex.core.utils.Trace;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.midware.advertise.selfScreenAd.InterstitialAdHelper;

/**
 * 自屏插屏广告
 */
public class InterstitialAdInterceptor extends ActivityInterceptor {

    private static final String logTag = "OooOOO0";

    public InterstitialAdInterceptor(Activity mActivity, ProceedListener proceedListener) {
        super(mActivity, proceedListener);
    }

    @Override
    public void intercept() {
        Trace.d(logTag, "intercept ... ");
        // For any other activity no ad is attempted, but the chain still moves on.
        if (getActivity() != null && getActivity() instanceof NewMainActivity) {
            InterstitialAdHelper.tryShowAd(getActivity(), true);
        }
        proceed();
    }

    @Override
    public void showDialog() {
        // do nothing
    }

    @Override
    public int getInterceptType() {
        return 0;
    }
}
