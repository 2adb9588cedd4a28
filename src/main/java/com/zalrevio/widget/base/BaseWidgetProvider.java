/*
 * Defines the common update flow for the weather widgets. update builds a fresh RemoteViews from
 * the subclass layout, lets onPrepareUpdate fill it through the shared remoteViews field, and
 * pushes it to every placed instance of the provider class at once. onUpdate first redraws from
 * existing data, then registers the per-minute tick and asks the refresher for new data. onEnabled
 * records the first placement and reports it.
 */
package com.zalrevio.widget.base;

import app.core.config.util.AppContext;
import app.widget.helper.ThirdPartyActivityList;
import app.widget.helper.WidgetDataHelper;
import app.widget.helper.WidgetStatistics;
import app.widget.refresh.WidgetRefresher;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.zalrevio.widget.presenter.WidgetBroadcastViewModel;

/**
 * 天气挂件的基类：每种挂件一个布局，update 时按布局新建 RemoteViews，由 onPrepareUpdate 填数据，
 * 再推给桌面上这种挂件的全部实例
 */
public abstract class BaseWidgetProvider extends BaseAppWidgetProvider {

    /**
     * This is shared mutable state: it is replaced on each update and read by the binders and the
     * setters below. It stays null until the first update that finds placed instances.
     */
    public RemoteViews remoteViews;

    /**
     * 挂件类型，如 Widget4x1
     */
    public abstract String getWidgetType();

    public abstract int getLayoutId();

    /**
     * 推送前填充 remoteViews
     */
    public void onPrepareUpdate() {
    }

    /**
     * 用已有的数据重建挂件界面；桌面上没有这种挂件时不做任何事
     */
    public void update() {
        Context context = AppContext.getContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        // Ids are looked up by the runtime subclass, so each widget kind updates only its own
        // instances.
        int[] widgetIds = manager.getAppWidgetIds(new ComponentName(context, getClass()));
        if (widgetIds == null || widgetIds.length == 0) {
            return;
        }
        // A new RemoteViews each time keeps actions from earlier updates from piling up in the
        // views sent to the launcher.
        remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
        // Preparation errors are caught so that the partly filled views are still pushed.
        try {
            onPrepareUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            manager.updateAppWidget(widgetIds, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers calls made before any update has created the views.
     */
    public void setViewVisibility(int viewId, int visibility) {
        if (remoteViews != null) {
            remoteViews.setViewVisibility(viewId, visibility);
        }
    }

    public void setViewText(int viewId, CharSequence text) {
        if (remoteViews != null) {
            remoteViews.setTextViewText(viewId, text);
        }
    }

    /**
     * 挂件放到桌面上及系统定时更新时：先用缓存展示，再请求这种挂件的数据（受刷新间隔限制）
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        update();
        // 亮屏时按分钟刷新
        WidgetBroadcastViewModel.getInstance().registerTimeTickReceiver();
        // The request key joins the widget type with WidgetUpdate, for example
        // Widget4x3WidgetUpdate, and the false flag marks the request as not forced.
        WidgetRefresher.getInstance().refresh(getWidgetType() + "WidgetUpdate", getWidgetType(), false);
    }

    /**
     * 这种挂件的第一个实例放到桌面上
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WidgetDataHelper.markWidgetAdded();
        WidgetStatistics.reportWidgetAdd(ThirdPartyActivityList.getStatisticsStyleDesc(getWidgetType()));
    }
}
