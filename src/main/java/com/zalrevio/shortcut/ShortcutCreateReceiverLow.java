/*
 * Inspects a broadcast's embedded shortcut intent and posts ShortcutCreatedEvent(true) on the
 * shared EventDispatcher when that intent refers to this app's package. Broadcasts without extras
 * or without that parcelable are ignored.
 */
package com.zalrevio.shortcut;

import app.core.base.component.EventDispatcher;
import app.core.config.utils.AppInfo;
import app.core.common.utils.StringUtils;
import app.core.config.util.AppContext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrevio.event.EventHub;

/**
 * 接收创建桌面快捷方式的广播，快捷方式指向本应用时发送事件
 */
public class ShortcutCreateReceiverLow extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        if (intent.getExtras().getParcelable(Intent.EXTRA_SHORTCUT_INTENT) != null) {
            // Substring match on the parcelable's toString(), so the package name can appear
            // anywhere in the intent text.
            String shortCutIntentUrl = intent.getExtras().getParcelable(Intent.EXTRA_SHORTCUT_INTENT).toString();

            if (StringUtils.isNotEmpty(shortCutIntentUrl) && shortCutIntentUrl
                    .contains(AppInfo.getPackageName(AppContext
                            .getContext()))) {
                EventDispatcher.getInstance().post(new EventHub.ShortcutCreatedEvent(true));
            }
        }
    }
}
