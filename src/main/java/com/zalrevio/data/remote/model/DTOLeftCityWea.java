/*
 * Declares one side-menu city's brief weather and adds no fields to its base model.
 */
package com.zalrevio.data.remote.model;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 侧边栏城市列表里一个城市的简要天气
 */
public class DTOLeftCityWea extends DTOBaseModel {

    private static final long serialVersionUID = 1L;
}
