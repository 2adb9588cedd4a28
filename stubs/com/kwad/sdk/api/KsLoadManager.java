// Stand-in for Kuaishou (KS) ad SDK (not served): KsLoadManager, the SDK's ad loader; loadConfigFeedAd hands the scene's number of placeholder feed ads to the listener on the main thread, or fails as a test's KsAdSDK.setFailNextLoad(code, msg) set.
package com.kwad.sdk.api;

import java.util.List;

public interface KsLoadManager {

    interface FeedAdListener {

        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    void loadConfigFeedAd(KsScene scene, FeedAdListener listener);
}
