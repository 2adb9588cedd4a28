// Stand-in for JD (JADYun) ad SDK (not served): the seconds a shown splash has left, once a second.
package com.jd.ad.sdk.splash;

public interface JADSplashCountDownListener {

    void onCountDown(int secondsLeft);
}
