/*
 * Looks up a method declared on the class itself by name and by the runtime types of the
 * arguments, then calls it with no receiver, so only static methods can succeed. accepts compares
 * the parameter count and checks each non-null argument against its parameter type. Primitive
 * parameters are boxed through box first, because isInstance is always false for a primitive
 * class.
 */
package app.core.config.reflect;

import java.lang.reflect.Method;

/**
 * 反射调用工具
 */
public class ReflectionHelper {

    /**
     * 调用 clazz 上名为 methodName、参数个数相同且参数类型可接收 args 的静态方法
     */
    public static Object invokeMethod(Class<?> clazz, String methodName, Object... args) throws Exception {
        // getDeclaredMethods leaves out inherited methods and has no defined order, so when two
        // overloads both accept the arguments, either one may be called.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // Example: args (1, 2) against static sum(int, int) pass, since each autoboxed Integer
            // is an instance of the boxed int type.
            Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == long.class) return Long.class;
        if (primitive == float.class) return Float.class;
        if (primitive == double.class) return Double.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        return Character.class;
    }
}
