/*
 * T is the loaded ad type and L the listener type. An implementation keeps the listener from
 * request and answers it from onLoaded or onError.
 */
package com.zalbevan.common.base;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 一次渠道请求：request 发起，结果经 onLoaded/onError 交回 listener，只交一次
 */
public interface IClientRequest<T, L> {

    void request(ICloudLoadParam param, L listener);

    void onLoaded(T ad);

    void onError(CloudError error);
}
