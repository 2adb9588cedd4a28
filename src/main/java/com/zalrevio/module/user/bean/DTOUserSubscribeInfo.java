/*
 * Data model of a continuous subscription: next charge date and amount, payment method name and
 * plan name, all kept as strings.
 */
package com.zalrevio.module.user.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 连续订阅信息，原样转成 JSON 交给订阅管理页面
 */
public class DTOUserSubscribeInfo extends DTOBaseModel {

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
}
