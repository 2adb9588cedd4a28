/*
 * Holds the widget weather response: one entity per requested city plus an optional announcement.
 * Any non-empty list counts as available, even if no entity in it is available itself.
 */
package com.zalrevio.widget.bean;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 挂件天气接口的返回：请求的各城市天气，以及挂件公告
 */
public class DTOWidgetWeatherModel extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private List<DTOWidgetWeatherEntity> list;
    private DTOWidgetAnnounce announce;

    public List<DTOWidgetWeatherEntity> getList() {
        return list;
    }

    public DTOWidgetAnnounce getAnnounce() {
        return announce;
    }

    @Override
    public boolean isAvailable() {
        return list != null && !list.isEmpty();
    }
}
