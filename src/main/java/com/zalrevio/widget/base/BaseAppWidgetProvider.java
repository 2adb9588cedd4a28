/*
 * Acts as the root provider for widget broadcasts. After the standard dispatch, it treats an
 * intent with no action but a valid app widget id as the callback from a pin request and records
 * that a widget was added. Other intents get only the standard handling.
 */
package com.zalrevio.widget.base;

import app.widget.helper.WidgetDataHelper;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvinex.core.utils.Trace;

/**
 * 挂件广播的基类。应用主动添加挂件（requestPinAppWidget）成功后，系统回调的广播（不带 action，
 * 带新挂件的 id）也发到这里，收到后记下挂件已被添加
 */
public class BaseAppWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "BaseAppWidgetProvider";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Standard dispatch runs first, so the usual update and enable callbacks still fire for
        // intents that the check below ignores.
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }
        if (TextUtils.isEmpty(intent.getAction())
                && intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                != AppWidgetManager.INVALID_APPWIDGET_ID) {
            Trace.d(TAG, "pin widget success, id:" + intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            WidgetDataHelper.markWidgetAdded();
        }
    }
}
