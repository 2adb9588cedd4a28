/*
 * Holds a fish index score, level and advice. The score starts at -1, so isAvailable fails when no
 * score was set, while a real score of 0 still passes.
 */
package com.zalrevio.module.member.fish.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 钓鱼指数：得分（0~100）、等级（如 "口好"、"口差"）和建议
 */
public class DTOFIshIndex extends DTOBaseModel {

    private int score = -1;

    private String level;

    private String desc;

    public int getScore() {
        return score;
    }

    public String getLevel() {
        return level;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public boolean isAvailable() {
        return score >= 0;
    }
}
