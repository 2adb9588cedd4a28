/*
 * Response wrapper that pairs the device's trial-membership info with whether a trial can be
 * claimed right now.
 */
package com.zalrevio.module.user.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 按设备查询的用户信息接口返回
 */
public class DTODeviceUserInfoModel extends DTOBaseModel {

    private DTODeviceUserInfo deviceInfo;
    /**
     * 是否可以一键领取试用会员
     */
    private boolean tVipClaimable;

    public DTODeviceUserInfo getDeviceInfo() {
        return deviceInfo;
    }

    public boolean istVipClaimable() {
        return tVipClaimable;
    }
}
