/*
 * Three login dialog titles from the cloud config, one per scenario; each getter returns null when
 * its title is not delivered, so callers need their own text for that case.
 */
package com.zalrevio.midware.config;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 云控的一键登录弹窗标题，按场景区分
 */
public class DTOOneKeyLoginConfig extends DTOBaseModel {

    /**
     * 从未登录过的用户
     */
    private String trailScenarioFirst;
    /**
     * 登录过的用户试用会员功能
     */
    private String trailScenarioNotFirst;
    /**
     * 购买会员
     */
    private String buyVipScenario;

    public String getTrailScenarioFirst() {
        return trailScenarioFirst;
    }

    public String getTrailScenarioNotFirst() {
        return trailScenarioNotFirst;
    }

    public String getBuyVipScenario() {
        return buyVipScenario;
    }
}
