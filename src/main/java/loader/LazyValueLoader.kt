/*
 * Holds one cached value of type T, seeded from readValue by initialize and replaced through
 * setValue. Subclasses supply the default, the cache read, the remote fetch and the change
 * reaction. onValueChanged fires only when a non-null value arrives that differs from the one
 * held.
 */
package loader

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import app.core.base.utils.JsonUtils

abstract class LazyValueLoader<T> {
    private var value: T? = null
    val started = AtomicBoolean(false)
    val loading = AtomicBoolean(false)
    val failed = AtomicBoolean(false)

    abstract fun getDefaultValue(): T

    /**
     * initialize（获取缓存）
     */
    open fun initialize(context: Context) {
        // 从缓存获取数据并设置
        setValue(readValue())
    }

    abstract fun readValue(): T?

    /**
     * 从接口获取
     */
    abstract fun fetch(
        context: Context,
        onSuccess: ((T) -> Unit)? = null,
        onError: ((code: Int, msg: String) -> Unit)? = null
    )

    /**
     * Equal references or equals() decide first. Otherwise two values count as the same when their
     * JSON strings match, so distinct objects with equal content trigger no change.
     */
    private fun isSameValue(oldValue: T?, newValue: T?): Boolean {
        return when {
            oldValue == null && newValue == null -> true
            oldValue == null || newValue == null -> false
            oldValue == newValue -> true
            // 使用JSON转换比较值是否相同
            else -> JsonUtils.json2String(oldValue) == JsonUtils.json2String(newValue)
        }
    }

    fun setValue(newValue: T?) {
        val oldValue = value
        val sameValue = isSameValue(oldValue, newValue)
        value = newValue
        // 如果新值不为空且与旧值不同，则触发回调
        if (newValue != null && !sameValue) {
            onValueChanged()
        }
    }

    fun getValueOrDefault(): T {
        return value ?: getDefaultValue()
    }

    abstract fun onValueChanged()
}
