/*
 * Requests the push alias from the current push client and turns alias results from the push SDK
 * into an AliasResultEvent posted on the app EventBus. queryAlias tags its request with
 * ALIAS_SEQUENCE, and onAliasOperatorResult copies the alias into the event only for results
 * carrying that same sequence, so both sides must keep using this one constant.
 */
package app.push.notification;

import app.core.config.context.AppContextHolder;
import app.core.common.base.EventBus;
import push.statistic.core.PushSdkManager;

import android.content.Context;

import com.melvinex.core.utils.Trace;
import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MPushMessage;
import com.galdetix.push.common.interfaces.IPushClient;
import com.zalrevio.event.EventHub;

/**
 * @Description 别名管理
 */
public class AliasManager {
    private static final String TAG = "OooOO0O";
    private static AliasManager instance = null;
    private static final int GET_ALIAS_SEQUENCE = 4098;
    private static final int DELETE_ALIAS_SEQUENCE = 4099;
    public static final int ALIAS_SEQUENCE = 4096;

    private AliasManager() {

    }

    /**
     * 获取别名
     */
    public static void queryAlias(){
        Trace.d(TAG,"getAlias");
        IPushClient client = PushSdkManager.getInstance().getPushClient();
        // When the SDK has no push client yet, nothing is requested and only the trace above is
        // written.
        if (client != null) {
            client.getAlias(AppContextHolder.getContext(), ALIAS_SEQUENCE);
        }
    }

    public static AliasManager getInstance() {
        if (instance == null) {
            synchronized (AliasManager.class) {
                if (instance == null) {
                    instance = new AliasManager();
                }
            }
        }
        return instance;
    }

    /**
     * 接收到别名操作结果后的处理
     */
    public void onAliasOperatorResult(Context context,
                                      MPushMessage message,
                                      PushClientType pushClientType) {
        // Both checks come first because the trace below calls pushClientType.name() and the event
        // reads the message.
        if (message == null || pushClientType == null) {
            Trace.e(TAG,"onAliasOperatorResult，message is null or pushClientType is null");
            return;
        }
        Trace.d(TAG,"onAliasOperatorResult，pushClientType is " + pushClientType.name());
        EventHub.AliasResultEvent aliasResultEvent = new EventHub.AliasResultEvent(message.getSequence(),message.getErrorCode());
        // Results with any other sequence still post an event with sequence and error code, but
        // with the alias left unset.
        if (message.getSequence() == ALIAS_SEQUENCE) {
            aliasResultEvent.setAlias(message.getAlias());
        }
        EventBus.getInstance().post(aliasResultEvent);
    }

}
