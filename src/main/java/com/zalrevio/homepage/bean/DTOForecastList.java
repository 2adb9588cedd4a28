/*
 * Holds the home forecast topic list as strings; it counts as available only when that list is
 * present and has at least one entry.
 */
package com.zalrevio.homepage.bean;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 首页预报专题列表
 */
public class DTOForecastList extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    @Override
    public boolean isAvailable() {
        return list != null && !list.isEmpty();
    }
}
