/*
 * Singleton that receives tag operation results from push clients and only writes them to the log;
 * nothing is stored or retried.
 */
package app.push.notification;

import android.content.Context;

import com.melvinex.core.utils.Trace;
import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MPushMessage;

/**
 * @Description 标签操作结果处理
 */
public class TagOperatorHandler {
    private static final String TAG = "OooOO0o0";
    /**
     * volatile, together with the second null check under the lock in getInstance, means only one
     * instance is created even when threads race.
     */
    private static volatile TagOperatorHandler instance;

    private TagOperatorHandler() {

    }

    public static TagOperatorHandler getInstance() {
        if (instance == null) {
            synchronized (TagOperatorHandler.class) {
                if (instance == null) {
                    instance = new TagOperatorHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 标签操作结果只记日志，错误码非 0 表示操作失败
     */
    public void handleTagResult(Context context, MPushMessage message, PushClientType pushClientType) {
        if (message == null || pushClientType == null) {
            Trace.e(TAG, "handleTagResult，message is null or pushClientType is null");
            return;
        }
        // Error code 0 means success and is logged at debug level with the sequence. Any other
        // code is logged at error level with both the sequence and the code, so a failure shows
        // which sequence failed and why.
        if (message.getErrorCode() == 0) {
            Trace.d(TAG, "handleTagResult success，pushClientType is " + pushClientType.name()
                    + "，sequence is " + message.getSequence());
        } else {
            Trace.e(TAG, "handleTagResult fail，pushClientType is " + pushClientType.name()
                    + "，sequence is " + message.getSequence() + "，errorCode is " + message.getErrorCode());
        }
    }
}
