/*
 * Binds to the main looper whatever thread constructs it, and handleMessage forwards each message
 * only while the weak reference still resolves to an IHandler.
 */
package app.core.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvinex.core.handler.IHandler;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，收到的消息交给页面的 IHandler；只弱引用页面，页面回收后消息被丢弃
 */
public class MessageHandler extends Handler {

    private final WeakReference<IHandler> target;

    public MessageHandler(IHandler handler) {
        super(Looper.getMainLooper());
        this.target = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = target.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
