/*
 * Web page fragment that adds pull-to-refresh signalling and ad and user hooks to the base web
 * view fragment. A pull calls startRefreshing, which tells the page through the JS bridge that a
 * refresh began. Two seconds later, on the shared handler, finishRefreshing stops the layout
 * animation, sends the finish state and calls refreshListener. Pause passes true and resume passes
 * false to the push and interstitial ad updates, and destroy clears the splash ad invoke time.
 */
package com.zalrevio.module.user.page;

import app.ads.settings.CloudAdInitializer;
import app.splash.ads.SplashAdObserver;
import app.user.manager.UserManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalrevio.module.browser.WebViewFragment;
import com.zalrevio.module.browser.javascriptinterface.jsbridge.JsBridgeJavaCallJs;

public class UserWebViewFragment extends WebViewFragment {

    /**
     * Runs from a delayed post, so each field is copied to a local or checked and skipped when
     * null instead of being assumed present.
     */
    private void finishRefreshing() {
        SmartRefreshLayout smartRefreshLayout = mSmartRefreshLayout;
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
        JsBridgeJavaCallJs bridge = jsBridge;
        if (bridge != null) {
            bridge.sendRefreshState(SmartRefreshState.FINISH.getValue());
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * The finish is scheduled a fixed 2000 ms after the pull, whatever the page does meanwhile;
     * START is sent only when both webView and jsBridge exist.
     */
    private void startRefreshing(RefreshLayout refreshLayout) {
        if (webView != null && jsBridge != null) {
            jsBridge.sendRefreshState(SmartRefreshState.START.getValue());
        }
        handler.postDelayed(this::finishRefreshing,2000);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        CloudAdInitializer.getInstance().updatePushAd(true,"userWebViewFragment pause");
        CloudAdInitializer.getInstance().updateInterstitialAd(true,"userWebViewFragment pause");
        // The user state refresh happens only on pause, after the ad updates.
        UserManager.getInstance().refreshUserState();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        CloudAdInitializer.getInstance().updatePushAd(false,"userWebViewFragment resume");
        CloudAdInitializer.getInstance().updateInterstitialAd(false,"userWebViewFragment resume");
    }

    @Override
    public OnRefreshListener getRefreshListener() {
        // Each call builds a new listener that forwards the layout to startRefreshing.
        return refreshLayout -> startRefreshing(refreshLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SplashAdObserver.getInstance().clearInvokeTime();
    }
}
