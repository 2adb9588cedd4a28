// Stand-in for AnyThink (Taku) ad SDK (not served): ATNativeDislikeListener, the close (dislike) button of a rendered native ad.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public abstract class ATNativeDislikeListener {

    public abstract void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity);
}
