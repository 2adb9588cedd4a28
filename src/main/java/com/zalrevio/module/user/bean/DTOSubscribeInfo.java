/*
 * Carries the subscription details shown to a member: next charge date and amount, pay type name
 * and subscription name. All four are kept as raw strings, with no parsing or formatting here.
 */
package com.zalrevio.module.user.bean;

import com.melvinex.core.framework.DTOBaseModel;

public class DTOSubscribeInfo extends DTOBaseModel {

    /**
     * 下次扣费后到期日期
     */
    private String nextDeductionDate;
    /**
     * 下次扣费金额
     */
    private String nextPayAmount;
    private String payTypeName;
    private String subscribeName;

    public String getNextDeductionDate() {
        return nextDeductionDate;
    }

    public String getNextPayAmount() {
        return nextPayAmount;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public String getSubscribeName() {
        return subscribeName;
    }

    public void setNextDeductionDate(String nextDeductionDate) {
        this.nextDeductionDate = nextDeductionDate;
    }

    public void setNextPayAmount(String nextPayAmount) {
        this.nextPayAmount = nextPayAmount;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public void setSubscribeName(String subscribeName) {
        this.subscribeName = subscribeName;
    }

    /**
     * Always true; null or empty fields still count as available, so callers must check each
     * string themselves.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }
}
