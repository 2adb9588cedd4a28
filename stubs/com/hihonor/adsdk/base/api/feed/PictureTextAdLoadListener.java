// Stand-in for Honor ad SDK (not served): PictureTextAdLoadListener, the result of a feed ad load.
package com.hihonor.adsdk.base.api.feed;

import java.util.List;

public interface PictureTextAdLoadListener {

    void onAdLoaded(List<PictureTextExpressAd> list);

    void onFailed(String code, String msg);
}
