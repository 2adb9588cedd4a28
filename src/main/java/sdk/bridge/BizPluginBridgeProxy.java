/*
 * Singleton wrapper around the IBizPluginBridge supplied by the plugin client, forwarding
 * deep-link dispatch, activity-start interception, splash-state sync and app-list upload. Each
 * getInstance call retries the bridge lookup while it is missing; until it is found, every method
 * does nothing and dispatchDeepLink returns false.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalbevan.protocol.IBizPluginBridge;
import com.galdetix.host.library.PluginClient;

public class BizPluginBridgeProxy implements IBizPluginBridge {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile BizPluginBridgeProxy instance = null;
    private static IBizPluginBridge bridge = null;

    private BizPluginBridgeProxy() {
    }

    /**
     * Runs outside the lock, on every getInstance call while bridge is still null.
     */
    private static void ensureBridge() {
        if (bridge == null) {
            PluginClient client = PluginClientProvider.getPluginClient();
            if (client != null) {
                bridge = client.obtainPluginBridge(IBizPluginBridge.KEY, IBizPluginBridge.class);
            }
        }
    }

    public static BizPluginBridgeProxy getInstance() {
        if (instance == null) {
            synchronized (BizPluginBridgeProxy.class) {
                if (instance == null) {
                    instance = new BizPluginBridgeProxy();
                }
            }
        }
        ensureBridge();
        return instance;
    }

    @Override
    public boolean dispatchDeepLink(Activity activity, Uri uri) {
        // Returns false both when no bridge exists and when the bridge does not handle the link,
        // so callers cannot tell these cases apart.
        return bridge != null && bridge.dispatchDeepLink(activity, uri);
    }

    @Override
    public void interceptStartActivity(Intent intent) {
        if (bridge != null) {
            bridge.interceptStartActivity(intent);
        }
    }

    @Override
    public void syncExSplashState(boolean present, String source) {
        if (bridge != null) {
            bridge.syncExSplashState(present, source);
        }
    }

    @Override
    public void uploadAppList(boolean isManual) {
        if (bridge != null) {
            bridge.uploadAppList(isManual);
        }
    }
}
