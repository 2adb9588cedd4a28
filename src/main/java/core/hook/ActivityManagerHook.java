/*
 * Puts a dynamic proxy in place of the process's IActivityManager instance. It does this by
 * reading the static IActivityManagerSingleton on ActivityManager and then the mInstance field on
 * the superclass of that singleton's runtime class. The proxy is then written back into that
 * field. Every call is forwarded to the original instance. Only reportSizeConfigurations has its
 * exceptions caught and logged, and it then returns null. If install fails at any step, the error
 * is logged.
 */
package core.hook;

import android.app.ActivityManager;
import android.text.TextUtils;

import com.melvinex.core.utils.Trace;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityManagerHook {

    public static final String TAG = "HookActivityManager";

    public static void install() {
        try {
            Field singletonField = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
            singletonField.setAccessible(true);
            Object singleton = singletonField.get(null);
            Field singletonInstance = singleton.getClass().getSuperclass().getDeclaredField("mInstance");
            singletonInstance.setAccessible(true);
            Object iActivityManager = singletonInstance.get(singleton);

            // Proxy.newProxyInstance only accepts interfaces, so the proxy implements
            // IActivityManager and uses that interface's class loader.
            Class iActivityManagerClass = Class.forName("android.app.IActivityManager");
            Class[] classes = new Class[] {iActivityManagerClass};

            ProxyHandler handler = new ProxyHandler(iActivityManager);
            Object proxyInstance = Proxy.newProxyInstance(iActivityManagerClass.getClassLoader(), classes,
                    handler);
            // Later calls through the singleton reach ProxyHandler.invoke, which forwards them to
            // the saved target.
            singletonInstance.set(singleton, proxyInstance);
            Trace.d(TAG, "init success");

        } catch (Exception e) {
            Trace.e(TAG, "init has error:" + e.getMessage());
        }

    }

    public static class ProxyHandler implements InvocationHandler {

        /**
         * The real IActivityManager read before the swap. All forwarded calls go to this object.
         */
        private Object target;

        public ProxyHandler(Object activityManagerInstance) {
            this.target = activityManagerInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            if (TextUtils.equals("reportSizeConfigurations", method.getName())) {
                try {
                    Trace.d(TAG, "reportSizeConfigurations invoke execute ");
                    result = method.invoke(target, args);
                } catch (Exception e) {
                    // The exception is logged and not passed on, so the caller gets null.
                    Trace.e(TAG, "reportSizeConfigurations exception: " + e.getMessage());
                }
                return result;
            }
            // For every other method, exceptions from the target reach the caller.
            result = method.invoke(target, args);
            return result;
        }
    }


}
