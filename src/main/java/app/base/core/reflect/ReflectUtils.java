/*
 * Reads and writes a named field on an object, looking on its runtime class first and then up
 * through its superclasses.
 */
package app.base.core.reflect;

import java.lang.reflect.Field;

/**
 * 反射读写字段：沿类层次向上查找字段。
 */
public class ReflectUtils {

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        Class<?> c = clazz;
        while (c != null) {
            try {
                // The first class that declares the name wins, so a subclass field hides a
                // superclass field of the same name.
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object readField(Object target, String name, boolean forceAccess) throws Exception {
        if (target == null) {
            return null;
        }
        Field field = findField(target.getClass(), name);
        if (forceAccess) {
            // Without forceAccess, reading a private field from outside its class throws
            // IllegalAccessException.
            field.setAccessible(true);
        }
        return field.get(target);
    }

    public static Object getFieldValue(Object target, String name) throws Exception {
        return readField(target, name, true);
    }

    public static void setFieldValue(Object target, String name, Object value) throws Exception {
        // A null target does nothing, in the same way readField returns null for it.
        if (target == null) {
            return;
        }
        Field field = findField(target.getClass(), name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
