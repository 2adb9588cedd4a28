/*
 * Immutable card model whose title, content and drawable resource id are fixed by the constructor
 * and read by GuideInfoAdapter, which applies backgroundRes through setBackgroundRes.
 */
package com.zalrevio.module.member.starry.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 观星指南的一张卡片：标题、内容和卡片背景
 */
public class DTOGuideInfoItem extends DTOBaseModel {

    private final String title;

    private final String content;

    /**
     * A drawable resource id, not a color value.
     */
    private final int backgroundRes;

    public DTOGuideInfoItem(String title, String content, int backgroundRes) {
        this.title = title;
        this.content = content;
        this.backgroundRes = backgroundRes;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
