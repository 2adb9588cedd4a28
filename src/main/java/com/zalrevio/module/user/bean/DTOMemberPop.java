/*
 * Response wrapper holding the list of campaign popups; the list is returned as it is and is null
 * when never set.
 */
package com.zalrevio.module.user.bean;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 会员活动弹窗配置接口的数据
 */
public class DTOMemberPop extends DTOBaseModel {

    private List<DTOActivityPop> activityPopList;

    public List<DTOActivityPop> getActivityPopList() {
        return activityPopList;
    }
}
