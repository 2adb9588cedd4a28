/*
 * Holds one weather assistant item: title, content text, jump type, link and a timestamp with a
 * setter. Only non-empty content makes it available, so a title alone is not enough. Availability
 * ignores the timestamp, so whoever reads the item has to judge its age.
 */
package com.zalrevio.widget.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 天气助手挂件的内容：一句提示和它的跳转；timeStamp 为收到数据的时间
 */
public class DTOWidgetWeatherAssistant extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String jumpType;
    private String link;
    private long timeStamp;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getLink() {
        return link;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(content);
    }
}
