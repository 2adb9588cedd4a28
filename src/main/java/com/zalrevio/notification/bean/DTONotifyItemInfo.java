/*
 * One module of the expanded notification. It is usable when it has a title. The alert detail is
 * checked separately, since the module's own validity ignores both the button and alertInfo.
 */
package com.zalrevio.notification.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 通知栏展开后的一个模块（语音引导、分钟降水、预警、15天趋势）：标题和按钮，预警模块另带预警信息
 */
public class DTONotifyItemInfo extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String title;
    private DTONotifyBtn btn;
    private DTONotifyAlert alertInfo;

    public String getTitle() {
        return title;
    }

    public DTONotifyBtn getBtn() {
        return btn;
    }

    public DTONotifyAlert getAlertInfo() {
        return alertInfo;
    }

    @Override
    public boolean isAvailable() {
        // The button and alertInfo aren't checked.
        return !TextUtils.isEmpty(title);
    }

    /**
     * 预警信息，type 如 "暴雨"，level 如 "黄色"
     */
    public static class DTONotifyAlert extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String id;
        private String type;
        private String level;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getLevel() {
            return level;
        }

        @Override
        public boolean isAvailable() {
            // Both type and level must be non-empty; either one alone isn't enough.
            return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(level);
        }
    }
}
