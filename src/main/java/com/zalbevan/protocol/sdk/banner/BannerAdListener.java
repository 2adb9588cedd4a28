/*
 * Banner callback that reports only failures, as a CloudError.
 */
package com.zalbevan.protocol.sdk.banner;

import com.zalbevan.protocol.core.CloudError;

/**
 * Banner 广告回调
 */
public interface BannerAdListener {

    void onError(CloudError error);
}
