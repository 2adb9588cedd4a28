/*
 * Calls a named no-argument static method declared on the class itself, private ones included; any
 * error goes to the caller.
 */
package app.base.core.reflect;

import java.lang.reflect.Method;

/**
 * 反射调用方法。
 */
public class MethodUtils {

    public static Object invokeStaticMethod(Class<?> clazz, String methodName) throws Exception {
        Method method = clazz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(null);
    }
}
