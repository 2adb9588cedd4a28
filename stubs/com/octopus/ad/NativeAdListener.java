// Stand-in for Octopus (Zhangyu) ad SDK (not served): NativeAdListener, the result of a native ad load: the ad's content, or the error code.
package com.octopus.ad;

public interface NativeAdListener {

    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(int errorCode);
}
