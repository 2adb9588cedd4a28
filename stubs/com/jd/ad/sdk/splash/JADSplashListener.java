// Stand-in for JD (JADYun) ad SDK (not served): JADSplashListener, the load, render, exposure, click and close events of a splash.
package com.jd.ad.sdk.splash;

import android.view.View;

public interface JADSplashListener {

    void onLoadSuccess();

    void onLoadFailure(int errorCode, String errorMessage);

    void onRenderSuccess(View view);

    void onRenderFailure(int errorCode, String errorMessage);

    void onExposure();

    void onClick();

    void onClose();
}
