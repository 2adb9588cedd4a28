/*
 * Bundles the tools page's two ad lists, common functions and life services. The data counts as
 * usable when either list has at least one entry.
 */
package com.zalrevio.data.remote.model;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 工具页数据：常用功能和生活服务
 */
public class DTOTabTools extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    public List<DTOCommonFuncAd> commonTools;
    public List<DTOLifeServiceAd> lifeService;

    @Override
    public boolean isAvailable() {
        return (commonTools != null && !commonTools.isEmpty()) || (lifeService != null && !lifeService.isEmpty());
    }
}
