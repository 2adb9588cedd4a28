/*
 * Base type for city search results: subclasses supply display text, and a shared flag marks Gaode
 * point-of-interest results.
 */
package com.melvinex.repository.db.model;

/**
 * 城市搜索结果：本地库结果(DBSearchModel)或高德提示结果。
 */
public abstract class BaseSearchModel {

    private boolean gaodeAoi;

    public abstract String getDisplayedResult();

    public boolean isGaodeAoi() {
        return gaodeAoi;
    }

    public void setGaodeAoi(boolean gaodeAoi) {
        this.gaodeAoi = gaodeAoi;
    }
}
