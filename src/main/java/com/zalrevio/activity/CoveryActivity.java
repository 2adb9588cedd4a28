/*
 * Picks one of two start paths from an intent flag. On a hot start it shows a splash ad through
 * SplashAdController and finishes when the ad fails, hides, times out or is destroyed. On a cold
 * start, each onResume checks the privacy state. If no guide is needed it opens NewMainActivity.
 * The first time a guide is needed it launches the privacy guide. If the page resumes again with
 * privacy still unanswered, it sets tourist mode and opens main. A PrivacyAgreeEvent subscription
 * also opens main as soon as agreement arrives.
 */
package com.zalrevio.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.core.common.base.EventBus;
import app.splash.ads.SplashAdController;

import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.splash.SplashAdView;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.privacy.TouristsGuideActivity;

/**
 * 封面页：冷启动未作答隐私协议时先走隐私引导；热启动时展示开屏广告，结束后回到原页面
 */
public class CoveryActivity extends FragmentActivity implements SplashAdView.ISplashAdListener {

    private static final String SCENE_COLD_START = "coldStart";

    private final SplashAdController splashAdController = new SplashAdController();
    private boolean isHotSplash;
    private boolean guideShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or missing extra means a cold start.
        isHotSplash = getIntent() != null && getIntent().getBooleanExtra("intent_key_hot_splash_ad", false);
        if (isHotSplash) {
            splashAdController.showSplashAd(this, true, true, this);
            return;
        }
        // Only the cold path subscribes, but onDestroy unregisters on both paths.
        EventBus.getInstance().subscribe(this, EventHub.PrivacyAgreeEvent.class, event -> openMain());
    }

    @Override
    protected void onResume() {
        super.onResume();
        splashAdController.resume();
        if (isHotSplash) {
            return;
        }
        if (!PrivacyStateManager.needsPrivacyGuide()) {
            openMain();
        } else if (!guideShown) {
            // Set before the guide starts, so the next onResume, after the guide returns, takes
            // the tourist branch instead of opening the guide again.
            guideShown = true;
            TouristsGuideActivity.start(SCENE_COLD_START);
        } else {
            // 返回时仍未同意：以游客模式进入
            PrivacyStateManager.setState(PrivacyStateManager.PrivacyState.TOURISTS);
            openMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashAdController.pause();
    }

    private void openMain() {
        // The event and onResume can both reach here; once the first call has finished the page,
        // later calls do nothing, so main opens once.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, NewMainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        splashAdController.destroy();
        super.onDestroy();
    }

    /**
     * Nothing happens while the ad shows; only the ending callbacks close the page.
     */
    @Override
    public void onSplashAdPresent() {
    }

    @Override
    public void onSplashAdFailed() {
        finish();
    }

    @Override
    public void onSplashAdHide() {
        finish();
    }

    @Override
    public void onSplashAdOverTime() {
        finish();
    }

    @Override
    public void onSplashDestroy() {
        finish();
    }
}
