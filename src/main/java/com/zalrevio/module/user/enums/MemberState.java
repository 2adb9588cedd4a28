/*
 * Membership levels reported to onMemberStateChange listeners.
 */
package com.zalrevio.module.user.enums;

/**
 * 会员状态：普通用户、试用会员、付费会员
 */
public enum MemberState {
    NORMAL,
    TRIAL_MEMBER,
    MEMBER
}
