/*
 * Float-window bubble model with getters only. Availability depends on text alone at both levels:
 * the bubble needs content and each AnswerOption needs text.
 */
package com.zalrevio.module.floatwindow.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 悬浮窗弹窗的气泡：文案、背景图、播报语音和可选的回答
 */
public class DTOFloatWindowSupernatant extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String content;
    private String backgroundUrl;
    private String voiceUrl;
    private String voiceMd5;
    /**
     * 是否自动展开（弹出）的气泡
     */
    private boolean expanded;
    /**
     * May be null or empty. Items are not filtered here, so callers check each option's
     * isAvailable.
     */
    private List<AnswerOption> answerOptions;

    public String getContent() {
        return content;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getVoiceMd5() {
        return voiceMd5;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public List<AnswerOption> getAnswerOptions() {
        return answerOptions;
    }

    @Override
    public boolean isAvailable() {
        // Background, voice, expanded flag and answers play no part, so a text-only bubble is
        // valid.
        return !TextUtils.isEmpty(content);
    }

    /**
     * 气泡里的一个回答按钮；adType 为 webview 时打开 link，deeplink 时打开 deeplink，其他打开默认城市天气
     */
    public static class AnswerOption extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String text;
        private String adType;
        private String link;
        private String deeplink;

        public String getText() {
            return text;
        }

        public String getAdType() {
            return adType;
        }

        public String getLink() {
            return link;
        }

        public String getDeeplink() {
            return deeplink;
        }

        @Override
        public boolean isAvailable() {
            // An option without text is unavailable even when its link or deeplink is set.
            return !TextUtils.isEmpty(text);
        }
    }
}
