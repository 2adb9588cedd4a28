/*
 * Carries preset configuration for new users: a locate-guide branch number and a list of A/B test
 * configs.
 */
package com.zalrevio.data.remote.model;

import java.util.List;
import com.zalrevio.midware.config.DTOAbTestConfig;
import com.melvinex.core.framework.DTOBaseModel;

/**
 * 新用户预配置
 */
public class DTOPreConfig extends DTOBaseModel {

    /**
     * 新用户定位引导分支，0 为默认分支
     */
    private int newUserLocateBranch;

    public int getNewUserLocateBranch() {
        return newUserLocateBranch;
    }

    @Override
    public String toString() {
        // Prints only the branch, so the A/B test list does not appear in logs built from this
        // string.
        return "DTOPreConfig{newUserLocateBranch=" + newUserLocateBranch + "}";
    }

    private List<DTOAbTestConfig> abTestConfigList;

    public List<DTOAbTestConfig> getAbTestConfigList() {
        return abTestConfigList;
    }
}
