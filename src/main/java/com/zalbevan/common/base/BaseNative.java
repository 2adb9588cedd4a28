/*
 * Native adapters get empty defaults for every creative field, so a subclass overrides only what
 * its channel supplies. isVideo and the sized getVideoView are derived from other methods rather
 * than stored.
 */
package com.zalbevan.common.base;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNative;

import java.util.List;

/**
 * 自渲染广告适配器的父类，素材取值默认为空
 */
public abstract class BaseNative extends BaseCloudAd implements ICloudNative {

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public List<String> getImageList() {
        return null;
    }

    @Override
    public int getImageMode() {
        // isVideo is derived from this, so a subclass that returns IMAGE_MODE_VIDEO here is
        // reported as video without overriding isVideo.
        return -1;
    }

    @Override
    public String getAppIcon() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getDeveloperName() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public String getPermissionUrl() {
        return null;
    }

    @Override
    public String getFunctionDescUrl() {
        return null;
    }

    @Override
    public String getAdLogo() {
        // An empty string rather than null, unlike the other text fields.
        return "";
    }

    @Override
    public int getClientAdLogoResId() {
        // 0 is never a valid Android resource id, so it means no local logo.
        return 0;
    }

    @Override
    public boolean isVideo() {
        return getImageMode() == IMAGE_MODE_VIDEO;
    }

    @Override
    public Pair<Integer, Integer> getVideoSize() {
        return null;
    }

    @Override
    public View getVideoView(Context context) {
        return null;
    }

    /**
     * The size is ignored by default. Overriding the one-argument version is enough to serve both
     * calls.
     */
    @Override
    public View getVideoView(Context context, int width, int height) {
        return getVideoView(context);
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
    }

    @Override
    public ViewGroup wrapThirdAdContainer(Context context, View adContainer) {
        return null;
    }
}
