/*
 * Chain step that asks NewMainActivity to check its cached ad list and then proceeds at once,
 * without waiting for any ad to appear.
 */
package app.splash.intercept;

import android.app.Activity;

import com.melvinex.core.utils.Trace;
import com.zalrevio.activity.NewMainActivity;

/**
 * 缓存广告
 */
public class CachedAdInterceptor extends ActivityInterceptor {

    private static final String logTag = "OooO";

    public CachedAdInterceptor(Activity mActivity, ProceedListener proceedListener) {
        super(mActivity, proceedListener);
    }

    @Override
    public void intercept() {
        Trace.d(logTag, "intercept ... ");
        // Any other activity skips the check but still proceeds, so the chain never stops here.
        if (getActivity() != null && getActivity() instanceof NewMainActivity) {
            ((NewMainActivity) getActivity()).checkCachedAdList();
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
