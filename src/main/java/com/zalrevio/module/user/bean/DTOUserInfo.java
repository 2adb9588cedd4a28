/*
 * Response wrapper carrying a logged-in user's membership info and subscription info as two
 * separate objects; either is null when never set.
 */
package com.zalrevio.module.user.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 用户信息接口返回：会员信息和订阅信息
 */
public class DTOUserInfo extends DTOBaseModel {

    private DTOUserMemberInfo userInfo;
    private DTOUserSubscribeInfo subscribeInfo;

    public DTOUserMemberInfo getUserInfo() {
        return userInfo;
    }

    public DTOUserSubscribeInfo getSubscribeInfo() {
        return subscribeInfo;
    }
}
