/*
 * Declares the air-quality page's advice tile type, which adds no fields to its base model.
 */
package com.zalrevio.data.remote.model.weather.compat;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 空气质量页的生活建议格子（口罩、运动、外出、开窗），文案由客户端按 AQI 生成
 */
public class LifeGuide extends DTOBaseModel {

    private static final long serialVersionUID = 1L;
}
