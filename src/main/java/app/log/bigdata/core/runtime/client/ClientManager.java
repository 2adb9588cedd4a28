package app.log.bigdata.core.runtime.client;

import android.content.Context;

import bigdata.log.core.internal.client.registry.ClientRegistry;

import com.galdetix.bigdatalog.log2345.internal.AppArriveReceiver;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.crash.CrashRecovery;

/**
 * 本进程的默认日志客户端：第一次取时创建、登记，开始记录崩溃，并开始到达统计（只在主进程）
 */
public class ClientManager {

    public static final String DEFAULT_CLIENT_NAME = "default";

    private static volatile IClientImpl client;

    /**
     * 第一次调用时 context 不能为空，否则返回 null
     */
    public static IClientImpl getClient(Context context) {
        if (client == null) {
            synchronized (ClientManager.class) {
                if (client == null && context != null) {
                    LogClient logClient = new LogClient(context, DEFAULT_CLIENT_NAME);
                    ClientRegistry.register(logClient);
                    CrashRecovery.install(context, logClient);
                    client = logClient;
                    AppArriveReceiver.register(context);
                }
            }
        }
        return client;
    }
}
