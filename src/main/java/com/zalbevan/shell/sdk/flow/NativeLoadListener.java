package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;

import java.util.List;

/**
 * 自渲染信息流回调（主线程），拿到广告后由接入方渲染并调用 registerViewForInteraction
 */
public interface NativeLoadListener extends ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> {
}
