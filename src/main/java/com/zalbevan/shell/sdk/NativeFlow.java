/*
 * Bids across an ad sense's slots for self-render feed ads and hands the requester a one-element
 * list holding the winning ad.
 */
package com.zalbevan.shell.sdk;

import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.flow.INativeParam;

import java.util.Collections;
import java.util.List;

/**
 * 自渲染信息流：比价选出一个自渲染广告交给接入方，由接入方渲染并注册展示与点击
 */
final class NativeFlow {

    private NativeFlow() {
    }

    static void load(final INativeParam param,
                     final ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> listener) {
        MainHandler.run(() -> {
            // A null param resolves to a null id. findAdSense gets listener.onError as its error
            // callback, and a null result ends the request.
            CloudAdConfig.AdSense adSense = CloudSdkManager.findAdSense(param == null ? null : param.getAdSenseId(),
                    listener::onError);
            if (adSense == null) {
                return;
            }
            new AdSenseLoader<ICloudNative>(adSense, 0, 1,
                    (slot, timeout) -> new CloudLoadParam(CloudSdk.getContext(), slot.slotId, timeout, null),
                    (slot, manager, loadParam, callback) -> manager.loadNative(loadParam,
                            new ICloudLoadManager.CloudNativeLoadListener() {
                                @Override
                                public void onLoaded(List<? extends ICloudNative> ads) {
                                    // Reuses NativeExpressFlow.first, so each slot contributes at
                                    // most its first ad and the rest are destroyed.
                                    callback.onLoaded(NativeExpressFlow.first(ads));
                                }

                                @Override
                                public void onError(CloudError error) {
                                    callback.onError(error);
                                }
                            }))
                    .load(new AdSenseLoader.Callback<ICloudNative>() {
                        @Override
                        public void onLoaded(List<AdSenseLoader.Candidate<ICloudNative>> winners) {
                            // Only the first winner is passed on, wrapped as an immutable
                            // single-element list.
                            listener.onLoaded(Collections.singletonList(winners.get(0).ad));
                        }

                        @Override
                        public void onError(CloudError error) {
                            listener.onError(error);
                        }
                    });
        });
    }
}
