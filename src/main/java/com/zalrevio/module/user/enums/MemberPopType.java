/*
 * Maps each member popup kind to the popType string used in server data.
 */
package com.zalrevio.module.user.enums;

import android.text.TextUtils;

/**
 * 启动时会员弹窗的类型，与接口返回的 popType 对应
 */
public enum MemberPopType {
    /**
     * 会员已过期
     */
    VIP_EXPIRED_POP("vipExpired"),
    /**
     * 会员即将过期
     */
    VIP_ABOUT_TO_EXPIRE_POP("vipAboutToExpire"),
    /**
     * 赠送试用会员
     */
    VIP_COMPLIMENTARY_TVIP("complimentaryTVip");

    private final String type;

    MemberPopType(String type) {
        this.type = type;
    }

    /**
     * Exact, case-sensitive match through TextUtils.equals; a null popType never matches, because
     * every constant has a non-null type.
     */
    public boolean isSameType(String popType) {
        return TextUtils.equals(type, popType);
    }
}
