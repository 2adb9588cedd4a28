/*
 * Wraps a native ad and overrides setThemeColor to pass the color to the NativeTemplateView given
 * at construction; every other call stays with the CloudNative base around the wrapped ad.
 */
package com.zalbevan.shell.sdk;

import com.zalbevan.protocol.core.CloudNative;
import com.zalbevan.protocol.core.ICloudNative;

/**
 * 中间件模板渲染的信息流广告，主题色改模板文字颜色
 */
final class TemplateCloudNative extends CloudNative {

    private final NativeTemplateView template;

    TemplateCloudNative(ICloudNative ad, NativeTemplateView template) {
        super(ad);
        this.template = template;
    }

    @Override
    public void setThemeColor(int color) {
        template.setThemeColor(color);
    }
}
