package com.zalrevio.module.user.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 会员活动弹窗配置接口的数据
 */
public class DTOMemberPop extends DTOBaseModel {
}
