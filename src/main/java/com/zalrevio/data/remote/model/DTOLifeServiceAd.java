/*
 * Reuses every common-function ad field but reports under the life-service position instead.
 */
package com.zalrevio.data.remote.model;

/**
 * 工具页生活服务位的运营广告
 */
public class DTOLifeServiceAd extends DTOCommonFuncAd {

    private static final long serialVersionUID = 1L;

    @Override
    public String getAdPosition() {
        return "lifeService";
    }
}
