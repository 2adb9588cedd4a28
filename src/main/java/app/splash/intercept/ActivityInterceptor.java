/*
 * Base class for splash-chain steps that may open a membership web page and resume the chain once
 * that page returns. Subclasses supply intercept, showDialog, getInterceptType and
 * prepareActivityPop. setActivityPop forwards incoming pop data to prepareActivityPop. openWebView
 * starts UserWebViewActivity for a result, using getInterceptType as the request code, and the
 * result callback calls proceed so the next step runs after the page closes.
 */
package app.splash.intercept;

import app.urls.UrlConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.core.config.launch.ActivityLauncher;
import app.base.common.bundle.ConfigProvider;

import com.zalrevio.module.flow.BaseInterceptor;
import com.zalrevio.module.user.bean.DTOActivityPop;
import com.zalrevio.module.user.page.UserWebViewActivity;
import com.zalrevio.module.user.page.UserWebViewFragment;

public abstract class ActivityInterceptor extends BaseInterceptor {

    public ActivityInterceptor(Activity mActivity, ProceedListener proceedListener) {
        super(mActivity, proceedListener);
    }

    /**
     * The result code and data are not read; a request that equals this step's type is enough to
     * resume the chain.
     */
    private void handleActivityResult(int request, int result, Intent data) {
        switch (request) {
            default:
                // With the default type 0, a request code of 0 also matches here.
                if (request == getInterceptType()) {
                    proceed();
                }
                break;
        }
    }

    public void showDialog() {
    }

    public int getInterceptType() {
        return 0;
    }

    public void prepareActivityPop(DTOActivityPop activityPop) {

    }

    /**
     * The chain hands the pop over through setActivityPop; by default it goes to prepareActivityPop.
     */
    @Override
    public void setActivityPop(DTOActivityPop activityPop) {
        prepareActivityPop(activityPop);
    }

    public void openWebView(String pageFrom, String skuID) {
        // Without an activity nothing can be launched, so the chain moves on instead of waiting
        // for a result that never comes.
        if (getActivity() == null) {
            proceed();
            return;
        }
        Intent intent = new Intent(getActivity(), UserWebViewActivity.class);
        // The inner bundle carries only the page URL built from pageFrom and skuID; it is nested
        // under "param_fragment_extras" next to UserWebViewFragment as "param_fragment_class".
        ConfigProvider paramBuilder = ConfigProvider.create()
                .putString("URL", UrlConfig.H5Urls.vipUrl(pageFrom, skuID));

        Bundle extras = ConfigProvider.create()
                .putSerializable("param_fragment_class", UserWebViewFragment.class)
                .putBundle("param_fragment_extras", paramBuilder.build())
                .build();
        intent.putExtras(extras);
        ActivityLauncher.startForResult(getActivity(), intent, getInterceptType(),
                (request, result, data) -> {
                    handleActivityResult(request, result, data);
                });
    }
}
