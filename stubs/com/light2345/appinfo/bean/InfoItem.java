// Stand-in for the maker's about-page SDK com.light2345.appinfo (not served): one row of the about page (key, title, label, value, clickable, arrow).
package com.light2345.appinfo.bean;

public class InfoItem {

    private final String key;
    private final String title;
    private String label;
    private final String value;
    private final boolean clickable;
    private final boolean arrowVisible;

    public InfoItem(String key, String title, String label, String value, boolean clickable, boolean arrowVisible) {
        this.key = key;
        this.title = title;
        this.label = label;
        this.value = value;
        this.clickable = clickable;
        this.arrowVisible = arrowVisible;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }
}
