/*
 * Static holder for a process-wide NetProxy and an enabled flag. The flag starts true, and the
 * proxy stays null until setProxy is called.
 */
package map.net.util;

import com.amap.api.col._3sl.im;
import com.amap.apis.utils.core.api.NetProxy;

public class NetProxyHolder {

    private static NetProxy proxy;
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static NetProxy getProxy() {
        return proxy;
    }

    public static void setEnabled(boolean enabled) {
        NetProxyHolder.enabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        im.OooOOoo(enabled);
    }

    public static void setProxy(NetProxy proxy) {
        NetProxyHolder.proxy = proxy;
    }

}
