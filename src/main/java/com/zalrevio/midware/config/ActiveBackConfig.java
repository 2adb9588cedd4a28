/*
 * Back-button rule for launches from other apps: getConfig scans the rules in order and returns
 * the first one that passes isValidate and whose non-empty sourceDeeplink is a prefix of the
 * launch uri.
 */
package com.zalrevio.midware.config;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 从其它应用拉起时的返回按钮：拉起链接以 sourceDeeplink 开头时，首页展示 backContent，点击打开 backDeeplink
 */
public class ActiveBackConfig extends DTOBaseModel {

    private String sourceDeeplink;

    private String backDeeplink;

    private String backContent;

    /**
     * 第一个可用且与拉起链接匹配的配置，没有时返回 null
     */
    public static ActiveBackConfig getConfig(List<ActiveBackConfig> configs, String uri) {
        // A null list or an empty uri matches nothing.
        if (configs == null || TextUtils.isEmpty(uri)) {
            return null;
        }
        for (ActiveBackConfig config : configs) {
            if (isValidate(config) && !TextUtils.isEmpty(config.sourceDeeplink) && uri.startsWith(config.sourceDeeplink)) {
                return config;
            }
        }
        return null;
    }

    public String getBackDeeplink() {
        return backDeeplink;
    }

    public String getBackContent() {
        return backContent;
    }

    @Override
    public boolean isAvailable() {
        // A rule needs both the back link and the button text to count.
        return !TextUtils.isEmpty(backDeeplink) && !TextUtils.isEmpty(backContent);
    }
}
