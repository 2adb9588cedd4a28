package com.melvinex.core.handler;

import android.os.Message;

/**
 * 由持有 Handler 的页面实现，Handler 收到的消息交给它处理
 */
public interface IHandler {

    void handleMessage(Message msg);
}
