/*
 * Wraps the home pop-up guide payload as a generic model; availability needs only a non-null
 * payload, not a valid one.
 */
package com.zalrevio.homepage.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 首页弹窗引导接口返回
 */
public class DTOHomePopInfo extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private DTOBaseModel popInfo;

    public DTOBaseModel getPopInfo() {
        return popInfo;
    }

    @Override
    public boolean isAvailable() {
        return popInfo != null;
    }
}
