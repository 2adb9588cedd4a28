/*
 * Contract that MainService implements under the route /main/service. Other modules reach tab
 * switching, the base directory, area saving, the widget guide, the VIP check and the tourist
 * guide through it.
 */
package com.zalrevio.module;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melvinex.repository.db.model.DBMenuArea;

/**
 * 主模块对外提供的服务，通过 ARouter 获取
 */
public interface IMainService extends IProvider {

    void changeMainFrag(int type);

    String getBaseDir();

    void insertOrUpdateArea(DBMenuArea area);

    void goToWidgetIntroductionActivity(Context context);

    boolean isSupportMember();

    void showTouristsGuide(Activity activity);
}
