package com.zalrevio.data.remote.model;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 工具页生活服务位的运营广告
 */
public class DTOLifeServiceAd extends DTOBaseModel {

    private static final long serialVersionUID = 1L;
}
