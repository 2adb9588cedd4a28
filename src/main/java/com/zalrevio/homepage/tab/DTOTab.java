/*
 * Bottom-tab configuration sent by the server, with a fixed set of built-in tabs as defaults;
 * entries are turned into TabEntity objects for the tab bar.
 */
package com.zalrevio.homepage.tab;

import android.text.TextUtils;

import app.main.home.tab.TabEntity;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端下发的底部 Tab 配置
 */
public class DTOTab extends DTOBaseModel {

    /**
     * Built-in tabs: the number is the tab type and the string is the default title;
     * getDefaultTabEntity uses the constant's name as typeName and sets no tag or icons.
     */
    public enum SupportType {
        main(0, "今日天气"),
        tools(8, "工具"),
        h5(12, "气象"),
        weatherVoicePlay(17, "语音播报"),
        calendar(22, "万年历");

        private final int type;
        private final String title;

        SupportType(int type, String title) {
            this.type = type;
            this.title = title;
        }

        public TabEntity getDefaultTabEntity() {
            return new TabEntity(type, name(), title, null, null, null, null);
        }
    }

    private int type;
    private String typeName;
    private String name;
    private String tag;
    private String url;
    private String selectedIcon;
    private String unselectedIcon;
    private String selectedLottie;

    @Override
    public boolean isAvailable() {
        // A name is always needed, and type 12 (the h5 tab) also needs a url; for example, type 12
        // with an empty url is unavailable, while type 0 with a name is available.
        return !TextUtils.isEmpty(name) && (type != 12 || !TextUtils.isEmpty(url));
    }

    public TabEntity convertToTabEntity() {
        TabEntity entity = new TabEntity(type, typeName, name, tag, selectedIcon, unselectedIcon, selectedLottie);
        // The url is not a constructor argument, so it is set separately.
        entity.setUrl(url);
        return entity;
    }

    /**
     * A null list gives an empty list and null entries are skipped; isAvailable is not checked
     * here, so callers filter beforehand.
     */
    public static ArrayList<CustomTabEntity> convertToTabEntityList(List<DTOTab> list) {
        ArrayList<CustomTabEntity> result = new ArrayList<>();
        if (list != null) {
            for (DTOTab tab : list) {
                if (tab != null) {
                    result.add(tab.convertToTabEntity());
                }
            }
        }
        return result;
    }
}
