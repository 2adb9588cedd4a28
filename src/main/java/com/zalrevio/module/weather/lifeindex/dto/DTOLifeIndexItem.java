/*
 * Serializable model of one life index, carried in intent extras between screens. The server
 * fields are read-only through getters. fromType is set by the code that shows the item and is
 * used only by onExposure. onClick opens the item's own url in the in-app web view.
 */
package com.zalrevio.module.weather.lifeindex.dto;

import android.content.Context;
import android.text.TextUtils;

import app.base.common.bundle.ConfigProvider;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.browser.WebViewActivityV2;
import com.zalrevio.module.browser.WebViewFragment;

/**
 * 一项生活指数。type："0" 打开指数详情页，"1" 原生页面，"2" 由指数项打开自己的 url。
 * levelColor 为 cold/comfortable/cool/hot，穿衣指数另有 clothIndexTempTip
 */
public class DTOLifeIndexItem extends DTOBaseModel {

    /**
     * A fixed id keeps serialized instances compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String level;
    private String text;
    private String detail;
    private String levelColor;
    private String clothIndexTempTip;
    private String statCode;
    private String url;
    /**
     * 展示来源（type_home 首页，type_daily 日详情），只用于曝光上报，不参与序列化
     */
    private transient String fromType;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }

    public String getDetail() {
        return detail;
    }

    public String getLevelColor() {
        return levelColor;
    }

    public String getClothIndexTempTip() {
        return clothIndexTempTip;
    }

    public String getStatCode() {
        return statCode;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    /**
     * An alias for isAvailable, so both names give the same result.
     */
    public boolean isValidate() {
        return isAvailable();
    }

    @Override
    public boolean isAvailable() {
        // An item counts as usable only when both name and level are non-empty, because those are
        // the two texts every card shows.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(level);
    }

    /**
     * The page id is homepage only when fromType equals "type_home". Any other value, including
     * null, is reported as dailyweatherpage.
     */
    public void onExposure() {
        AnalyticsTracker.track(new EventBuilder()
                .setEventType("show")
                .setModuleId("shzs")
                .setPageId(TextUtils.equals("type_home", fromType) ? "homepage" : "dailyweatherpage")
                .setItemName(name)
                .setStatCode(statCode));
    }

    /**
     * 打开指数自己的页面，没有 url 时不处理
     */
    public void onClick(Context context) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Opens the url in the web view fragment with the index name as the page title.
        WebViewActivityV2.start(context, WebViewFragment.class, true,
                ConfigProvider.create().putString("URL", url).putString("Title", name).build());
    }
}
