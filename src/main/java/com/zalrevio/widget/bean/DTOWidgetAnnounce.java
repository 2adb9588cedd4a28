/*
 * Holds one announcement from the widget weather response: type, title, image, jump type and link.
 * It counts as usable only when both type and title are non-empty; image, jump type and link are
 * not checked.
 */
package com.zalrevio.widget.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 挂件公告栏
 */
public class DTOWidgetAnnounce extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String type;
    private String title;
    private String img;
    /**
     * 跳转方式：deeplink 或 webview
     */
    private String jumpType;
    private String link;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(title);
    }
}
