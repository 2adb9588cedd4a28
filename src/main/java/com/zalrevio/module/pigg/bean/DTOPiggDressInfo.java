/*
 * Data object for the character's dress info: a level type string and a rain flag, treated as
 * usable only when the level type is non-empty.
 */
package com.zalrevio.module.pigg.bean;

import app.core.common.utils.StringUtils;

import com.melvinex.core.framework.DTOBaseModel;

public class DTOPiggDressInfo extends DTOBaseModel {
    private String levelType;
    private boolean hasRain;

    public String getLevelType() {
        return levelType;
    }

    /**
     * A response with a null or empty levelType counts as unavailable, whatever hasRain holds.
     */
    @Override
    public boolean isAvailable() {
        return StringUtils.isNotEmpty(levelType);
    }

    public boolean isHasRain() {
        return hasRain;
    }

    public void setHasRain(boolean hasRain) {
        this.hasRain = hasRain;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }
}
