/*
 * Collects page parameters in a private Bundle through chained put calls, and build hands out a
 * copy. The same builder can be built again after more puts without changing bundles it already
 * returned.
 */
package app.base.common.bundle;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 页面参数构建器：链式写入参数，build 得到 Bundle
 */
public class ConfigProvider {

    private final Bundle bundle = new Bundle();

    /**
     * Each of the four factory methods creates a new builder, so none of them returns a shared
     * instance.
     */
    public static ConfigProvider create() {
        return new ConfigProvider();
    }

    public static ConfigProvider builder() {
        return new ConfigProvider();
    }

    public static ConfigProvider newBundleBuilder() {
        return new ConfigProvider();
    }

    public static ConfigProvider getInstance() {
        return new ConfigProvider();
    }

    // 按值的类型写入，null 按 String 写入
    public ConfigProvider put(String key, Object value) {
        // Bundle is checked before Parcelable because a Bundle is itself Parcelable, and an object
        // that is both Parcelable and Serializable is stored as Parcelable. A null value is stored
        // as a null String. An object that matches no branch is stored as its String.valueOf text.
        if (value == null || value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            bundle.putString(key, String.valueOf(value));
        }
        return this;
    }

    public ConfigProvider putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    /**
     * Despite its name this writes the value, exactly like putString; getConfig below does the
     * same.
     */
    public ConfigProvider getString(String key, String value) {
        return putString(key, value);
    }

    public ConfigProvider getConfig(String key, String value) {
        return putString(key, value);
    }

    public ConfigProvider putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public ConfigProvider putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    /**
     * A Class object is Serializable, so it goes into the serializable slot of the bundle.
     */
    public ConfigProvider putClass(String key, Class<?> value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public ConfigProvider putBundle(String key, Bundle value) {
        bundle.putBundle(key, value);
        return this;
    }

    public Bundle build() {
        // The copy keeps later puts on this builder from reaching bundles already built.
        return new Bundle(bundle);
    }
}
