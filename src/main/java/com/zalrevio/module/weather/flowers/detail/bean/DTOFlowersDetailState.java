/*
 * Data holder for one stage of a flower's bloom card, with plain getters and setters for an int
 * image value, a stage label, the date as yyyy-MM-dd and the text shown for that date; it adds no
 * logic of its own.
 */
package com.zalrevio.module.weather.flowers.detail.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 花期卡片的一项：阶段图片、阶段名（初开日、盛开日...）、日期（yyyy-MM-dd）和展示用日期
 */
public class DTOFlowersDetailState extends DTOBaseModel {

    private int img;
    private String desc;
    private String date;
    private String showDate;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

}
