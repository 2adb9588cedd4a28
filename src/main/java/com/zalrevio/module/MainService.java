/*
 * Routes each IMainService call to an app-wide helper. The helpers are the event bus, PathUtils,
 * AreaModel, PageRouter, UserManager and TouristsGuideActivity, and they use the application
 * context rather than a caller's.
 */
package com.zalrevio.module;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.core.common.base.EventBus;
import core.config.utils.PathUtils;
import app.core.config.util.AppContext;
import app.routing.PageRouter;
import app.user.manager.UserManager;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.privacy.TouristsGuideActivity;

/**
 * 主模块对外提供的服务（MainServiceBridge 经 ARouter 按接口取得）
 */
@Route(path = "/main/service")
public class MainService implements IMainService {

    @Override
    public void init(Context context) {
    }

    /**
     * 经主页面的切换 tab 事件切到该类型的 tab
     */
    @Override
    public void changeMainFrag(int type) {
        EventBus.getInstance().post(new EventHub.ChangeFragEvent(type));
    }

    /**
     * 应用自己的文件目录
     */
    @Override
    public String getBaseDir() {
        return PathUtils.getRootDir(AppContext.getContext());
    }

    @Override
    public void insertOrUpdateArea(DBMenuArea area) {
        // Delegates to AreaModel.addArea, which decides between insert and update.
        AreaModel.getInstance().addArea(AppContext.getContext(), area);
    }

    /**
     * 不能直接添加小组件时，打开添加小组件引导页（帮助页的小组件部分）
     */
    @Override
    public void goToWidgetIntroductionActivity(Context context) {
        PageRouter.openDefaultWebPage(context);
    }

    @Override
    public boolean isSupportMember() {
        // Returns the current user's VIP status from UserManager.
        return UserManager.getInstance().isVip();
    }

    @Override
    public void showTouristsGuide(Activity activity) {
        // Only the activity's simple class name is passed on, or null for a null activity. The
        // guide is started without the activity itself.
        TouristsGuideActivity.start(activity == null ? null : activity.getClass().getSimpleName());
    }
}
