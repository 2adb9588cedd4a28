package com.zalrevio.data.remote.model;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 工具页常用功能位（及天气地图顶部）的运营广告
 */
public class DTOCommonFuncAd extends DTOBaseModel {

    private static final long serialVersionUID = 1L;
}
