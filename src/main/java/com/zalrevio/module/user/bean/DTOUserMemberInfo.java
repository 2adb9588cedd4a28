/*
 * Data model of a logged-in user's membership flags, membership end time, and the list of member
 * functions already opened. Each flag is stored as reported and none is derived from another here;
 * isMemberFuncOpen is the only computed check.
 */
package com.zalrevio.module.user.bean;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 登录用户的会员信息
 */
public class DTOUserMemberInfo extends DTOBaseModel {

    private boolean vip;
    private boolean trialVip;
    private boolean payVip;
    private boolean subscribe;
    private boolean expireVip;
    private boolean expireTrialVip;
    /**
     * 会员到期时间，毫秒
     */
    private long vipEndTime;
    private boolean noAd;
    /**
     * 已开通的会员功能
     */
    private List<String> openMemberFuncList;

    public boolean isVip() {
        return vip;
    }

    public boolean isTrialVip() {
        return trialVip;
    }

    public boolean isPayVip() {
        return payVip;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public boolean isExpireVip() {
        return expireVip;
    }

    public boolean isExpireTrialVip() {
        return expireTrialVip;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public boolean isNoAd() {
        return noAd;
    }

    public boolean isMemberFuncOpen(String memberFunc) {
        // Returns false when the list is missing or the name is null; otherwise List.contains does
        // an exact, case-sensitive equals match.
        return openMemberFuncList != null && memberFunc != null && openMemberFuncList.contains(memberFunc);
    }
}
