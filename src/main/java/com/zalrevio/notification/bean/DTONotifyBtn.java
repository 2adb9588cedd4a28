/*
 * A notification button. It is usable once it has text, and getAdType never returns null.
 */
package com.zalrevio.notification.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 通知栏上的按钮；adType 为 deeplink、native 或 webview，前两种跳 deeplink，webview 打开 link
 */
public class DTONotifyBtn extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String text;
    private String adType;
    private String deeplink;
    private String link;

    public String getText() {
        return text;
    }

    /**
     * 没有类型时为空串
     */
    public String getAdType() {
        // Never null, so callers can compare it against the type strings without a null check.
        return adType == null ? "" : adType;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean isAvailable() {
        // Only the text is checked. deeplink and link may still be empty for a usable button.
        return !TextUtils.isEmpty(text);
    }
}
