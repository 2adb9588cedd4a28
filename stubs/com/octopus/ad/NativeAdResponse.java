// Stand-in for Octopus (Zhangyu) ad SDK (not served): NativeAdResponse, the content of a loaded native ad and the binding of it to the app's views (the loader that hands one out is not in the app's code).
package com.octopus.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.octopus.ad.internal.nativead.NativeAdEventListener;

import java.util.List;

public interface NativeAdResponse {

    String getTitle();

    String getDescription();

    List<String> getImageUrls();

    String getLogoUrl();

    ComplianceInfo getComplianceInfo();

    int getInteractionType();

    boolean isVideo();

    View getVideoView(Context context);

    void bindView(ViewGroup container, NativeAdEventListener listener);

    void bindUnifiedView(ViewGroup container, List<View> clickViews, NativeAdEventListener listener);

    void destroy();
}
