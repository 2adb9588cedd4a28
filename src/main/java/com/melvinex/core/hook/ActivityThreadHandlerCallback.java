/*
 * Chains two handlers for each message. The listener set by setMessageCallBack goes first, and a
 * true result ends handling. Otherwise the saved original callback answers, and when neither is
 * set the result is false.
 */
package com.melvinex.core.hook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 挂到 ActivityThread.mH 上的 Handler.Callback：先交给外部监听，再交给原有的 callback。
 */
public class ActivityThreadHandlerCallback implements Handler.Callback {

    public interface MessageCallBack {
        boolean handleMessage(Message msg);
    }

    private final Context context;
    private Handler.Callback originalCallback;
    private MessageCallBack messageCallBack;

    public ActivityThreadHandlerCallback(Context context) {
        this.context = context;
    }

    public void setOriginalCallback(Object callback) {
        // Anything that is not a Handler.Callback, null included, is stored as null, so only the
        // listener can then claim messages.
        this.originalCallback = callback instanceof Handler.Callback ? (Handler.Callback) callback : null;
    }

    public void setMessageCallBack(MessageCallBack messageCallBack) {
        this.messageCallBack = messageCallBack;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (messageCallBack != null && messageCallBack.handleMessage(msg)) {
            return true;
        }
        return originalCallback != null && originalCallback.handleMessage(msg);
    }
}
