/*
 * Holds one time-period tab: a fixed title and code, plus a selected flag that callers toggle in
 * place.
 */
package com.zalrevio.module.weather.map.view.timearea;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 时间段标签：显示名称、时间段编码和是否选中
 */
public class WeatherMapTimeAreaTabBean extends DTOBaseModel {

    private final String title;
    private final String code;
    /**
     * This is the only mutable field. Nothing here unselects other tabs when one is selected.
     */
    private boolean selected;

    public WeatherMapTimeAreaTabBean(String title, String code, boolean selected) {
        this.title = title;
        this.code = code;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
