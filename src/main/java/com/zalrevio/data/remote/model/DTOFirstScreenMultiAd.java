/*
 * Declares one first-screen combined ad and adds no fields to its base model.
 */
package com.zalrevio.data.remote.model;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 首屏多合一广告位的一条广告
 */
public class DTOFirstScreenMultiAd extends DTOBaseModel {

    private static final long serialVersionUID = 1L;
}
