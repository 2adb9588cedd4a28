/*
 * Holds one travel advice item: title, advice text, jump type, link and a timestamp. Only the
 * advice text decides availability, so an item with advice but no title still counts. The view
 * model stamps the timestamp through the setter when a valid item arrives.
 */
package com.zalrevio.widget.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 出行建议挂件的内容；timeStamp 为收到数据的时间
 */
public class DTOWidgetTravelAdvice extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String title;
    private String advice;
    private String jumpType;
    private String link;
    private long timeStamp;

    public String getTitle() {
        return title;
    }

    public String getAdvice() {
        return advice;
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
        return !TextUtils.isEmpty(advice);
    }
}
