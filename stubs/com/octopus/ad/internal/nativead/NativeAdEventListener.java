// Stand-in for Octopus (Zhangyu) ad SDK (not served): NativeAdEventListener, the exposure, click, close and render-failure events of a bound native ad.
package com.octopus.ad.internal.nativead;

public interface NativeAdEventListener {

    void onADExposed();

    void onAdClick();

    void onAdClose();

    void onAdRenderFailed(int code);
}
