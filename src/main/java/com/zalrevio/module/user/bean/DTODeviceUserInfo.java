/*
 * Data model for the trial membership granted to a device without login: whether it is active, and
 * when it ends.
 */
package com.zalrevio.module.user.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 未登录时按设备领取的试用会员信息
 */
public class DTODeviceUserInfo extends DTOBaseModel {

    private boolean tVip;
    /**
     * 试用会员到期时间，毫秒
     */
    private long tVipEndTime;

    public boolean isTVip() {
        return tVip;
    }

    public long gettVipEndTime() {
        return tVipEndTime;
    }
}
