package com.zalbevan.shell.sdk.push;

/**
 * 推送广告回调
 */
public interface PushLoadListener {
}
