/*
 * Receives the finished notification once its view has been built.
 */
package com.zalrevio.notification.notifybar;

import android.app.Notification;

/**
 * 通知栏通知构建成功的回调
 */
public interface INotifyBarCreateCallback {

    void onCreateViewSuccess(Notification notification);
}
