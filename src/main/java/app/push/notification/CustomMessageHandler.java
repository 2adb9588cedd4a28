/*
 * Receives custom messages from the push SDK through a lazily created singleton and only logs
 * them; a null message is logged as an error and dropped, and the context argument is not used.
 */
package app.push.notification;

import android.content.Context;

import com.melvinex.core.utils.Trace;
import com.galdetix.push.common.entity.MCustomMessage;

/***
 * @Description 自定义消息管理类
 */
public class CustomMessageHandler {
    private static final String TAG = "OooOOO0";

    private static CustomMessageHandler instance = null;

    private CustomMessageHandler() {

    }

    public static CustomMessageHandler getInstance() {
        if (instance == null) {
            synchronized (CustomMessageHandler.class) {
                if (instance == null) {
                    instance = new CustomMessageHandler();
                }
            }
        }
        return instance;
    }

    /***
     * push sdk 接收到自定义消息后的响应
     */
    public void onMessage(Context context,MCustomMessage customMessage) {
        if (customMessage == null) {
            Trace.e(TAG,"onMessage suspend,customMessage is null");
            return;
        }
        // The whole message goes through toString(), so its content ends up in the debug log.
        Trace.d(TAG,"onMessage:" + customMessage.toString());
    }

}
