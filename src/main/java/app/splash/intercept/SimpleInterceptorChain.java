/*
 * A lighter chain with the same head-first proceed as InterceptorChain over a plain list. After
 * privacy consent it may hold a member-pop fetch step on a normal launch and an interstitial-ad
 * step unless the current tab type is 21. addInterceptor ignores what it is given, so the list is
 * fixed once built. Without consent proceed finds nothing to run.
 */
package app.splash.intercept;

import android.app.Activity;

import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.homepage.splash.IntentDispatcher;
import com.zalrevio.module.flow.BaseInterceptor;
import com.zalrevio.privacy.PrivacyStateManager;
import app.core.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleInterceptorChain implements BaseInterceptor.ProceedListener {
    private final List<BaseInterceptor> interceptors = new ArrayList<>();

    public SimpleInterceptorChain(Activity activity) {
        if (!PrivacyStateManager.isPrivacyAgreed()) {
            return;
        }
        if (activity != null && activity.getIntent() != null && IntentDispatcher.isNormalLaunch(activity.getIntent())) {
            ActivityInterceptor interceptor = new MemberPopFetchInterceptor(activity, false, this);
            interceptors.add(interceptor);
        }
        if (NewMainActivity.currentTabType != 21) {
            InterstitialAdInterceptor cachedAdInterceptor = new InterstitialAdInterceptor(activity, this);
            interceptors.add(cachedAdInterceptor);
        }

    }

    @Override
    public boolean proceed() {
        // Removing the head before calling intercept keeps a nested proceed from that step running
        // the same step again.
        BaseInterceptor interceptor = CollectionUtils.getFirst(interceptors);
        if (interceptor != null) {
            interceptors.remove(interceptor);
            interceptor.intercept();
        }
        return false;
    }

    @Override
    public void addInterceptor(BaseInterceptor inserted) {
    }

    @Override
    public void terminate() {
        // Clears pending steps; later proceed calls then do nothing.
        interceptors.clear();
    }
}
